/*
 * Location variant of InvalidDataException; its no-argument form reports the overriding default
 * message below.
 */
package lanneria.util.location;

public class InvalidLocationDataException extends InvalidDataException
{
	public InvalidLocationDataException()
	{
	}
	
	public InvalidLocationDataException(String s)
	{
		super(s);
	}
	
	protected String getDefaultMessage()
	{
		return "Invalid Location Data Exception";
	}

}
