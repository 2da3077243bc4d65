/*
 * Each query gets its own Statement over the shared connection, and
 * PrimaryKeyUtility.convertToVector turns the rows into a Vector.
 */
package lanneria.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * A SqlVectorExecutor over one JDBC connection, which stays open.
 */
public class WrappedSqlExecutorWithConnection implements SqlVectorExecutor
{
	private Connection m_connection;

	public WrappedSqlExecutorWithConnection(Connection connection)
	{
		m_connection = connection;
	}

	public Vector executeSqlVector(String sqlString) throws SQLException
	{
		Statement statement = m_connection.createStatement();
		try
		{
			ResultSet rs = statement.executeQuery(sqlString);
			return PrimaryKeyUtility.convertToVector(rs);
		}
		finally
		{
			// Closing the statement also closes its ResultSet, so the conversion has to finish
			// before this line runs.
			statement.close();
		}
	}
}
