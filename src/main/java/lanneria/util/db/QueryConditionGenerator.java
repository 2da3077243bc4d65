package lanneria.util.db;

import lanneria.util.DefaultListFormatter;

/**
 * This generates the query conditions based on a particular column from a
 * set of column values. Single values become
 * <code>( alias = 'value' )</code>, ranges become
 * <code>( alias >= 'from' AND alias <= 'to' )</code>, the parts are joined
 * with <code>OR</code> and the whole is wrapped in parentheses.
 */
  
public class QueryConditionGenerator extends DefaultListFormatter {
  
  private String m_strAlias;
  
  /**
   * Constructor that gets the corresponding alias of the field that is 
   * used in the resulting SQL, as parameter.
   */
  public QueryConditionGenerator(String strAlias)
  {
  	super();
  	// The alias is written into the SQL unquoted.
  	m_strAlias = strAlias;
  }

 	/**
   * Appends a range condition on the alias to the string buffer.
   * @param sb is the string buffer on which the formatted string is appended.
   * @param strFrom is the lower bound of the range
   * @param strTo is the upper bound of the range
   */
  protected void appendRange(StringBuffer sb, String strFrom, String strTo)
  {
    // Bounds compare as string literals and both are inclusive: alias "st" with "A" and "F" gives
    // " ( st >= 'A' AND st <= 'F' ) ".
    sb.append(" ( " + m_strAlias + " >= '" + quoteLiteral(strFrom) + "' AND " + 
           m_strAlias + " <= '" + quoteLiteral(strTo) + "' ) ");           
  }
  
  /**
   * appends only a single string value is possible, so a discrete string
   * will be appended to the string buffer passed.
   * @param sb string buffer to which the value should be appended
   * @param strValue  value which needs to be appended 
   */
  protected void appendSingleValue(StringBuffer sb, String strValue)
  {
    sb.append(" ( " + m_strAlias + " = '" + quoteLiteral(strValue) + "' ) ");           
  }

  /**
   * Doubles single quotes so that the value stays within its SQL string
   * literal.
   */
  private static String quoteLiteral(String strValue)
  {
    // For example it's becomes it''s. A null value passes through, and string concatenation then
    // writes 'null' into the literal.
    return strValue == null ? null : strValue.replace("'", "''");
  }

  /**
   * begins processing, i.e. inputs open parenthesis which means that 
   * out put will come in group, and starts with open parenthesis.
   * @param sb string buffer on which parenthesis is appended
   */
  protected void beginProcess(StringBuffer sb)
  {
    sb.append(" ( ");
  }
  
  /**
   * Closes parenthesis.
   */
  protected void endProcess(StringBuffer sb)
  {
    sb.append(" ) ");  
  }

  /**
   * Returns "OR" as separator for the OR part of the set.
   * @return returns " OR "
   */
  protected String getSeparator()
  {
  	// With OR, a row matches if any single value or range matches.
  	return " OR ";
  }
}
