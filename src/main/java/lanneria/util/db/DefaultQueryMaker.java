package lanneria.util.db;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Builds SQL text fragments. Operations with no generic form return "QM_DEFAULT_" plus a name
 * instead of SQL, and subclasses override them.
 */
public class DefaultQueryMaker implements QueryMaker
{

	public DefaultQueryMaker()
	{
	}

	/**
	 * Returns the marker in this class, so the three-argument form also yields "QM_DEFAULT_concat"
	 * unless this method is overridden.
	 */
	public String concat(String s, String s1)
	{
		return defaultImpl("concat");
	}

	public String concat(String s, String s1, String s2)
	{
		return concat(s, concat(s1, s2));
	}

	public String convert()
	{
		return defaultImpl("convert");
	}

	/**
	 * Example: convert(12, "getdate()", "101") gives " convert( 'char(12) ', getdate(), 101 ) ".
	 * The output ends in a space, which callers that append "from ..." directly depend on.
	 */
	public String convert(int length, String clmName, String convertType)
	{
		StringBuffer stringbuffer = new StringBuffer("char(");
		stringbuffer.append(length).append(") ");
		return defaultConvert(stringbuffer.toString(), clmName, convertType);
	}

	public String convert(String clmDataType, String clmName)
	{
		return convert(clmDataType, clmName, "0");
	}

	/**
	 * The generic convert text is the fallback. A null data type or null convert type throws at
	 * trim, before the try. A "char(n)" length that is not numeric is swallowed, and the generic
	 * text is kept.
	 */
	public String convert(String clmDataType, String clmName, String convertType)
	{
		StringBuffer stringbuffer = new StringBuffer();
		String s3 = " convert( \'";
		String s4 = "\', ";
		String s5 = ", ";
		String s6 = " ) ";
		stringbuffer.append(s3).append(clmDataType).append(s4).append(clmName).append(s5).append(convertType).append(s6);
		String s = stringbuffer.toString();
		String s1 = clmDataType.trim();
		String s2 = convertType.trim();
		try
		{
			String s7 = "datetime";
			String s8 = "0";
			// A datetime with style "0" becomes char(25) with style 121.
			if(s1.equalsIgnoreCase(s7) && s2.trim().equals(s8))
				s = convert(25, clmName, "121");
			else
			if(s1.equalsIgnoreCase("int"))
				s = convert_int(clmName, s2);
			else
			if(s1.equalsIgnoreCase("double"))
				s = convert_double(clmName, s2);
			else
			{
				// data types of the form "char(n)" are converted with their length
				String s9 = "char(";
				// This match is case-sensitive, unlike the checks above. "CHAR(10)" keeps the
				// generic text.
				int i = s1.indexOf(s9);
				int j = s1.indexOf(")");
				if(i >= 0 && j > i)
				{
					String s10 = s1.substring(s9.length() + i, j).trim();
					int k = Integer.parseInt(s10);
					s = convert(k, clmName, s2);
				}
			}
		}
		catch(Exception exception) { }
		return s;
	}

	protected String convert_double(String s, String s1)
	{
		return defaultImpl("concat_double");
	}

	protected String convert_int(String s, String s1)
	{
		return defaultImpl("concat_int");
	}

	public String decode(String s, String s1, String s2, String s3)
	{
		return defaultImpl("decode");
	}

	public String decodeAnd(String s, String s1, String s2, String s3, String s4, String s5)
	{
		// The inner decode is the outer third argument. s5 is both the inner fallback and the
		// outer fourth argument.
		return decode(s, s1, decode(s2, s3, s4, s5), s5);
	}

	public String decodeOr(String s, String s1, String s2, String s3, String s4, String s5)
	{
		// The inner decode is the outer fourth argument, and s4 is also the inner third argument.
		return decode(s, s1, s4, decode(s2, s3, s4, s5));
	}

	protected String defaultConvert(String clmDataType, String clmName, String convertType)
	{
		StringBuffer stringbuffer = new StringBuffer();
		String s = " convert( \'";
		String s1 = "\', ";
		String s2 = ", ";
		String s3 = " ) ";
		stringbuffer.append(s).append(clmDataType).append(s1).append(clmName).append(s2).append(convertType).append(s3);
		return stringbuffer.toString();
	}

	private String defaultImpl(String clmName)
	{
		return (new StringBuffer()).append("QM_DEFAULT_").append(clmName).toString();
	}

	/**
	 * Any format other than DD_MM_YYYY or HH_MM_SS gives "101". The initial "0" is never returned.
	 */
	protected String getConvertType(int i)
	{
		String s = "0";
		if(i == QueryMaker.DATE_DD_MM_YYYY)
			s = "103";
		else
		if(i == QueryMaker.DATE_HH_MM_SS)
			s = "108";
		else
		if(i == QueryMaker.DATE_MM_DD_YYYY)
			s = "101";
		else
			s = "101";
		return s;
	}

