/*
 * Full database reader contract that extends RemoteReader and SqlVectorExecutor. It covers
 * transaction control with level and auto-commit state, SQL execution returning a ResultSet,
 * Collection, String, Vector or update count, stored procedure calls, connection access and
 * release, current and offset date queries, and row limits. getQueryMaker gives access to the
 * reader's QueryMaker.
 */
package lanneria.util.db;

import lanneria.util.ResultObject;
import lanneria.util.SqlVectorExecutor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

public interface IReader extends RemoteReader, SqlVectorExecutor
{
	/**
	 * beginTransaction and both endTransaction forms return int, and getTransactionLevel is
	 * exposed alongside them.
	 */
	public abstract int beginTransaction();

	public abstract void close();

	public abstract void close(Connection connection);

	public abstract void commit();

	public abstract int endTransaction();

	public abstract int endTransaction(int commit);

	/**
	 * Only this method declares SQLException; the other execute methods declare no checked
	 * exceptions.
	 */
	public abstract ResultSet executeSql(String sql) throws SQLException;

	public abstract Collection executeSqlCollection(String sql);

	public abstract String executeSqlString(String sql);

	public abstract Vector executeSqlVector(String sql);

	public abstract Vector executeStoredProcedure(String name);

	public abstract int executeStoredProcedureInt(String name);

	public abstract int executeUpdate(String sql);

	public abstract int executeUpdate(String sql, int timeout);

	/**
	 * Runs a stored procedure with separate collections of input and output parameters, returning
	 * a ResultObject instead of a count.
	 */
	public abstract ResultObject executeUpdate(String storedProcedure, Collection inParams, Collection outParams);

	public abstract Connection getConnection();

	public abstract Date getCurrentDBDate();

	public abstract String getCurrentDate();

	public abstract String getCurrentDate(DateFormat dateFormat);

	public abstract String getCurrentDateTime();

	public abstract String getCurrentDateTime(DateFormat dateFormat);

	public abstract String getCurrentTime();

	public abstract String getDatabaseName();

	public abstract DatabaseType getDatabaseType();

	public abstract int getMaxRowLimit();

	public abstract String getNextDate(int unit, int amount);

	public abstract String getNextDate(DateFormat dateFormat, int unit, int amount);

	public abstract boolean getPool();

	public abstract QueryMaker getQueryMaker();

	public abstract int getTransactionLevel();

	public abstract boolean isAutoCommit();

	public abstract boolean isDatabaseConnected();

	public abstract void rollback();

	public abstract void setAutoCommit(boolean autoCommit);

	/**
	 * Pairs with getMaxRowLimit.
	 */
	public abstract void setMaxRowLimit(int maxRows);

	public abstract void setPool(boolean pool);
}
