/*
 * Checked exception whose message reads "Client <value> is not allowd to access", leaving out the
 * value when none was given.
 */
package registration.server;

public class NoAccessException extends Exception {
	private String m_ipAddress;

	public NoAccessException()
	{
		m_ipAddress = null;	
	}
	public NoAccessException(String str) 
	{
		m_ipAddress = str;
		
	}
	public String getMessage() 
	{		
		String retVal = "Client";
		if(m_ipAddress != null)
		{
			retVal += " " + m_ipAddress;
		}
		return retVal + " is not allowd to access";
	}

}