	protected String getCurrentDateSelectSql(int i)
	{
		String s = "getdate()";
		return convert(12, s, getConvertType(i));
	}

	public String getCurrentDateSql()
	{
		return getCurrentDateSql(QueryMaker.DATE_MM_DD_YYYY);
	}

	public String getCurrentDateSql(int i)
	{
		// No space is added before m_strDefaultSysSelect. The trailing space of convert's output
		// separates them.
		return (new StringBuffer()).append("select ").append(getCurrentDateSelectSql(i)).append(m_strDefaultSysSelect).toString();
	}

	public String getCurrentDateTimeSql()
	{
		return getCurrentDateTimeSql(QueryMaker.DATE_DD_MM_YYYY_HH_MM_SS);
	}

	/**
	 * Only DATE_MM_DD_YYYY_HH_MM_SS switches the date part to month first. Every other value gives
	 * day first. The time part is HH_MM_SS either way.
	 */
	public String getCurrentDateTimeSql(int i)
	{
		int j = QueryMaker.DATE_DD_MM_YYYY;
		int k = QueryMaker.DATE_HH_MM_SS;
		if(i == QueryMaker.DATE_MM_DD_YYYY_HH_MM_SS)
		{
			j = QueryMaker.DATE_MM_DD_YYYY;
			k = QueryMaker.DATE_HH_MM_SS;
		}
		return (new StringBuffer()).append("select ").append(concat(getCurrentDateSelectSql(j), "\' \'", getCurrentDateSelectSql(k))).append(" ").append(m_strDefaultSysSelect).toString();
	}

	protected String getNextDateSelectSql(int i, int j, int k)
	{
		String s = getConvertType(i);
		String s1 = "MM";
		// A unit of 2 adds days. Any other unit value adds months.
		if(j == 2)
			s1 = "DD";
		return convert(12, (new StringBuffer()).append("dateadd( ").append(getVar(s1)).append(",").append(k).append(", getdate())").toString(), s);
	}

	public String getNextDateSql(int i, int j)
	{
		return getNextDateSql(QueryMaker.DATE_MM_DD_YYYY, i, j);
	}

	public String getNextDateSql(int i, int j, int k)
	{
		return (new StringBuffer()).append("select ").append(getNextDateSelectSql(i, j, k)).append(m_strDefaultSysSelect).toString();
	}

	/**
	 * Lowercases and wraps in single quotes, e.g. "DD" gives "'dd'". A null argument throws.
	 */
	public String getVar(String s)
	{
		return (new StringBuffer()).append("'").append(s.toLowerCase()).append("'").toString();
	}

	public String isNull(String s, String s1)
	{
		return (new StringBuffer()).append("isnull(").append(s).append(", ").append(s1).append(")").toString();
	}

	/**
	 * True for null, or for "null" or "getdate()" after dropping space characters and case. For
	 * example, "GETDATE ( )" counts.
	 */
	protected boolean isPredefinedDate(String s)
	{
		boolean flag = false;
		if(s == null)
			flag = true;
		else
		{
			StringBuffer stringbuffer = new StringBuffer();
			for(int i = 0; i < s.length(); i++)
			{
				char c = s.charAt(i);
				if(!Character.isSpaceChar(c))
					stringbuffer.append(Character.toLowerCase(c));
			}

			String s1 = new String(stringbuffer);
			String s2 = "null";
			String s3 = "getdate()";
			if(s1.equalsIgnoreCase(s2) || s1.equalsIgnoreCase(s3))
				flag = true;
		}
		return flag;
	}

	public String leftJoin()
	{
		return defaultImpl("leftJoin");
	}

	protected String make2Digit(String s)
	{
		return makeNDigit(s, 2, "0");
	}

	protected String make4Digit(String s)
	{
		return makeNDigit(s, 4, "0");
	}

	public String makeDate(int i, int j, int k)
	{
		// Years below 1900 are taken as offsets, e.g. 105 gives 2005 and 5 gives 1905.
		if(k < 1900)
			k += 1900;
		return makeDate(String.valueOf(i), String.valueOf(j), String.valueOf(k));
	}

	public String makeDate(int i, int j, int k, String s)
	{
		if(k < 1900)
			k += 1900;
		return makeDate(String.valueOf(i), String.valueOf(j), String.valueOf(k), s);
	}

