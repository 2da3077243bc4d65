/*
 * Builds SQL text for type conversion, conditional decode, null substitution, current and offset
 * dates, and quoted date literals. It returns these as strings for callers to splice into queries.
 * Operations with no generic form return a "QM_DEFAULT_" marker from defaultImpl, while protected
 * hooks such as convert_int, convert_double, defaultConvert and getConvertType let subclasses
 * supply dialect text. The date queries chain getCurrentDateSql or getNextDateSql to a select
 * helper, then to convert(12, ...) and defaultConvert, and finally append m_strDefaultSysSelect.
 * The makeDate overloads normalize their parts into one quoted 'MM/DD/YYYY HH:MM:SS' literal.
 */
package lanneria.util.db;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

public class DefaultQueryMaker implements QueryMaker
{

	public DefaultQueryMaker()
	{
	}

	public String concat(String str1, String str2)
	{
		// Ignores both arguments and returns the placeholder "QM_DEFAULT_concat".
		return defaultImpl("concat");
	}

	public String concat(String str1, String str2, String str3)
	{
		// Nests two-argument calls, so a subclass only needs to override the pair form; here the
		// result is the placeholder.
		return concat(str1, concat(str2, str3));
	}

	public String convert()
	{
		return defaultImpl("convert");
	}

	public String convert(int length, String clmName, String convertType)
	{
		// Wraps the length into a char type, e.g. (12, "col", "101") gives " convert( 'char(12) ',
		// col, 101 ) ".
		return defaultConvert("char(" + length + ") ", clmName, convertType);
	}

	public String convert(String clmDataType, String clmName)
	{
		return convert(clmDataType, clmName, "0");
	}

	/**
	 * Picks a specialized form by the trimmed data type, keeping the generic text when no branch
	 * matches or parsing throws. For example ("char(10)", "name", "0") parses 10 and yields "
	 * convert( 'char(10) ', name, 0 ) ".
	 */
	public String convert(String clmDataType, String clmName, String convertType)
	{
		String result = " convert( '" + clmDataType + "', " + clmName + ", " + convertType + " ) ";
		// A null data type or style throws from trim here, because this runs before the try.
		String dataType = clmDataType.trim();
		String style = convertType.trim();
		try
		{
			// Only style "0" is rewritten to char(25) with style "121". A datetime with any other
			// style finds no "char(" and keeps the generic text.
			if(dataType.equalsIgnoreCase("datetime") && style.trim().equals("0"))
				result = convert(25, clmName, "121");
			else
			if(dataType.equalsIgnoreCase("int"))
				result = convert_int(clmName, style);
			else
			if(dataType.equalsIgnoreCase("double"))
				result = convert_double(clmName, style);
			else
			{
				// data types of the form "char(n)" are converted with their length
				String charPrefix = "char(";
				// indexOf is case-sensitive, so "CHAR(10)" keeps the generic form.
				int start = dataType.indexOf(charPrefix);
				int end = dataType.indexOf(")");
				if(start >= 0 && end > start)
				{
					// A non-numeric length such as "char(x)" throws NumberFormatException, which
					// the empty catch absorbs, leaving the generic result.
					int length = Integer.parseInt(dataType.substring(charPrefix.length() + start, end).trim());
					result = convert(length, clmName, style);
				}
			}
		}
		catch(Exception exception) { }
		return result;
	}

	protected String convert_double(String strField, String strFormat)
	{
		return defaultImpl("concat_double");
	}

	protected String convert_int(String strField, String strFormat)
	{
		return defaultImpl("concat_int");
	}

	/**
	 * Returns the placeholder "QM_DEFAULT_decode"; the decodeAnd and decodeOr composites build on
	 * this method.
	 */
	public String decode(String field, String cond, String trueVal, String falseVal)
	{
		return defaultImpl("decode");
	}

	public String decodeAnd(String firstCompareColumn, String matchOne, String secondCompareColumn, String matchTwo, String thenPart, String elseExpr)
	{
		// The inner decode is the outer third argument. elseExpr is both the inner fallback and the
		// outer fourth argument.
		return decode(firstCompareColumn, matchOne, decode(secondCompareColumn, matchTwo, thenPart, elseExpr), elseExpr);
	}

	public String decodeOr(String firstCompareColumn, String matchOne, String secondCompareColumn, String matchTwo, String thenPart, String elseExpr)
	{
		// The inner decode is the outer fourth argument, and thenPart is also the inner third
		// argument.
		return decode(firstCompareColumn, matchOne, thenPart, decode(secondCompareColumn, matchTwo, thenPart, elseExpr));
	}

	/**
	 * Generic convert text with the data type quoted and the column and style inserted verbatim.
	 */
	protected String defaultConvert(String clmDataType, String clmName, String convertType)
	{
		return " convert( '" + clmDataType + "', " + clmName + ", " + convertType + " ) ";
	}

