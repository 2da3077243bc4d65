package lanneria.util;

/**
 * Conversions of database values.
 */
public class ChangeFormat
{
	/**
	 * The int of a Number, or of a numeric text.
	 */
	public static int getInteger(Object value)
	{
		if (value instanceof Number)
		{
			return ((Number) value).intValue();
		}
		return Integer.parseInt(value.toString().trim());
	}
}
