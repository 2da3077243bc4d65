package registration.server;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Rewrites SQL that uses the functions handled below into Oracle form by plain text substitution;
 * it does not parse the SQL.
 */
public class OracleSqlParser extends DefaultSqlParser {
	
	/**
	 * Only NUMERIC is converted, and the object must then be a BigDecimal or the cast throws. Other
	 * types are returned unchanged.
	 */
	public Object convertObject (Object object, int targetColumnType) {
		if (targetColumnType == Types.NUMERIC) { // for floats, get a double instead of a BigDecimal.
			return new Double (((BigDecimal)object).doubleValue ());
		}
		else return object;
	}

	/**
	 * The passes run in a fixed order. The first lowercases everything outside single quotes, so
	 * every later pass searches for lowercase names. A name written in lowercase inside a quoted
	 * literal is rewritten too.
	 */
	public String getConvertedQuery (String query) {
		String result = "";
		// go through the strings and convert to lowercase if not inside of quotes
		String tempQuery = query;
		int limit;
		// True means the next segment ends at an opening quote, so it lies outside a literal and
		// is lowercased. Example: "SELECT 'AbC' FROM T" becomes "select 'AbC' from t".
		boolean insideQuotes = true;
		while (true) {
			limit = tempQuery.indexOf ("'");
			if (limit == -1) {
				result += tempQuery.toLowerCase ();
				break;
			}
			if (insideQuotes == true) {
				result += tempQuery.substring (0, limit + 1).toLowerCase ();
				insideQuotes = false;
			}
			else {
				result += tempQuery.substring (0, limit + 1);
				insideQuotes = true;
			}
			tempQuery = tempQuery.substring (limit + 1, tempQuery.length () );
		}
		// replace isnull with nvl
		tempQuery = result;
		while (true) {
			// This ends because "nvl" never contains "isnull".
			limit =  tempQuery.indexOf ("isnull");
			if (limit == -1) break;
			tempQuery = tempQuery.substring (0, limit) + "nvl" + tempQuery.substring (limit + "isnull".length (), tempQuery.length () );
		}
		result = tempQuery;
		// convert 'Convert' function to oracles equivalent "TO_CHAR";
		int searchFrom = 0;
		while (true) {
			// Expects convert(type, expr, style) and then the rest of the query. The type argument
			// is dropped and the style code picks the format. Example: "select convert(varchar,
			// getdate(), 103)" becomes "select TO_CHAR(sysdate,'DD/MM/YYYY') From dual". " From
			// dual" is added only when nothing follows the closing bracket. Any other convert is
			// left as it is and the search goes on after it.
			limit =  tempQuery.indexOf ("convert", searchFrom);
			if (limit == -1) break;
			searchFrom = limit + "convert".length ();
			String param1 = tempQuery.substring (0, limit);
			String tempStr = tempQuery.substring (limit, tempQuery.length () );
			int commaposition = tempStr.indexOf (",");
			if (commaposition == -1) continue;
			String col = tempStr.substring (commaposition + 1, tempStr.length ());
			commaposition = col.indexOf (",");
			if (commaposition == -1) continue;
			String number = col.substring (commaposition + 1, col.length () );
			commaposition = number.indexOf (")");
			if (commaposition == -1) continue;
			String convertType = number.substring (0, commaposition);
			String param3 = number.substring (commaposition + 1, number.length () );
			if (param3.trim ().equals ("") == true) param3 = " From dual";
			convertType = convertType.trim ();
			// A style that is not a number throws NumberFormatException. Numbers not listed fall
			// back to DD/MM/YYYY.
			int cursor = Integer.parseInt (convertType);
			String param2 = "";
			switch (cursor) {
				case 101:
					param2 = "MM/DD/YYYY";
					break;
				case 102:
					param2 = "YYYY.MM.DD";
					break;
				case 103:
					param2 = "DD/MM/YYYY";
					break;
				case 104:
					param2 = "DD.MM.YYYY";
					break;
				case 105:
					param2 = "DD-MM-YYYY";
					break;
				case 106:
					param2 = "DD MON YYYY";
					break;
				case 107:
					param2 = "MON DD, YYYY";
					break;
				case 8:
				case 108:
					param2 = "hh:mi:ss";
					break;
				case 9:
				case 109:
					param2 = "MON DD YYYY hh:mi:ss:mmmAM";
					break;
				case 110:
					param2 = "MM-DD-YYYY";
					break;
				case 111:
					param2 = "YYYY/MM/DD";
					break;
				case 112:
					param2 = "YYYYMMDD";
					break;
				case 113:
					param2 = "DD MON YYYY hh:mi:ss:mmm";
					break;
				case 114:
						param2 = "hh:mi:ss:mmm";
						break;
				default:
					param2 = "DD/MM/YYYY";
					break;
			}
			param1 += "TO_CHAR(";
			if (param2.equals ("") == true) {
				System.out.println ("invalid dateConvertion");
				break;
			}
			String col1 = col.substring (0, col.indexOf (","));
			if (col1.trim ().equalsIgnoreCase ( "GETDATE()" ) == true)
				col1 = "sysdate";
			tempQuery = param1 + col1 + ",'" + param2 + "')" + param3;
		}
		// convert =* to (+)= used in oracle
		result = tempQuery;
		while (true) {
			limit = result.indexOf ("=*");
			if (limit == -1) break;
			// Example: "a.id =* b.id" becomes "a.id (+)= b.id".
			result = result.substring (0, limit) + "(+)=" + result.substring (limit + 2, result.length () );
		}
		// convert dateadd to oracles to_date arithmetic or add_months equivalent;
		tempQuery = result;
		String param1 = "", param2 = "", param3 = "";
		searchFrom = 0;
		while (true) {
			// The arguments end at the first ")", so they cannot contain brackets. Example:
			// "dateadd(dd, 5, d)" becomes "( to_date( d, 'MM/DD/YYYY' ) + 5 ) ". Only day and
			// month units write param2; a dateadd with any other unit is left as it is.
			limit = tempQuery.indexOf ("dateadd", searchFrom);
			if (limit == -1) break;
			searchFrom = limit + "dateadd".length ();
			param2 = "";
			param1 = tempQuery.substring (0, limit);
			String tempStr = tempQuery.substring (limit, tempQuery.length () );
			int bracketposition = tempStr.indexOf ("(");
			int commaposition = tempStr.indexOf (")");
			param3 = tempStr.substring (commaposition + 1, tempStr.length ());
			tempStr = tempStr.substring (bracketposition + 1, commaposition);
			java.util.StringTokenizer strtok = new java.util.StringTokenizer (tempStr, ",");
			String paramName ;
			while (strtok.hasMoreTokens () ) {
				paramName = strtok.nextToken ();
				paramName = paramName.trim ();
				if (paramName.equalsIgnoreCase ("Day") || paramName.equalsIgnoreCase ("dd")) {
					int number = Integer.parseInt (strtok.nextToken ().trim ());
					String col = strtok.nextToken ().trim ();
					param2 = "( to_date( " + col + ", 'MM/DD/YYYY' ) + " + number + " ) ";
				}
				else if (paramName.equalsIgnoreCase ("Month") || paramName.equalsIgnoreCase ("mm")) {
					int number = Integer.parseInt (strtok.nextToken ().trim ());
					String col = strtok.nextToken ().trim ();
					param2 = "( add_months( to_date( " + col + ", 'MM/DD/YYYY' ), " + number + " ) ) ";
				}
			}
			if (!param2.equals ("")) tempQuery = param1 + "  " + param2 + " " + param3;
		}
		// convert prefix datediff to oracles floor of the difference;
		result = tempQuery;
		while (true) {
			limit = result.indexOf ("datediff");
			if (limit == -1) break;
			param1 = result.substring (0, limit);
			String tempStr = result.substring (limit, result.length () );
			int bracketposition = tempStr.indexOf ("(");
			// Ends at " )" rather than ")", so an inner call such as getdate() may appear in the
			// arguments. The +3 also drops the one character after " )". Without " )", the bracket
			// that closes the datediff ends it.
			int commaposition = tempStr.indexOf (" )");
			int closeposition = commaposition + 3;
			if (commaposition == -1) {
				commaposition = bracketposition;
				for (int depth = 0; tempStr.charAt (commaposition) != ')' || --depth > 0; commaposition++)
					if (tempStr.charAt (commaposition) == '(') depth++;
				closeposition = commaposition + 1;
			}
			param3 = tempStr.substring (closeposition, tempStr.length ());
			tempStr = tempStr.substring (bracketposition + 1, commaposition);
			java.util.StringTokenizer strtok = new java.util.StringTokenizer (tempStr, ",");
			String paramName ;
			while (strtok.hasMoreTokens () ) {
				paramName = strtok.nextToken ().trim ();
				if (paramName.equalsIgnoreCase ("dd") == true) {
					String col1 = strtok.nextToken ().trim ();
					String col2 = strtok.nextToken ().trim ();
					if (col1.equalsIgnoreCase ("getdate()") == true) col1 = "sysdate";
					if (col2.equalsIgnoreCase ("getdate()") == true) col2 = "sysdate";
					// Oracle date subtraction gives days, and floor keeps whole days; as in T-SQL, the
					// start is taken from the end.
					param2 = " floor( " + col2 + " - " + col1 + " ) ";
				}
				else if (paramName.equalsIgnoreCase ("minute") == true) {
					String col1 = strtok.nextToken ().trim ();
					String col2 = strtok.nextToken ().trim ();
					if (col1.equalsIgnoreCase ("getdate()") == true) col1 = "sysdate";
					if (col2.equalsIgnoreCase ("getdate()") == true) col2 = "sysdate";
					// Days times 24 * 60 gives minutes; a half-day difference gives 720.
					param2 = " floor( ( " + col2 + " - " + col1 + " ) * 24 * 60) ";
				}
			}
			result = param1 + "  " + param2 + " " + param3;
		}
		// convert the '..' to '.' used in oracle
		tempQuery = result;
		while (true) {
			// Each search starts again from the beginning, so any run of dots collapses to one:
			// "db..t" becomes "db.t" and "..." becomes ".".
			limit =  tempQuery.indexOf ("..");
			if (limit == -1) break;
			tempQuery = tempQuery.substring (0, limit) + "." + tempQuery.substring (limit + 2, tempQuery.length () );
		}
		// replace all occurances of 'getdate()' with 'sysdate'
		while (true) {
			limit =  tempQuery.indexOf ("getdate()");
			if (limit == -1) break;
			// The padding spaces keep sysdate from joining the words next to it.
			tempQuery = tempQuery.substring (0, limit) + " sysdate " + tempQuery.substring (limit + "getdate()".length (), tempQuery.length () );
		}
		return tempQuery;
	}

