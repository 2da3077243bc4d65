/*
 * Returns Reader instances for three fixed roles (billing, help desk and RADIUS log) or for any
 * database name passed in.
 */
package lanneria.util.db;

public interface IReaderFactory
{

	public abstract Reader getBillingReader();

	public abstract Reader getHelpDeskReader();

	public abstract Reader getRadiusLogReader();

	public abstract Reader getReader(String strDatabaseName);
}
