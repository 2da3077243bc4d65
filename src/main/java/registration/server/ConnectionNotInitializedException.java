/*
 * Checked connection error whose detailed message, built from an identifier, names the reader and
 * connection property files to check, using the platform line separator.
 */
package registration.server;

public class ConnectionNotInitializedException extends ConnectionException	{

    private static String m_lineSeparator = System.getProperty("line.separator");

	public ConnectionNotInitializedException()	{
		super("Connection Not Initialized");
	}

    public ConnectionNotInitializedException(String pstrIdentifier)	{
        super(" Connection Not Initialized: " + m_lineSeparator + " check " +
			pstrIdentifier + ResourceName.getReaderSuffix() + ".properties" +
            m_lineSeparator + " or " + pstrIdentifier + ResourceName.getConnectionSuffix()
            + ".properties." + m_lineSeparator);
	}
}
