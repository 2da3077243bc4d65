package lanneria.util;

/**
 * Thrown when an entry to be stored already exists.
 */
public class DuplicateEntryException extends Exception
{
	public DuplicateEntryException()
	{
		super();
	}

	public DuplicateEntryException(String message)
	{
		super(message);
	}
}
