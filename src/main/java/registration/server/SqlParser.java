package registration.server;

/**
 * Rewrites query text for a database.
 */
public interface SqlParser
{
	public String parseAndConvertSql(String query);

	public String parseAndConvertSqlEx(String query);
}