	private String defaultImpl(String methodName)
	{
		return "QM_DEFAULT_" + methodName;
	}

	/**
	 * The initial "0" is always overwritten: DATE_DD_MM_YYYY maps to "103", DATE_HH_MM_SS to
	 * "108", and every other value, including DATE_MM_DD_YYYY, maps to "101".
	 */
	protected String getConvertType(int dateFormat)
	{
		String convertType = "0";
		if(dateFormat == QueryMaker.DATE_DD_MM_YYYY)
			convertType = "103";
		else
		if(dateFormat == QueryMaker.DATE_HH_MM_SS)
			convertType = "108";
		else
		if(dateFormat == QueryMaker.DATE_MM_DD_YYYY)
			convertType = "101";
		else
			convertType = "101";
		return convertType;
	}

	protected String getCurrentDateSelectSql(int dateFormat)
	{
		// Converts getdate() to char(12) in the style chosen by getConvertType.
		return convert(12, "getdate()", getConvertType(dateFormat));
	}

	public String getCurrentDateSql()
	{
		return getCurrentDateSql(QueryMaker.DATE_MM_DD_YYYY);
	}

	public String getCurrentDateSql(int dateFormat)
	{
		// The convert text ends in " ) ", which separates it from the appended "from dual".
		return "select " + getCurrentDateSelectSql(dateFormat) + m_strDefaultSysSelect;
	}

	public String getCurrentDateTimeSql()
	{
		return getCurrentDateTimeSql(QueryMaker.DATE_DD_MM_YYYY_HH_MM_SS);
	}

	public String getCurrentDateTimeSql(int dateTimeFormat)
	{
		// Any format other than DATE_MM_DD_YYYY_HH_MM_SS falls back to DATE_DD_MM_YYYY for the
		// date part, and the time part is DATE_HH_MM_SS in both cases.
		int dateFormat = QueryMaker.DATE_DD_MM_YYYY;
		int timeFormat = QueryMaker.DATE_HH_MM_SS;
		if(dateTimeFormat == QueryMaker.DATE_MM_DD_YYYY_HH_MM_SS)
		{
			dateFormat = QueryMaker.DATE_MM_DD_YYYY;
			timeFormat = QueryMaker.DATE_HH_MM_SS;
		}
		// The date and time parts are joined with a quoted space through concat. In this class
		// concat returns its placeholder, giving "select QM_DEFAULT_concat from dual".
		return "select " + concat(getCurrentDateSelectSql(dateFormat), "' '", getCurrentDateSelectSql(timeFormat)) + " " + m_strDefaultSysSelect;
	}

	protected String getNextDateSelectSql(int dateFormat, int unit, int amount)
	{
		String convertType = getConvertType(dateFormat);
		// A unit of 2 selects days and any other unit selects months. For example, unit 2 with
		// amount 5 wraps "dateadd( 'dd',5, getdate())" in convert char(12).
		String datePart = "MM";
		if(unit == 2)
			datePart = "DD";
		return convert(12, "dateadd( " + getVar(datePart) + "," + amount + ", getdate())", convertType);
	}

	public String getNextDateSql(int unit, int amount)
	{
		return getNextDateSql(QueryMaker.DATE_MM_DD_YYYY, unit, amount);
	}

	public String getNextDateSql(int dateFormat, int unit, int amount)
	{
		return "select " + getNextDateSelectSql(dateFormat, unit, amount) + m_strDefaultSysSelect;
	}

	public String getVar(String strVar)
	{
		// Lowercases and single-quotes the name, e.g. "MM" becomes "'mm'"; a null argument throws.
		return "'" + strVar.toLowerCase() + "'";
	}

	public String isNull(String strExpr, String strValue)
	{
		return "isnull(" + strExpr + ", " + strValue + ")";
	}

	/**
	 * Returns true for null, or for text that reads "null" or "getdate()" once space characters
	 * are removed and case is ignored, e.g. "GetDate ( )". Tabs are not space characters here, so
	 * they are kept.
	 */
	protected boolean isPredefinedDate(String strDate)
	{
		boolean predefined = false;
		if(strDate == null)
			predefined = true;
		else
		{
			StringBuffer sb = new StringBuffer();
			for(int i = 0; i < strDate.length(); i++)
			{
				char c = strDate.charAt(i);
				if(!Character.isSpaceChar(c))
					sb.append(Character.toLowerCase(c));
			}

			String stripped = new String(sb);
			if(stripped.equalsIgnoreCase("null") || stripped.equalsIgnoreCase("getdate()"))
				predefined = true;
		}
		return predefined;
	}

	public String leftJoin()
	{
		return defaultImpl("leftJoin");
	}

	protected String make2Digit(String str)
	{
		return makeNDigit(str, 2, "0");
	}

	protected String make4Digit(String str)
	{
		return makeNDigit(str, 4, "0");
	}

