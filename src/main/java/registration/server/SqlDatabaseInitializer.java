package registration.server;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL Server needs the database chosen on each new connection.
 */
class SqlDatabaseInitializer implements DatabaseInitializer
{
	public void initialize(Jdbc2 jdbc, String databaseName) throws SQLException
	{
		Statement statement = jdbc.getConnection().createStatement();
		try
		{
			statement.execute("USE " + databaseName);
		}
		finally
		{
			statement.close();
		}
	}
}
