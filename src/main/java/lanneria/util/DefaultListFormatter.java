package lanneria.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Writes a list of keys in sorted order, a run of keys with the same prefix and width whose
 * numbers go up by one (L00001, L00002, L00003) as one range. Subclasses choose how singles,
 * ranges, the separator and the surrounding text are written.
 */
public class DefaultListFormatter implements IListFormatter
{
	public String getFormattedString(Collection values)
	{
		List sorted = new ArrayList();
		for (Iterator i = values.iterator(); i.hasNext();)
		{
			sorted.add(String.valueOf(i.next()));
		}
		Collections.sort(sorted);

		StringBuffer sb = new StringBuffer();
		beginProcess(sb);
		int start = 0;
		while (start < sorted.size())
		{
			int end = start;
			while (end + 1 < sorted.size() && isNext((String) sorted.get(end), (String) sorted.get(end + 1)))
			{
				end++;
			}
			if (start > 0)
			{
				sb.append(getSeparator());
			}
			if (end > start)
			{
				appendRange(sb, (String) sorted.get(start), (String) sorted.get(end));
			}
			else
			{
				appendSingleValue(sb, (String) sorted.get(start));
			}
			start = end + 1;
		}
		endProcess(sb);
		return sb.toString();
	}

	/**
	 * Whether next has the prefix and width of value and a number one higher.
	 */
	private static boolean isNext(String value, String next)
	{
		int digits = digitStart(value);
		if (value.length() != next.length() || digits == value.length() || digitStart(next) != digits
				|| !value.regionMatches(0, next, 0, digits))
		{
			return false;
		}
		try
		{
			return Long.parseLong(next.substring(digits)) == Long.parseLong(value.substring(digits)) + 1;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * The index where the trailing digits of the value begin.
	 */
	private static int digitStart(String value)
	{
		int i = value.length();
		while (i > 0 && Character.isDigit(value.charAt(i - 1)))
		{
			i--;
		}
		return i;
	}

	protected void appendRange(StringBuffer sb, String strFrom, String strTo)
	{
		sb.append(strFrom).append('-').append(strTo);
	}

	protected void appendSingleValue(StringBuffer sb, String strValue)
	{
		sb.append(strValue);
	}

	protected void beginProcess(StringBuffer sb)
	{
	}

	protected void endProcess(StringBuffer sb)
	{
	}

	protected String getSeparator()
	{
		return ",";
	}
}