	public String makeDate(int month, int day, int year)
	{
		// Years under 1900 are treated as offsets from 1900, e.g. 105 becomes 2005, so makeYear
		// later receives four digits.
		if(year < 1900)
			year += 1900;
		return makeDate(String.valueOf(month), String.valueOf(day), String.valueOf(year));
	}

	public String makeDate(int month, int day, int year, String time)
	{
		if(year < 1900)
			year += 1900;
		return makeDate(String.valueOf(month), String.valueOf(day), String.valueOf(year), time);
	}

	/**
	 * Splits on "/" as month, day and year, e.g. "3/7/24" gives "'03/07/2024 00:00:00'". Tokens
	 * after the third are ignored. Predefined values come back unchanged.
	 */
	public String makeDate(String strDate)
	{
		String result = strDate;
		try
		{
			if(!isPredefinedDate(strDate))
			{
				StringTokenizer tokenizer = new StringTokenizer(strDate, "/");
				// Fewer than three tokens throws NoSuchElementException, so the message is printed
				// and the input is returned unchanged.
				result = makeDate(tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken());
			}
		}
		catch(Exception exception)
		{
			String quoted = strDate;
			if(quoted != null)
				quoted = "'" + quoted + "'";
			System.out.println("Error in makeDate - invalid date: " + quoted + " ... ignoring ");
		}
		return result;
	}

	public String makeDate(String strDate, String strTime)
	{
		String result = strDate;
		try
		{
			// If either argument is null, strDate is returned unchanged.
			if(strDate != null && strTime != null)
			{
				StringTokenizer tokenizer = new StringTokenizer(strDate, "/");
				// Unlike the one-argument form, this skips isPredefinedDate, so "getdate()" yields
				// a single token, throws and comes back unchanged.
				result = makeDate(tokenizer.nextToken(), tokenizer.nextToken(), tokenizer.nextToken(), strTime);
			}
		}
		catch(Exception exception)
		{
			String quoted = strDate;
			if(quoted != null)
				quoted = "'" + quoted + "'";
			System.out.println("Error in makeDate - invalid date: " + quoted + " ... ignoring ");
		}
		return result;
	}

	public String makeDate(String month, String day, String year)
	{
		// A missing time defaults to midnight.
		return makeDate(month, day, year, "00:00:00");
	}

	public String makeDate(String month, String day, String year, String time)
	{
		// Month and day are trimmed and zero-padded to two characters, while year and time go
		// through makeYear and makeTime. A null month or day throws from trim.
		return "'" + make2Digit(month) + "/" + make2Digit(day) + "/" + makeYear(year) + " " + makeTime(time) + "'";
	}

	public String makeDate(Date date)
	{
		// Uses the default time zone. The hour, minute and second are not padded here; makeTime
		// pads them, so 9:5:3 becomes 09:05:03. A null date throws from setTime.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// The month is zero-based, hence the +1.
		String time = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
		return makeDate(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.YEAR), time);
	}

	/**
	 * Trims, then left-pads with padding up to length characters. Longer input is left as it is,
	 * and null throws.
	 */
	protected String makeNDigit(String str, int length, String padding)
	{
		String result = str.trim();
		// Prepends padding once per missing character, e.g. "7" with length 2 gives "07". A
		// padding longer than one character makes the result longer than length.
		for(int i = result.length(); i < length; i++)
			result = padding + result;

		return result;
	}

	protected String makeTime(String time)
	{
		// Null or blank input keeps this midnight default.
		String result = "00:00:00";
		if(time != null)
			time = time.trim();
		if(time != null && time.length() > 0)
			try
			{
				StringTokenizer tokenizer = new StringTokenizer(time, ":");
				// Fewer than three tokens, as in "9:5", throws and falls back to "00:00:00". Extra
				// tokens are ignored, and token contents are not checked to be digits.
				result = make2Digit(tokenizer.nextToken()) + ":" + make2Digit(tokenizer.nextToken()) + ":" + make2Digit(tokenizer.nextToken());
			}
			catch(Exception exception)
			{
				System.out.println("Invalid time: " + time + " .. taking default to 00:00:00");
				result = "00:00:00";
			}
		return result;
	}

	protected String makeYear(String year)
	{
		// Unparsable input stays 1900.
		int nYear = 1900;
		try
		{
			nYear = Integer.parseInt(year);
		}
		catch(Exception exception) { }
		// Values 70 to 99 gain 1900 and anything below 70, including negatives, gains 2000. For
		// example "85" becomes 1985, "24" becomes 2024 and "-5" becomes 1995.
		if(nYear < 100)
			if(nYear >= 70)
				nYear += 1900;
			else
				nYear += 2000;
		return make4Digit(String.valueOf(nYear));
	}

	public String rightJoin()
	{
		return defaultImpl("rightJoin");
	}

	/**
	 * Appended straight after the select expression in every date query, so subclasses can replace
	 * it with their own system source.
	 */
	protected String m_strDefaultSysSelect = "from dual";
}
