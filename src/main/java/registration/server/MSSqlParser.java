/*
 * Passes SQL through unchanged, except in the Ex path, which rewrites every addstringdata(a,b,...)
 * call into its arguments joined with " + ".
 */
package registration.server;

import java.util.StringTokenizer;

public class MSSqlParser extends DefaultSqlParser {

	public String getConvertedQuery(String query) {
		return query;
	}

	/**
	 * Trace: "x addstringdata(a,b) y" splits into "x ", the arguments "a,b" and " y", and yields
	 * "x  a + b  y". When more calls follow, the pieces are joined and searched again. Matching is
	 * case-sensitive, and arguments are split on every comma without trimming.
	 */
	public String getConvertedQueryEx(String query) {
		String startToken = "addstringdata";
		String rest = query;
		String convertedData = "";
		String newQuery ="";
		int tokenIndex = 0;

		while(true) {
			tokenIndex = query.indexOf(startToken);

			if(tokenIndex == -1) break;
			query = rest.substring(0, tokenIndex);
			String tokenPart = rest.substring(tokenIndex, rest.length());

			int startPos = tokenPart.indexOf("(");
			int endPos = tokenPart.indexOf(")");

			// text following the closing parenthesis
			newQuery = tokenPart.substring(endPos + 1 , tokenPart.length());

			rest = tokenPart.substring(startPos + 1, endPos);    //"a,b"

			StringTokenizer stk = new StringTokenizer(rest, ",");

			if(stk.hasMoreTokens()) {
				convertedData = stk.nextToken();
				while(stk.hasMoreTokens()) {
					convertedData = convertedData  + " + " +  stk.nextToken();
				}
			}
			if(newQuery.indexOf(startToken) != -1) {
				query = rest = query + " " + convertedData + " " + newQuery;
				convertedData = newQuery = "";
			}
		}
		return query + " " + convertedData + " " + newQuery; 
	}

	public String parseAndConvertSql(String sql) {
		return getConvertedQuery(sql);
	}

    public String parseAndConvertSqlEx(String sql) {
		sql = getConvertedQueryEx(sql);
		getConvertedQuery(sql);
		return sql;
	}    
}
