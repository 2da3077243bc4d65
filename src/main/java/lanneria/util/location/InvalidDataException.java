/*
 * Checked exception whose toString returns only its message: the text passed in, or
 * getDefaultMessage() for the no-argument constructor.
 */
package lanneria.util.location;

public class InvalidDataException extends Exception
{
	private String m_strMessage;
	
	public InvalidDataException()
	{
		m_strMessage = getDefaultMessage();
	}
	
	public InvalidDataException(String s)
	{
		super(s);
		m_strMessage = s;
	}
	
	protected String getDefaultMessage()
	{
		return "Invalid Data Exception";
	}
	
	public String toString()
	{
		return m_strMessage;
	}
}