	/**
	 * Expects three "/"-separated parts. Predefined values come back unchanged. With fewer parts,
	 * the message is printed and the input is returned as given. Extra parts are ignored.
	 */
	public String makeDate(String s)
	{
		String s1 = s;
		try
		{
			if(!isPredefinedDate(s))
			{
				StringTokenizer stringtokenizer = new StringTokenizer(s, "/");
				s1 = makeDate(stringtokenizer.nextToken(), stringtokenizer.nextToken(), stringtokenizer.nextToken());
			}
		}
		catch(Exception exception)
		{
			String s2 = s;
			if(s2 != null)
				s2 = (new StringBuffer()).append("\'").append(s2).append("\'").toString();
			System.out.println((new StringBuffer()).append("Error in makeDate - invalid date: ").append(s2).append(" ... ignoring ").toString());
		}
		return s1;
	}

	public String makeDate(String s, String s1)
	{
		String s2 = s;
		try
		{
			// If either argument is null, s is returned unchanged.
			if(s != null && s1 != null)
			{
				StringTokenizer stringtokenizer = new StringTokenizer(s, "/");
				s2 = makeDate(stringtokenizer.nextToken(), stringtokenizer.nextToken(), stringtokenizer.nextToken(), s1);
			}
		}
		catch(Exception exception)
		{
			String s3 = s;
			if(s3 != null)
				s3 = (new StringBuffer()).append("\'").append(s3).append("\'").toString();
			System.out.println((new StringBuffer()).append("Error in makeDate - invalid date: ").append(s3).append(" ... ignoring ").toString());
		}
		return s2;
	}

	public String makeDate(String s, String s1, String s2)
	{
		return makeDate(s, s1, s2, "00:00:00");
	}

	/**
	 * Example: ("3", "7", "05", "9:5:0") gives "'03/07/2005 09:05:00'". Fields keep the order they
	 * are passed in.
	 */
	public String makeDate(String s, String s1, String s2, String s3)
	{
		StringBuffer stringbuffer = new StringBuffer();
		String s4 = "\'";
		String s5 = "/";
		String s6 = " ";
		String s7 = "\'";
		stringbuffer.append(s4).append(make2Digit(s)).append(s5).append(make2Digit(s1)).append(s5).append(makeYear(s2)).append(s6).append(makeTime(s3)).append(s7);
		return stringbuffer.toString();
	}

	public String makeDate(Date date)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar fields 11, 12 and 13 are hour of day, minute and second. Field 2 is the
		// zero-based month, hence the +1. Field 5 is the day and field 1 is the year.
		String s = (new StringBuffer()).append(calendar.get(11)).append(":").append(calendar.get(12)).append(":").append(calendar.get(13)).toString();
		return makeDate(calendar.get(2) + 1, calendar.get(5), calendar.get(1), s);
	}

	/**
	 * Trims, then left-pads with s1 up to i characters. Longer input is left as it is, and null
	 * throws.
	 */
	protected String makeNDigit(String s, int i, String s1)
	{
		String s2 = s.trim();
		for(int j = s2.length(); j < i; j++)
			s2 = (new StringBuffer()).append(s1).append(s2).toString();

		return s2;
	}

	/**
	 * Null or blank input gives midnight. Fewer than three ":" parts print a message and also give
	 * midnight. Extra parts are ignored.
	 */
	protected String makeTime(String s)
	{
		String s1 = "00:00:00";
		if(s != null)
			s = s.trim();
		if(s != null && s.length() > 0)
			try
			{
				StringTokenizer stringtokenizer = new StringTokenizer(s, ":");
				s1 = (new StringBuffer()).append(make2Digit(stringtokenizer.nextToken())).append(":").append(make2Digit(stringtokenizer.nextToken())).append(":").append(make2Digit(stringtokenizer.nextToken())).toString();
			}
			catch(Exception exception)
			{
				System.out.println((new StringBuffer()).append("Invalid time: ").append(s).append(" .. taking default to 00:00:00").toString());
				s1 = "00:00:00";
			}
		return s1;
	}

	/**
	 * Non-numeric input becomes 1900. Values 70 to 99 map to 1970 to 1999, and values 0 to 69 map
	 * to 2000 to 2069.
	 */
	protected String makeYear(String s)
	{
		int i = 1900;
		try
		{
			i = Integer.parseInt(s);
		}
		catch(Exception exception) { }
		if(i < 100)
			if(i >= 70)
				i += 1900;
			else
				i += 2000;
		return make4Digit(String.valueOf(i));
	}

	public String rightJoin()
	{
		return defaultImpl("rightJoin");
	}

	/**
	 * Appended to every select built here. Subclasses replace it for other databases.
	 */
	protected String m_strDefaultSysSelect = "from dual";
}