	/**
	 * Does what getConvertedQuery does, then rewrites addstringdata into nested concat calls.
	 */
	public String getConvertedQueryEx (String query) {
		String result = getConvertedQuery (query);
		String tempQuery = result;
		int limit;
		// convert addstringdata to nested oracle concat calls;
		String param2 = "", param3 = "";
		while (true) {
			// Each pass rewrites the first addstringdata left. When another follows, the pass
			// joins the text and the next one searches it again.
			limit =  result.indexOf ("addstringdata");
			if (limit == -1) break;
			result = tempQuery.substring (0, limit);
			String tempStr = tempQuery.substring (limit, tempQuery.length () );
			int bracketposition = tempStr.indexOf ("(");
			int commaposition = tempStr.indexOf (")");
			param3 = tempStr.substring (commaposition + 1, tempStr.length ());
			tempQuery = tempStr.substring (bracketposition + 1, commaposition);
			java.util.StringTokenizer strtok = new java.util.StringTokenizer (tempQuery, ",");
			if (strtok.hasMoreTokens () ) {
				// Needs at least two arguments, or nextToken throws. Example: addstringdata(a,b,c)
				// gives concat( concat( a , b ) , c ).
				param2 = "concat( " + strtok.nextToken () + " , " + strtok.nextToken () + " )";
				while (strtok.hasMoreTokens () ) {
					param2 = "concat( " + param2 + " , " + strtok.nextToken () + " )";
				}
			}
			if (param3.indexOf ("addstringdata") != -1) {
				tempQuery = result = result + " " + param2 + " " + param3;
				param2 = param3 = "";
			}
		}
		// With no match the query still gains two trailing spaces.
		return result + " " + param2 + " " + param3;
	}

	public String parseAndConvertSql (String sql)
	{
		String newSql = getConvertedQuery (sql);
		return newSql;
	}

	public String parseAndConvertSqlEx (String sql)
	{
		String newQuery = getConvertedQueryEx (sql);
		getConvertedQuery (newQuery);
		return newQuery;
	}
}
