package lanneria.util.db;

import lanneria.util.ResultObject;
import lanneria.util.SqlVectorExecutor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

/**
 * Extends RemoteReader and SqlVectorExecutor. Of the query methods, only executeSql declares
 * SQLException. The others return their results as strings, vectors, collections or ints.
 */
public interface IReader extends RemoteReader, SqlVectorExecutor
{
	/**
	 * beginTransaction and endTransaction return ints. getTransactionLevel reports the current
	 * depth.
	 */
	public abstract int beginTransaction();

	public abstract void close();

	/**
	 * Both close forms exist, so a connection taken from getConnection can be closed on its own.
	 */
	public abstract void close(Connection connection);

	public abstract void commit();

	public abstract int endTransaction();

	public abstract int endTransaction(int i);

	public abstract ResultSet executeSql(String s) throws SQLException;

	public abstract Collection executeSqlCollection(String s);

	public abstract String executeSqlString(String s);

	public abstract Vector executeSqlVector(String s);

	public abstract Vector executeStoredProcedure(String s);

	public abstract int executeStoredProcedureInt(String s);

	public abstract int executeUpdate(String s);

	public abstract int executeUpdate(String s, int i);

	public abstract ResultObject executeUpdate(String s, Collection collection, Collection collection1);

	public abstract Connection getConnection();

	public abstract Date getCurrentDBDate();

	public abstract String getCurrentDate();

	public abstract String getCurrentDate(DateFormat dateformat);

	public abstract String getCurrentDateTime();

	public abstract String getCurrentDateTime(DateFormat dateformat);

	public abstract String getCurrentTime();

	public abstract String getDatabaseName();

	public abstract DatabaseType getDatabaseType();

	public abstract int getMaxRowLimit();

	public abstract String getNextDate(int i, int j);

	public abstract String getNextDate(DateFormat dateformat, int i, int j);

	public abstract boolean getPool();

	/**
	 * Builds the database-specific SQL fragments, such as dates and conversions.
	 */
	public abstract QueryMaker getQueryMaker();

	public abstract int getTransactionLevel();

	public abstract boolean isAutoCommit();

	public abstract boolean isDatabaseConnected();

	public abstract void rollback();

	public abstract void setAutoCommit(boolean flag);

	public abstract void setMaxRowLimit(int i);

	public abstract void setPool(boolean flag);
}
