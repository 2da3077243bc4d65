package lanneria.util.db;

/**
 * Builds SQL fragments in Transact-SQL form: '+' concatenation, convert() and the '*=' and '=*'
 * outer-join operators. Arguments are inserted verbatim, with no quoting or escaping.
 */
public class SqlQueryMaker extends DefaultQueryMaker
{
	public SqlQueryMaker()
	{
		super();
		m_strDefaultSysSelect = "";	
	}
	
	/**
	  * @param strText String
	  * @param strConcat String
	  * @return String
	  */
	 public String concat(String strText, String strConcat)
	 {
		// For example, concat("a", "b") gives "a + b".
		return strText + " + " + strConcat;
	 }
	
	/**
	  * @param strText String
	  * @param strConcat1 String
	  * @param strConcat2 String
	  * @return String
	  */
	 public String concat(String strText, String strConcat1, String strConcat2)
	 {
		return strText + " + " + strConcat1 + " + " + strConcat2;
	 }
	
	/**
	  * @param strType String
	  * @param strExp String
	  * @return String
	  */
	 public String convert(String strType, String strExp)
	 {
		StringBuffer stbExp = new StringBuffer();
		// For example, convert("varchar", "col") gives " convert( varchar, col ) ".
		stbExp.append(" convert( ").append( strType );
		stbExp.append( ", ").append( strExp );
		stbExp.append(" ) ");

		return stbExp.toString();
	 }	
	
	/**
	  * @param strType String
	  * @param strExp String
	  * @param strStyle String
	  * @return String
	  */
	 public String convert( String strType, String strExp, String strStyle)
	 {
		StringBuffer stbExp = new StringBuffer();
		stbExp.append(" convert( ").append( strType );
		stbExp.append( ", ").append( strExp );
		stbExp.append( ", ").append( strStyle );		
		stbExp.append(" ) ");
		return stbExp.toString();
	 }
	
	/**
	  * @param strExp String
	  * @param strValue String
	  * @param strThen String
	  * @param strElse String
	  * @return String
	  */
	 public String decode(String strExp, String strValue, String strThen, String strElse)
	 {
		// For example, decode("x", "1", "'a'", "'b'") gives " ( case when x = 1 then 'a' else 'b'
		// end ) ".
		String stemp = " = ";
		stemp = stemp + strValue;

		// a null value is tested with "is null" instead of "= null"
		if( strValue == null || strValue.equalsIgnoreCase("null") )
			stemp = " is null ";

		return " ( case when " + strExp + stemp + " then " + strThen +
				  " else " + strElse + " end ) ";
	 }
	
	/**
	  * @param strType String
	  * @param strExp String
	  * @param strStyle String
	  * @return String
	  */
	 public String defaultConvert(String strType, String strExp, String strStyle)
	 {
		return convert( strType, strExp, strStyle );
	 }
	
	/**
	  * @param strVar String
	  * @return String
	  */
	 public String getVar(String strVar)
	 {
		return strVar;
	 }
	
	/**
	  * @return String
	  */
	 public String leftJoin()
	 {
		// Old-style outer join operator in which the left side keeps its unmatched rows.
		return " *= ";
	 }
	
	/**
	  * @return String
	  */
	 public String rightJoin()
	 {
		return " =* ";
	 }
}
