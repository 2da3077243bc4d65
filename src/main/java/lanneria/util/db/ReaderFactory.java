/*
 * Offers accessors for three fixed database names, all routed through getReader, which turns a
 * null name into an empty string before passing it to the subclass's getNewReader; releaseReader
 * just closes the reader it is given.
 */
package lanneria.util.db;

public abstract class ReaderFactory implements IReaderFactory
{
	public static final String BILLING_DATABASE = "Billing";
	public static final String HELPDESK_DATABASE = "HelpDesk";
	public static final String RADIUSLOG_DATABASE = "RadiusLog";


	public Reader getBillingReader() {
		return getReader(BILLING_DATABASE);
	}
	public Reader getHelpDeskReader() {
		return getReader(HELPDESK_DATABASE);
	}
	protected abstract Reader getNewReader(String strDatabaseName);
	public Reader getRadiusLogReader() {
		return getReader(RADIUSLOG_DATABASE);
	}
	public Reader getReader(String strDatabaseName) {
		Reader reader = null;
		if (strDatabaseName == null)
			strDatabaseName = "";
		reader = getNewReader(strDatabaseName);
		return reader;
	}
	public void releaseReader(Reader reader) {
		reader.close();
	}
}
