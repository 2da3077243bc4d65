/*
 * Contract for holding a database context and logged-in staff info through paired getters and
 * setters.
 */
package lanneria.util.db;

import lanneria.util.logininfo.LoggedInStaffInfo;

public interface IHelper
{

	public abstract IDBContext getDBContext();

	public abstract LoggedInStaffInfo getLoginInfo();

	public abstract void setDBContext(IDBContext context);

	public abstract void setLoginInfo(LoggedInStaffInfo info);
}
