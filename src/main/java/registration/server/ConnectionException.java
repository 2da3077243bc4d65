/*
 * Checked exception for failures while setting up a database connection.
 */
package registration.server;

public class ConnectionException extends Exception	{

	public ConnectionException()	{
		super();
	}

	public ConnectionException(String s)	{
		super(s);
	}
}
