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
		return (new StringBuffer().append(strText).append(" + ").append(strConcat).toString());
	 }
	
	/**
	  * @param strText String
	  * @param strConcat1 String
	  * @param strConcat2 String
	  * @return String
	  */
	 public String concat(String strText, String strConcat1, String strConcat2)
	 {
		return (new StringBuffer().append(strText).append(" + ").append(strConcat1).append(" + ").append(strConcat2).toString());
	 }
	
	/**
	  * @param strExp String
	  * @param strType String
	  * @return String
	  */
	 public String convert(String strExp, String strType)
	 {
		StringBuffer stbExp = new StringBuffer();
		// For example, convert("col", "varchar") gives " convert( col, varchar ) ".
		stbExp.append(" convert( ").append( strExp );
		stbExp.append( ", ").append( strType );
		stbExp.append(" ) ");

		return stbExp.toString();
	 }	
	
	/**
	  * @param strExp String
	  * @param strType String
	  * @param strSize String
	  * @return String
	  */
	 public String convert( String strExp, String strType, String strSize)
	 {
		StringBuffer stbExp = new StringBuffer();
		stbExp.append(" convert( ").append( strExp );
		stbExp.append( ", ").append( strType );
		stbExp.append( ", ").append( strSize );		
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

		String strtemp1 = " ( case when " + strExp + stemp + " then " + strThen +
				  " else " + strElse + " end ) ";

		return strtemp1;
	 }
	
	/**
	  * @param strText String
	  * @param strDate String
	  * @param strFormat String
	  * @return String
	  */
	 public String defaultConvert(String strText, String strDate, String strFormat)
	 {
		// strDate is passed as the target type and strFormat as the third convert argument.
		return convert( strText, strDate, strFormat );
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
