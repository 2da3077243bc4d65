package lanneria.util.db;

/**
 *
 * <p/>
 * This class <code>OracleQueryMaker</code> maps the various database
 * specific commands to the relevant oracle database command. The destination
 * database for this class will be oracle.
 */

public class OracleQueryMaker extends DefaultQueryMaker
{
	/**
	 * Concatenation of two strings are done using Oracle databases function
	 * <code>concat</code>
	 *
	 * @param str1 String to be concatenated
	 * @param str2 String to be concatenated
	 * @return str1 and str2 concatenated using the function <code>concat</code>
	 */
	public String	concat( String str1, String str2 )
	{
		// Oracle's concat takes exactly two arguments.
		return ("concat(" + str1 + "," + str2 + ")");
	} // concat

	/**
	 * Concatenation of three strings are done using Oracle databases function
	 * <code>concat</code>
	 *
	 * @param str1 String to be concatenated
	 * @param str2 String to be concatenated
	 * @param str3	String to be concatenated
	 * @return str1, str2, and str3 concatenated using the function <code>concat</code>
	 */
	public String	concat( String str1, String str2, String str3 )
	{
		// Three strings therefore need two nested calls: a, b, c gives "concat(concat(a,b), c)".
		return "concat(concat(" + str1 + "," + str2 + "), " + str3 + ")";
	} // concat

	/**
	 * Equivalent oracle query for the generic convert method.
	 *
	 * @param destType Destination type
	 * @param column Column which needs to be converted based on the destination type
	 * @param format Format of the desired output object's format
	 * @return convert_char( destType, column, format )
	 */
	public String convert( int destType, String column, String format )
	{
		// All arguments are inserted unquoted, so the caller supplies any quoting the format
		// needs.
		return " convert_char( " + destType + ", " + column +
			", " + format +" ) ";
	}
	/**
	 * Equivalent oracle query for the generic decode method.
	 *
	 * @param field Field which needs to be decoded
	 * @param cond Condition on which the mapping needs to happen.
	 * @param trueVal String that needs to be used if cond is true
	 * @param falseVal String that needs to be used if cond is false
	 * @return decode method string.
	 */

	public String decode( String field, String cond, String trueVal, String falseVal )
	{
		// Oracle decode yields trueVal when field equals cond, otherwise falseVal.
		return " decode( " + field + ", " + cond + ", " + trueVal + ", " + falseVal + ") ";
	}


	/**
	 * Maps the conversion to double to the equivalent method
	 * for Oracle
	 *
	 * @param strField string which needs to be converted to double
	 * @param strFormat Format of the desired output object's format
	 * @return returns equivalent method for the method
	 */
	protected String convert_double( String strField, String strFormat )
	{
		// strFormat is not used.
		return "to_double(" + strField + ")";
	}

	/**
	 * Converts the given field to int data type.
	 *
	 * @param strField string which needs to be converted to int
	 * @param strFormat Format of the desired output object's format
	 * @return returns equivalent query convert string
	 */

	protected String convert_int( String strField, String strFormat )
	{
		// strFormat is not used.
		return "to_number(" + strField + ")";
	}

	/**
	 * Default converter method which just changes all arguments of convert to
	 * be appended with the eliteconvert method.
	 * @param strType Destination type
	 * @param strField column to be converted
	 * @param strFormat desired format.
	 */

	protected String defaultConvert(String strType, String strField, String strFormat)	{


		// Only the type is quoted. Field and format go in as given.
		return " eliteconvert( '" + strType + "', " + strField + ", " + strFormat + " ) ";
	}


	/**
	 * Method that replaces null string with Oracle's <code> nvl()</code>
	 * method
	 */
	public String	isNull( String col, String subst )
	{
		// Oracle treats an empty string as NULL, so nvl(col, '') would still give NULL. A single
		// space is substituted instead.
		if("''".equals(subst))
			subst = "' '";

		return ("nvl(" + col + ", " + subst + ")");
	} // isNull

	/**
	 * Returns "=+" , the equivalent Oracle's left join
	 */
	public String leftJoin()
	{
		return " =+ ";
	} // leftJoin

	/**
	 * Returns Oracle's implementation of the makeDate method.
	 */
	public String	makeDate( String month, String day, String year, String time )
	{
		month = make2Digit( month );
		day = make2Digit( day );
		year = makeYear( year );
		time = makeTime( time );

		// Parts are joined as month/day/year time to match the mask 'mm/dd/yyyy HH24:MI:SS', so
		// the make* helpers must produce values in that shape.
		return " to_date('" +
				month + "/" +
				day + "/" +
				year + " " +
				time + "', 'mm/dd/yyyy HH24:MI:SS') ";
	}

	/**
	 * Returns "+=" , the equivalent Oracle's right join
	 */
	public String rightJoin()
	{
		return " += ";
	} // rightJoin

} // OracleQueryMaker class
