package lanneria.util.db;

public class DB2QueryMaker extends DefaultQueryMaker
{

	public DB2QueryMaker()
	{
		super();
	}

	public String concat(String a, String b)
	{
		return (new StringBuffer("concat(").append(a).append(",").append(b).append(")").toString());
	}

	public String concat(String a, String b, String c)
	{
		// DB2 concat takes two arguments, so three values are nested. Example: a, b, c gives
		// "concat(concat(a,b), c)".
		return (new StringBuffer("concat(concat(").append(a).append(",").append(b).append("), ").append(c).append(")").toString());
	}

	public String convert(int length, String fromType, String toType)
	{
		return (new StringBuffer(" convert_char( ").append(length).append(", ").append(fromType).append(", ").append(toType).append(" ) ").toString());
	}

	public String convert(String fromType, String toType)
	{
		return convert(fromType, toType, "0");
	}

	protected String convert_double(String fromType, String toType)
	{
		return (new StringBuffer("double(").append(fromType).append(")").toString());
	}

	protected String convert_int(String from, String to)
	{
		return (new StringBuffer("int(").append(from).append(")").toString());
	}

	public String decode(String expr, String value, String ifTrue, String ifFalse)
	{
		String cond = null;

		// A null value or the text "null" in any case becomes "is null", because "= null" never
		// matches in SQL.
		if( value == null || value.equalsIgnoreCase( "null" ) )
			cond = " is null ";
		else
			cond = new StringBuffer(" = ").append( value ).toString();

		// Example: decode("x", "1", "'Y'", "'N'") gives " ( case when x = 1 then 'Y' else 'N' end
		// ) ".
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
		// Builds a timestamp literal as year-month-day time, using the inherited formatting
		// helpers.
		return (new StringBuffer(" timestamp( '").append(makeYear(year)).append("-").append(make2Digit(month)).append("-").append(make2Digit(day)).append(" ").append(makeTime(time)).append("' )").toString());
	}

    public String rightJoin()
    {
        return " += ";
    }
}
