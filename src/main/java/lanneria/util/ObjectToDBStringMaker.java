package lanneria.util;

/**
 * Writes a value as SQL text.
 */
public interface ObjectToDBStringMaker
{
	public String makeString(Object param);
}
