package lanneria.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates written as SQL literals.
 */
public class DateConverter
{
	/**
	 * The date as a quoted literal 'MM/dd/yyyy HH:mm:ss', the form DefaultQueryMaker.makeDate
	 * writes; null gives the keyword null.
	 */
	public static String makeDateToString(Date date)
	{
		if (date == null)
		{
			return "null";
		}
		return "'" + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(date) + "'";
	}
}
