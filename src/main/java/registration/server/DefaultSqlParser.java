/*
 * Returns each query unchanged from both methods, performing no SQL conversion.
 */
package registration.server;

public class DefaultSqlParser implements SqlParser
{
	public String parseAndConvertSql(String query)
	{
		return query;
	}

	public String parseAndConvertSqlEx(String query)
	{
		return query;
	}

}
