package lanneria.util;

import java.util.Collection;

/**
 * Writes a collection of values as one string.
 */
public interface IListFormatter
{
	public String getFormattedString(Collection values);
}
