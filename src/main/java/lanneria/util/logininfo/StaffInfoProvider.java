package lanneria.util.logininfo;

import lanneria.util.SqlVectorExecutor;
import lanneria.util.db.Reader;

/**
 * The interface <code>StaffInfoProvider</code> provides information
 * about the staff member who logged in into the application.
 * @see lanneria.util.logininfo.LoggedInStaffInfo
 */
public interface StaffInfoProvider {

    /**
     * Returns the staff information for the given login name.
     *
     * @param strName the name of the staff.
     * @return <code>LoggedInStaffInfo</code> the staff information.
     */
    public LoggedInStaffInfo getLoginInfo(String strName);

    /**
     * Gets the executor used to run the SQL query. 
     * @return the executor used to run the query.
     */
    public SqlVectorExecutor getSqlVectorExecutor();

    /**
     * Sets the SQL executor used to execute the query. The 
     * convenience methods can be used to create the 
     * <code>SqlVectorExecutor</code> from a reader.
     * @param vectorExecutor the executor sent by the application.
     * @see #setSqlVectorExecutor(lanneria.util.db.Reader)
     * @see #setSqlVectorExecutor(registration.server.Reader)
     */
    public void setSqlVectorExecutor(SqlVectorExecutor vectorExecutor);

    /**
     * Sets the SQL executor from the <code>Reader</code>. All 
     * the query will be run through the reader passed in this method.
     * @param reader the reader sent by the application
     */
    public void setSqlVectorExecutor(Reader reader);

    /**
     * Sets the SQL executor from the 
     * <code>registration.server.Reader</code>. All query will run 
     * through this reader.
     * @param reader the reader sent by the application
     */
    public void setSqlVectorExecutor(registration.server.Reader reader);

}
