/*
 * Builds DB2-style SQL fragments for its parent query maker; arguments are pasted in verbatim, so
 * callers pass ready SQL text.
 */
package lanneria.util.db;

public class DB2QueryMaker extends DefaultQueryMaker
{

	public DB2QueryMaker()
	{
		super();
	}

	public String concat(String a, String b)
	{
		return "concat(" + a + "," + b + ")";
	}

	/**
	 * Nests two-argument calls because DB2 concat takes two arguments: a, b, c gives
	 * concat(concat(a,b), c).
	 */
	public String concat(String a, String b, String c)
	{
		return "concat(concat(" + a + "," + b + "), " + c + ")";
	}

	public String convert(int length, String clmName, String convertType)
	{
		return " convert_char( " + length + ", " + clmName + ", " + convertType + " ) ";
	}

	public String convert(String clmDataType, String clmName)
	{
		// Passes "0" as the third argument to the three-argument convert.
		return convert(clmDataType, clmName, "0");
	}

	protected String convert_double(String strField, String strFormat)
	{
		return "double(" + strField + ")";
	}

	protected String convert_int(String strField, String strFormat)
	{
		return "int(" + strField + ")";
	}

	public String decode(String expr, String value, String ifTrue, String ifFalse)
	{
		String cond = null;

		// A null or literal "null" value becomes an is null test, because = null never matches in
		// SQL; e.g. x, 1, 'a', 'b' gives " ( case when x = 1 then 'a' else 'b' end ) ".
		if( value == null || value.equalsIgnoreCase( "null" ) )
			cond = " is null ";
		else
			cond = new StringBuffer(" = ").append( value ).toString();

		return ( new StringBuffer( " ( case when " )
			.append( expr ).append( cond )
			.append( " then " ).append( ifTrue )
			.append( " else " ).append( ifFalse )
			.append( " end ) ")
			.toString() );
	}

    public String leftJoin()
    {
        return " =+ ";
    }

    public String makeDate(String month, String day, String year, String time)
	{
		return " timestamp( '" + makeYear(year) + "-" + make2Digit(month) + "-" + make2Digit(day) + " " + makeTime(time) + "' )";
	}

    public String rightJoin()
    {
        return " += ";
    }
}
