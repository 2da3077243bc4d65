/*
 * Runs SQL queries, updates and stored-procedure calls against one named database, and turns the
 * results into vectors of row vectors or fixed-width text tables. The constructor reads the
 * database type and the query timeout from a resource bundle named after the database plus
 * "Reader". It then picks a dialect-specific QueryMaker, which builds the SQL for the date
 * methods. Connections come from a ConnectionManager looked up by database name. In pool mode,
 * updates and vector queries borrow a connection per call; otherwise they share one held
 * connection with autocommit off until commit, rollback or setAutoCommit(true) releases it.
 * Nesting and rollback marks are kept by a MultiTransactionHelper, and a rollback mark makes
 * updates return -999 without running.
 */
package lanneria.util.db.defpool;

import lanneria.util.ConnectionManager;
import lanneria.util.ErrorFile;
import lanneria.util.Global;
import lanneria.util.ResultObject;
import lanneria.util.StoreProcedureInfo;
import lanneria.util.db.DatabaseServerError;
import lanneria.util.db.DatabaseType;
import lanneria.util.db.DateFormat;
import lanneria.util.db.MultiTransactionHelper;
import lanneria.util.db.QueryMaker;
import lanneria.util.db.QueryMakerFactory;
import lanneria.util.db.Reader;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

public class DefaultReader implements Reader
{
	/**
	 * Checked by both update methods; when false, the plain update only prints its statement and
	 * returns 0, and the stored-procedure update returns an untouched ResultObject.
	 */
	private boolean databaseConnected = true;
	/**
	 * Held connection used while pool is false. The first update or vector query opens it with
	 * autocommit off, and commit, rollback or setAutoCommit(true) releases it and clears the
	 * field. Being transient, it is skipped by Java serialization.
	 */
	private transient Connection transaction;
	/**
	 * True means each update or vector query borrows a connection and gives it back afterwards,
	 * and updates are committed per statement. False means they share the held transaction
	 * connection; setAutoCommit switches this flag.
	 */
	private boolean pool;

	// Stores the maximun no of rows to be fetched
	private int maxrows = 0;
	/**
	 * Every constructor overwrites this value. The name picks both the properties bundle and the
	 * ConnectionManager, so an empty name looks up a bundle called just "Reader".
	 */
	private String databasename = "Billing";
	private DatabaseType m_databaseType;
	private QueryMaker m_queryMaker;
	/**
	 * Text built up by log and logln and emptied by clearLog; all three paths go through
	 * synchronized methods.
	 */
	private String formattedResult = "";
	private String log = "";
	/**
	 * Seconds passed to setQueryTimeout; stays 10 unless getDBQueryTimeout finds a QueryTimeOut
	 * property.
	 */
	private int querytimeout = 10;

	/**
	 * Holds transaction nesting and the error and rollback marks. abortTransaction and both update
	 * methods consult it, and commit and rollback reset it.
	 */
	private MultiTransactionHelper m_multiTransactionHelper = 
		new MultiTransactionHelper(this);

	public DefaultReader()
	{
		// The empty name makes the bundle lookup use "Reader" and the connection manager key the
		// empty string.
		this("");
	}

	public DefaultReader(String _databasename)
	{
		this(_databasename, true);
	}

	/**
	 * Reads the database type from the &lt;databasename&gt;Reader properties;
	 * falls back to MSSQL when the file or key is missing.
	 */
	public DefaultReader(String _databasename, boolean pool)
	{
		try
		{
			// Assigned before the lookup so the field holds the requested name even when the
			// bundle or key is missing.
			databasename = _databasename;
			String _dbType =
				ResourceBundle
					.getBundle(_databasename + "Reader")
					.getString("DBType");
			m_databaseType =
				DatabaseType.makeDatabaseTypeObject(_dbType);

		}
		catch (MissingResourceException e)
		{
			// The code treats a null key as the properties file itself being absent, and any other
			// key as only the DBType entry missing.
			if (e.getKey() == null)
			{
				String errMsg =
					"Property file: "
						+ _databasename
						+ "Reader.properties not found in classpath, check the classpath.";
				System.out.println(errMsg);
				ErrorFile.writeLog(errMsg);
				ErrorFile.writeError(errMsg);
			}
			else
			{
				String errMsg =
					"Property Key "
						+ e.getKey()
						+ " not found in "
						+ _databasename
						+ "Reader.properties file. "
						+ " Taking the default value to MSSQL out of (MSSQL, ORACLE & DB2) ";
				System.out.println(errMsg);
				ErrorFile.writeLog(errMsg);
				ErrorFile.writeError(errMsg);
			}
			// Both failure branches fall back to MSSQL so that a QueryMaker can still be built
			// below.
			m_databaseType = DatabaseType.MSSQL;
		}
		// The QueryMaker follows the resolved type, whether it was read or defaulted, and supplies
		// the dialect SQL used by the date methods.
		m_queryMaker = (new QueryMakerFactory()).getQueryMaker(m_databaseType);
		this.pool = pool;
		// The return value is ignored; the call sets querytimeout as a side effect and keeps 10
		// when the property is missing.
		getDBQueryTimeout(this.databasename);
	}

	public DefaultReader(boolean pool)
	{
		this("", pool);
	}

	/**
	 * Acts only inside a transaction. It commits or rolls back the held connection, returns to
	 * pool mode (which releases a connection still held), then resets the helper. Outside a
	 * transaction it does nothing.
	 */
	public void abortTransaction(boolean commit)
	{
		if (m_multiTransactionHelper.isInTransaction())
		{
			if (commit)
				commit();
			else
				rollback();
			setAutoCommit(true);
			m_multiTransactionHelper.reset();
		}
	}

	public int beginTransaction()
	{
		return m_multiTransactionHelper.beginTransaction();
	}

	/**
	 * @see Reader#clearError()
	 */
	public void clearError()
	{
		m_multiTransactionHelper.clearError();
	}

	/**
	 * Synchronized like log, so a clear cannot interleave with an append.
	 */
	public synchronized void clearLog()
	{
		formattedResult = "";
	}

	/**
	 * Releases the held connection without commit or rollback; the transaction field keeps its
	 * reference.
	 */
	public void close()
	{
		close(transaction);
	}

	/**
	 * A null connection is ignored; any other goes back to the ConnectionManager for this database
	 * name.
	 */
	public void close(Connection conn)
	{
		if (conn != null)
		{
			getConnectionManager().close(conn);
		}
	}

	/**
	 * Determine how wide columns must be to print out all of the data
	 * in a particular column.
	 */
	private int columnWidth(ResultSetMetaData rsMetaData, int columnIndex)
		throws SQLException
	{
		// Width is the larger of the column name length and the driver's display size; for
		// example, a 3-character name with display size 10 gives 10, and an 8-character name with
		// size 4 gives 8.
		int maxLen = 0;
		String columnLabel = rsMetaData.getColumnName(columnIndex);
		maxLen = (columnLabel == null ? 0 : columnLabel.length());
		int width;

		width = rsMetaData.getColumnDisplaySize(columnIndex);
		maxLen = Math.max(width, maxLen);
		return maxLen;
	}

	/**
	 * This will commit transaction, if any.
	 */
	public void commit()
	{
		// The helper is reset before the commit, so the transaction state is cleared even if
		// commit throws. On failure the connection stays in transaction and the caller gets a
		// DatabaseServerError.
		try
		{
			m_multiTransactionHelper.reset();
			if (transaction != null)
			{
				transaction.commit();
				// Releasing and clearing the field makes the next non-pool statement open a fresh
				// connection with autocommit off.
				close(transaction);
				transaction = null;
			}
		}
		catch (SQLException se)
		{
			se.printStackTrace();
			throw new DatabaseServerError("Commit failed", se);
		}
	}

	/**
	 * Called on every cell by convertToVector. Here it returns the value unchanged and ignores the
	 * column type; a subclass can override it to map values.
	 */
	public Object convertObject(Object rs, int colType)
	{
		return rs;
	}

	/**
	 * Builds a text table: column labels padded to each column width, a dashed rule, then one line
	 * per row with SQL NULL shown as the word null. The table is also written to the log file.
	 * Returns null if the driver throws, and leaves the ResultSet for the caller to close.
	 */
	public String convertToString(ResultSet rs)
	{
		StringBuffer sb = new StringBuffer();
		String sHeader = "";
		String sContains = "";
		try
		{
			ResultSetMetaData rsMetaData = rs.getMetaData();
			int cols = rsMetaData.getColumnCount();
			// Sized cols+1 so that index i matches the 1-based JDBC column number; slot 0 is
			// unused.
			int[] maxLengths = new int[cols + 1];
			for (int i = 1; i <= cols; i++)
			{
				maxLengths[i] = columnWidth(rsMetaData, i);
				sHeader = sHeader + resizeString(
							rsMetaData.getColumnLabel(i),
							maxLengths[i]) + " ";
			}
			sHeader = sHeader + "\n";
			for (int i = 1; i <= cols; i++)
			{
				for (int j = 0; j < maxLengths[i]; j++)
				{
					sHeader = sHeader + "-";
				}
				sHeader = sHeader + " ";
			}
			sb.append(sHeader);
			// Starts the rows on a new line below the dashed rule.
			sContains = sContains + "\n";
			while (rs.next())
			{
				for (int i = 1; i <= cols; i++)
				{
					String cData = rs.getString(i);
					if (rs.wasNull())
						cData = "null";
					// Each cell is cut or space-padded to its column width; with width 5,
					// "abcdefg" becomes "abcde" and "ab" becomes "ab   ".
					sContains = sContains + resizeString(cData, maxLengths[i]) + " ";
				}
				sContains = sContains + "\n";
			}
			ErrorFile.writeLog(sHeader + sContains);
			return sHeader + sContains;
		}
		catch (SQLException e)
		{
			return null;
		}
	}

	/**
	 * Returns the rows as a vector of vectors; SQL NULLs of some column
	 * types are replaced with zero or blank values.
	 */
	public Vector convertToVector(ResultSet rs)
	{
		Vector hset = new Vector();
		Vector h = null;
		Object value = null;
		try
		{
			ResultSetMetaData rsMetaData = rs.getMetaData();
			int cols = rsMetaData.getColumnCount();
			while (rs.next())
			{
				h = new Vector(cols);
				for (int i = 1; i <= cols; i++)
				{
					value = rs.getObject(i);
					// wasNull reports on the last value read, so it must follow getObject
					// directly.
					if (rs.wasNull())
					{
						// Numeric NULLs become zero: BigDecimal for DECIMAL, NUMERIC and BIGINT,
						// Float for REAL, and Integer for INTEGER, SMALLINT and TINYINT. NULLs in
						// LONGVARCHAR and DATE columns become a single space, and NULLs of any
						// other type stay null.
						switch (rsMetaData.getColumnType(i))
						{
							case Types.DECIMAL :
								value = new BigDecimal(0);
								break;
							case Types.LONGVARCHAR :
								value = " ";
								break;
							case Types.NUMERIC :
								value = new BigDecimal(0);
								break;
							case Types.REAL :
								value = new Float(0);
								break;
							case Types.INTEGER :
								value = new Integer(0);
								break;
							case Types.SMALLINT :
								value = new Integer(0);
								break;
							case Types.TINYINT :
								value = new Integer(0);
								break;
							case Types.BIGINT :
								value = new BigDecimal(0);
								break;
							case Types.DATE :
								value = " ";
								break;
							default :
								break;
						}
					}
					h.addElement(
						convertObject(value, rsMetaData.getColumnType(i)));
				}
				// Trims spare capacity, since each row vector is kept and returned to the caller.
				h.trimToSize();
				hset.addElement(h);
			}
		}
		catch (Exception e)
		{
			System.out.println("Returning Vector Exception" + e);
			return null;
		}
		// A query with no rows gives an empty vector, not null.
		hset.trimToSize();
		return hset;
	}

	/**
	 * This will end transaction, if no error.
	 */
	public int endTransaction()
	{
		return m_multiTransactionHelper.endTransaction();
	}

	/**
	 * This will end transaction, if there is no error amoung transactionIds.
	 */
	public int endTransaction(int transactionId)
	{
		return m_multiTransactionHelper.endTransaction(transactionId);
	}

	/**
	 * Unlike the other query methods, this returns the live ResultSet and lets SQLException reach
	 * the caller. It applies the row limit and the query timeout.
	 */
	public ResultSet executeSql(String SelectStatement)
		throws SQLException
	{
		ResultSet rs = null;
		Statement s = null;
		Connection conn = null;

		conn = getConnection();
		try
		{
			s = conn.createStatement();
			s.setMaxRows(getMaxRowLimit());
			s.setQueryTimeout(getQueryTimeOut());
			rs = s.executeQuery(SelectStatement);
		}
		catch (SQLException se)
		{
			// A failed query releases its statement and connection before it is passed on.
			if (s != null)
				s.close();
			close(conn);
			throw se;
		}
		// On success the connection goes back to the manager at once; only the statement and its
		// ResultSet stay open.
		close(conn);
		// The statement stays open until the caller closes the ResultSet.
		s.closeOnCompletion();
		return rs;
	}

	/**
	 * Same result as executeSqlVector, so it is null on blank input or on error.
	 */
	public Collection executeSqlCollection(String SelectStatement)
	{
		return executeSqlVector(SelectStatement);
	}

	/**
	 * Always borrows its own connection, whatever the pool flag. It returns the convertToString
	 * table, an empty string when the query fails, or null when convertToString itself fails.
	 */
	public String executeSqlString(String query)
	{
		ResultSet rs = null;
		Statement s = null;
		String ret = "";
		Connection conn = null;
		try
		{
			conn = getConnection();
			s = conn.createStatement();
			s.setMaxRows(getMaxRowLimit());
			// A timeout of 0 removes the JDBC limit, so this query runs as long as the database
			// allows.
			s.setQueryTimeout(0);
			rs = s.executeQuery(query);
			ret = convertToString(rs);
			return ret;
		}
		catch (SQLException se)
		{
			ErrorFile.writeError(
				"Error Occured in executeSqlString");
			ErrorFile.writeError(query);
		}
		catch (java.lang.NullPointerException ne)
		{
			ErrorFile.writeError(
				"Error Occured in executeSqlString");
			ErrorFile.writeError(query);
		}
		finally
		{
			try
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException se)
			{
				;
			}
			try
			{
				if (s != null)
					s.close();
			}
			catch (SQLException se)
			{
				;
			}
			close(conn);
		}
		return "";
	}

	/**
	 * This method returns a vector of vectors.
	 */
	public Vector executeSqlVector(String Query)
	{
		// A null or whitespace-only query is logged and answered with null.
		if (Query != null && !Query.trim().equals(""))
		{
			trace("select :" + Query);
			ResultSet rs = null;
			Statement s = null;
			Vector hset = null;
			Connection conn = null;
			try
			{
				// In pool mode a connection is borrowed per call. Otherwise the query runs on the
				// held transaction connection, opened with autocommit off if none is held, so it
				// reads on the same connection as pending updates.
				if (pool)
					conn = getConnection();
				else
				{
					if (transaction != null)
						conn = transaction;
					else
					{
						transaction = conn = getConnection();
						transaction.setAutoCommit(false);
					}
				}
				// No query timeout is set on this statement, unlike executeSql and executeUpdate.
				s = conn.createStatement();
				s.setMaxRows(getMaxRowLimit());
				rs = s.executeQuery(Query);
				hset = convertToVector(rs);
			}
			catch (SQLException se)
			{
				System.out.println(se);
				System.out.println("Error in executing Query:" + Query);
				ErrorFile.writeError(
					"Error in executing Query:" + Query);
				ErrorFile.writeError("\nException :" + se);
				hset = null;
			}
			catch (Exception e)
			{
				close(conn);
				System.out.println(e);
				System.out.println("Error in executing Query:" + Query);
				ErrorFile.writeError("Error in executing Query:" + Query);
				ErrorFile.writeError("\nException :" + e);
				hset = null;
			}
			finally
			{
				try
				{
					if (rs != null)
						rs.close();
				}
				catch (SQLException se)
				{
					;
				}
				try
				{
					if (s != null)
						s.close();
				}
				catch (SQLException se)
				{
					;
				}
				// Only a borrowed connection is released here; the held transaction connection
				// stays open for later statements.
				if (pool)
					close(conn);
			}
			return hset;
		}
		else
		{
			ErrorFile.writeError("Query is Null OR Blank");
			return null;
		}
	}

	/**
	 * This method returns a vector of vectors, an empty vector when only
	 * an update count is available, or null.
	 */
	public Vector executeStoredProcedure(String Query)
	{
		// A blank or null call text is logged and answered with null.
		if (Query != null && !Query.trim().equals(""))
		{
			CallableStatement s = null;
			Connection conn = null;
			ResultSet rs = null;
			Vector hset = null;
			Vector vUpdated = null;
			try
			{
				// Always borrows its own connection, so the call runs outside the held transaction
				// connection.
				conn = getConnection();
				s = conn.prepareCall(Query);
				s.setQueryTimeout(0);
				// execute returns true when the first result is a ResultSet; only that first
				// result is read.
				boolean isResults = s.execute();
				if (isResults)
				{
					rs = s.getResultSet();
					hset = convertToVector(rs);
				}
				else
				{
					int updateCount = s.getUpdateCount();
					if (updateCount != -1) // -1 means no detail is available.
					{
						// A known update count gives an empty vector, so a success with no rows
						// differs from the null returned on error.
						vUpdated = new Vector();
					}
					else
					{
						vUpdated = null;
					}
				}
			}
			catch (SQLException se)
			{
				System.out.println(se);
				System.out.println(Query);
				ErrorFile.writeError( "\nError in executing storedProcedure:\n");
				ErrorFile.writeError(Query);
				ErrorFile.writeError("\nException :" + se);
				vUpdated = null;
				hset = null;
			}
			catch (java.lang.NullPointerException ne)
			{
				System.out.println(ne);
				System.out.println(Query);
				ErrorFile.writeError(ne.toString());
				ErrorFile.writeError(Query);
				vUpdated = null;
				hset = null;
			}
			finally
			{
				try
				{
					if (rs != null)
						rs.close();
				}
				catch (SQLException se)
				{
					;
				}
				try
				{
					if (s != null)
						s.close();
				}
				catch (SQLException se)
				{
					;
				}
				close(conn);
			}
			// vUpdated is only set when no ResultSet came back, so it takes priority over hset.
			if (vUpdated != null)
				return vUpdated;
			return hset;
		}
		else{
			ErrorFile.writeError("Storedprocedure is Null OR Blank");
		}
		return null;
	}

	/**
	 * Returns the update count when the call yields no ResultSet, and -1 when it yields one, on a
	 * null pointer, or on blank input. On SQL failure it returns the vendor error code made
	 * negative: code 1234 gives -1234, while zero or a negative code is returned as is.
	 */
	public int executeStoredProcedureInt(String Query)
	{
		int result = -1; 
		if (Query != null && !Query.trim().equals(""))
		{
			CallableStatement s = null;
			Connection conn = null;
			ResultSet rs = null;
			try
			{
				conn = getConnection();
				s = conn.prepareCall(Query);
				s.setQueryTimeout(0);
				boolean isResults = s.execute();
				if (!isResults)
				{
					return s.getUpdateCount();
				}
				else
				{
					return result;
				}
			}
			catch (SQLException se)
			{
				System.out.println(se);
				System.out.println(Query);
				ErrorFile.writeError( "\nError in executing storedProcedure:\n");
				ErrorFile.writeError(Query);
				ErrorFile.writeError("\nException :" + se);

				if(se.getErrorCode() > 0)
					// returning the negative of the sql error code
					return -se.getErrorCode();
				else
					return se.getErrorCode();
			}
			catch (java.lang.NullPointerException ne)
			{
				System.out.println(ne);
				System.out.println(Query);
				ErrorFile.writeError(ne.toString());
				ErrorFile.writeError(Query);
				return result;
			}
			finally
			{
				try
				{
					if (rs != null)
						rs.close();
				}
				catch (SQLException se)
				{
					;
				}
				try
				{
					if (s != null)
						s.close();
				}
				catch (SQLException se)
				{
					;
				}
				close(conn);
			}
		}
		else{
			ErrorFile.writeError("Storedprocedure is Null OR Blank");
		}
		return result;
	}

	/**
	 * Takes an sql update string and executes it
	 *
	 * @return  # rows updated OR -1 if exception OR the negative sql error code OR -999 if the transaction is marked for rollback
	 */
	public int executeUpdate(String InsertQuery)
	{
        // Uses the timeout read from the properties, 10 seconds when none was found.
        return executeUpdate(InsertQuery, getQueryTimeOut());
	}

    /**
     * Takes an sql update string and executes it
     *
     * @param timeout timeout option.  0 means unlimited
     * @return  # rows updated OR -1 if exception OR the negative sql error code OR -999 if the transaction is marked for rollback
     */
    public int executeUpdate(String InsertQuery, int timeout)
    {
        if ((InsertQuery != null) && !InsertQuery.trim().equals(""))
        {
            // Once a transaction is marked for rollback, further updates are refused and -999
            // tells the caller nothing ran.
            if (m_multiTransactionHelper.isForRollback())
            {
                System.out.println("Transaction is for rollback, hence not executing update statement..");
                return -999;
            }
            Connection conn = null;
            trace("update: " + InsertQuery);

            if (databaseConnected)
            {
                Statement s = null;
                try
                {
                    if (pool)
                    {
                        conn = getConnection();
                    }
                    else
                    {
                        // The held connection is reused only while it is open; otherwise a new one
                        // is borrowed with autocommit off and kept, so later updates join it until
                        // commit or rollback.
                        if ((transaction != null) && !transaction.isClosed())
                        {
                            conn = transaction;
                        }
                        else
                        {
                            transaction = conn = getConnection();
                            transaction.setAutoCommit(false);
                        }
                    }

                    s = conn.createStatement();
                    s.setQueryTimeout(timeout);
                    // The row count returned here reaches the caller only after the finally block
                    // has closed the statement and, in pool mode, committed.
                    return s.executeUpdate(InsertQuery);

                }
                catch (SQLException se)
                {
                    System.out.println(InsertQuery);
                    System.out.println(se);
                    ErrorFile.writeError("\nError in executing Update:\n");
                    ErrorFile.writeError(InsertQuery);
                    ErrorFile.writeError("\nError Code :" + se.getErrorCode());

                    if(se.getErrorCode() > 0)
                    // returning the negative of the sql error code
                        return -se.getErrorCode();
                    else
                        return se.getErrorCode();
                }
                catch (Exception e)
                {
                    // Any exception other than SQLException returns -1.
                    return -1;
                }
                finally
                {
                    try
                    {

                        if (s != null)
                        {
                            s.close();
                        }
                        // In pool mode the borrowed connection is committed and released after
                        // every statement, success or failure, and any error in this cleanup is
                        // ignored. In non-pool mode nothing is committed until commit is called.
                        if (pool)
                        {
                            conn.commit();
                            close(conn);
                        }
                    }
                    catch (SQLException se)
                    {
                    }

                }
            }
            else
            {
                // With the flag false, the statement is only printed and 0 is reported as the row
                // count.
                System.out.println("Database  Not connected:");
                System.out.println("*** " + InsertQuery);
                return 0;
            }
        }

        ErrorFile.writeError("Query is Null OR Blank");
        return -1;
    }

	/**
	 * Calls the stored procedure with the given in and out parameters;
	 * out parameter values are stored back into their StoreProcedureInfo.
	 */
	public ResultObject executeUpdate(
		String storedProcedure,
		Collection inParams,
		Collection outParams)
	{
		ResultObject ro = new ResultObject();

		// A blank or null name skips the call and returns error code -1.
		if (storedProcedure != null && !storedProcedure.trim().equals(""))
		{
		if (m_multiTransactionHelper.isForRollback())
		{
			System.out.println("Transaction is for rollback, hence not executing update statement..");
			ro.setErrorCode(-999);
			return ro;
		}
		Connection conn = null;
		trace("update: " + storedProcedure);
		
		if (databaseConnected)
		{
			try
			{
				if(pool)
				{
					conn = getConnection();
				}
				else
				{
					if ((transaction != null) && !(transaction.isClosed()))
							conn = transaction;
						else {
							transaction = conn = getConnection();
							transaction.setAutoCommit(false);
						}
				}
				
				// Both collections must be non-null; a null one throws inside the try and ends as
				// error code -1.
				int inParamCnt = 0, outParamCnt = 0;
				
				if (!inParams.isEmpty()) {
					inParamCnt = inParams.size();
				}
				
				if (!outParams.isEmpty()) {
					outParamCnt = outParams.size();
				}
					
				String placeHolder = "";
					
				// Writes one ? per parameter, joined by commas: 2 in and 1 out parameters give
				// "?,?,?" and the call text "{CALL name (?,?,?) }".
				for (int i =0; i < (inParamCnt + outParamCnt); i++) {
					placeHolder += "?,";
				}
					
				if (placeHolder.length() > 0) {
					placeHolder = placeHolder.substring(0, placeHolder.length() - 1);
				}
					
				CallableStatement cs = conn.prepareCall(
					"{CALL " + storedProcedure + " (" + placeHolder + ") }");
				if (inParamCnt > 0) {
					StoreProcedureInfo[] spInfo = (StoreProcedureInfo[]) inParams.toArray(new StoreProcedureInfo[0]);
					
					for (int i = 0; i < inParamCnt; i++) {
				   	// Each value is bound at the position held in its own entry, so the indexes,
				   	// not the collection order, decide where it goes.
				   	cs.setObject(spInfo[i].getIndex(), spInfo[i].getValue());
					}
				}
					
				if (outParamCnt > 0) {
					StoreProcedureInfo[] spInfo = (StoreProcedureInfo[]) outParams.toArray(new StoreProcedureInfo[0]);
					
					for (int i = 0; i < outParamCnt; i++) {
						// Out positions are registered with the JDBC type code stored in each
						// entry.
						cs.registerOutParameter(spInfo[i].getIndex(), spInfo[i].getType());
					}
				}
				int outCnt = cs.executeUpdate();
				
				// Out values are copied back whatever the update count.
				if (outParamCnt > 0) {
					Iterator out = outParams.iterator();
					while( out.hasNext()) {
						StoreProcedureInfo con = (StoreProcedureInfo) out.next();
						// Each entry's value is replaced in place, and the same collection goes
						// back to the caller in the ResultObject.
						con.setValue(cs.getObject(con.getIndex()));
					}
				}
							
				cs.close();
				// On success the error-code field carries the update count from executeUpdate.
				ro.setErrorCode(outCnt);
				ro.setObject(outParams);

			}
			catch (SQLException se)
			{
				System.out.println(se);
				ErrorFile.writeError("\nError in executing Update:\n");
				ErrorFile.writeError(
					"\nError Code :" + se.getErrorCode());
				if(se.getErrorCode() > 0)
					// returning the negative of the sql error code
					ro.setErrorCode(-se.getErrorCode());
				else
					ro.setErrorCode(se.getErrorCode());
			}
			catch (Exception e)
			{
				// Any non-SQL exception, including one from a null collection, is reported as -1.
				ro.setErrorCode(-1);
			}
			finally
			{
				try
				{
					// As in the plain update, pool mode commits and releases after every call.
					if (pool)
					{
						conn.commit();
						close(conn);
					}
				}
				catch (SQLException se)
				{
				}

			}
		}

	}
	else
	{
		ErrorFile.writeError("Query is Null OR Blank");
		ro.setErrorCode(-1);
	}
	return ro;

	}

	 /**
	  * Callers return the connection through close(Connection).
	  */
	 public Connection getConnection()
	 {
		 return getConnectionManager().getConnection();
	 }

	 private ConnectionManager getConnectionManager()
	 {
		 // Looked up by the database name on every call.
		 return ConnectionManager.getSharedInstance(databasename);
	 }

	 /**
		* Method to get the Database Date
		*/
	 public Date getCurrentDBDate()
	 {
		 Connection conn = null;
		 Statement stmt = null;
		 ResultSet rs = null;

		 java.sql.Date d = null;
		 // This query text is fixed and does not go through the QueryMaker.
		 String sSql = "select getdate() from dual";
		 try
		 {
			 conn = getConnection();
			 stmt = conn.createStatement();
			 stmt.setQueryTimeout(getQueryTimeOut());
			 rs = stmt.executeQuery(sSql);
			 // Only the first column of the first row is read; any SQLException is logged and the
			 // method returns null.
			 rs.next();
			 d = rs.getDate(1);
		 }
		 catch (SQLException se)
		 {
			 ErrorFile.writeError( "\nError in getting date:\n");
			 ErrorFile.writeError(sSql);
			 ErrorFile.writeError("\nException :" + se);
		 }
		 catch (java.lang.NullPointerException ne)
		 {
		 }
		 finally
		 {
			 if (rs != null)
			 {
				 try
				 {
					 rs.close();
				 }
				 catch (SQLException se)
				 {
				 }
			 }
			 if (stmt != null)
			 {
				 try
				 {
					 stmt.close();
				 }
				 catch (SQLException se)
				 {
				 }
			 }
			 if (conn != null)
				 close(conn);
		 }
		 return d;
	 }

	 public String getCurrentDate()
	 {
		 return getCurrentDate(DateFormat.MM_DD_YYYY);
	 }

	 public String getCurrentDate(DateFormat dateFormat)
	 {
		 Connection conn = null;
		 Statement stmt = null;
		 ResultSet rs = null;

		 String d = "";
		 // Goes through the overridable getCurrentDateSql, and the database formats the date
		 // string.
		 String sSql = getCurrentDateSql(dateFormat);
		 try
		 {
			 conn = getConnection();
			 stmt = conn.createStatement();
			 stmt.setQueryTimeout(getQueryTimeOut());
			 rs = stmt.executeQuery(sSql);
			 rs.next();
			 d = rs.getString(1);
		 }
		 catch (SQLException se)
		 {
			 ErrorFile.writeError( "\nError in getting date:\n");
			 ErrorFile.writeError(sSql);
			 ErrorFile.writeError("\nException :" + se);
		 }
		 catch (java.lang.NullPointerException ne)
		 {
		 }
		 finally
		 {
			 if (rs != null)
			 {
				 try
				 {
					 rs.close();
				 }
				 catch (SQLException se)
				 {
				 }
			 }
			 if (stmt != null)
			 {
				 try
				 {
					 stmt.close();
				 }
				 catch (SQLException se)
				 {
				 }
			 }
			 if (conn != null)
				 close(conn);
		 }
		 // Stays the empty string when the query fails.
		 return d;
	 }

	 protected String getCurrentDateSql(DateFormat dateFormat)
	 {
		 return m_queryMaker.getCurrentDateSql(dateFormat.getId());
	 }

	 public String getCurrentDateTime()
	 {
		 return getCurrentDateTime(DateFormat.MM_DD_YYYY_HH_MM_SS);
	 }

	 public String getCurrentDateTime(DateFormat dateFormat)
	 {
		 Connection conn = null;
		 Statement stmt = null;
		 ResultSet rs = null;

		 String d = "";
		 // Calls the QueryMaker directly instead of going through a protected hook.
		 String sSql = m_queryMaker.getCurrentDateTimeSql(dateFormat.getId());
		 try
		 {
			 conn = getConnection();
			 stmt = conn.createStatement();
			 stmt.setQueryTimeout(getQueryTimeOut());
			 rs = stmt.executeQuery(sSql);
			 rs.next();
			 d = rs.getString(1);
		 }
		 catch (SQLException se)
		 {
			 ErrorFile.writeError("\nError in getting date:\n");
			 ErrorFile.writeError(sSql);
			 ErrorFile.writeError("\nException :" + se);
		 }
		 catch (java.lang.NullPointerException ne)
		 {
		 }
		 finally
		 {
			 if (rs != null)
			 {
				 try
				 {
					 rs.close();
				 }
				 catch (SQLException se)
				 {
				 }
			 }
			 if (stmt != null)
			 {
				 try
				 {
					 stmt.close();
				 }
				 catch (SQLException se)
				 {
				 }
			 }
			 if (conn != null)
				 close(conn);
		 }
		 return d;
	 }

	 public String getCurrentMonthDate()
	 {
		 // Runs the same query and format as getCurrentDate().
		 return getCurrentDate(DateFormat.MM_DD_YYYY);
	 }

	 /**
	  * Yields the same SQL as getCurrentDateSql for the given format.
	  */
	 protected String getCurrentMonthDateSql(DateFormat dateFormat)
	 {
		 return m_queryMaker.getCurrentDateSql(dateFormat.getId());
	 }

	 public String getCurrentTime()
	 {
		 // Time is fetched through getCurrentDate with the time-only format, so its SQL also comes
		 // from getCurrentDateSql.
		 return getCurrentDate(DateFormat.HH_MM_SS);
	 }

	 protected String getCurrentTimeSql(DateFormat dateFormat)
	 {
		 return m_queryMaker.getCurrentDateSql(dateFormat.getId());
	 }

	 /**
		* Reads QueryTimeOut from the &lt;dbName&gt;Reader properties; keeps the
		* current timeout when it is missing.
		*/
	 protected int getDBQueryTimeout(String dbName)
	 {
		 String _querytimeout;
		 try
		 {
			 _querytimeout =
				 ResourceBundle.getBundle(dbName + "Reader").getString(
					 "QueryTimeOut");
		 }
		 catch (MissingResourceException e)
		 {
			 // As in the constructor, a null key is treated as the file being absent and any other
			 // key as the property being missing.
			 if (e.getKey() == null)
			 {
				 String errMsg =
					 "Property file: "
						 + dbName
						 + "Reader.properties not found in classpath, check the classpath.";
				 System.out.println(errMsg);
				 ErrorFile.writeLog(errMsg);
				 ErrorFile.writeError(errMsg);
			 }
			 else
			 {
				 String errMsg =
					 "Property Key "
						 + e.getKey()
						 + " not found in "
						 + dbName
						 + "Reader.properties file. "
						 + " Taking the default value to MSSQL out of (MSSQL, ORACLE & DB2) ";
				 System.out.println(errMsg);
				 ErrorFile.writeLog(errMsg);
				 ErrorFile.writeError(errMsg);
			 }
			 // Returns the field unchanged, 10 unless it was set earlier.
			 return querytimeout;
		 }
		 // A non-numeric value throws NumberFormatException out of this method, and so out of the
		 // constructor.
		 querytimeout = Integer.parseInt(_querytimeout);
		 return querytimeout;
	 }

	 public String getDatabaseName()
	 {
		 return databasename;
	 }
	 public DatabaseType getDatabaseType()
	 {
		 return m_databaseType;
	 }
	 /**
	  * The default 0 means no row limit under JDBC setMaxRows.
	  */
	 public int getMaxRowLimit()
	 {
		 return maxrows;
	 }

	 public String getNextDate(int numberOfDays, int numberOfMonths)
	 {
		 return getNextDate(DateFormat.MM_DD_YYYY,
			 numberOfDays,
			 numberOfMonths);
	 }

	 public String getNextDate(
		 DateFormat dateFormat,
		 int numberOfDays,
		 int numberOfMonths)
	 {
		 Connection conn = null;
		 Statement stmt = null;
		 ResultSet rs = null;

		 String d = "";
		 // The day and month offsets go to the QueryMaker, so the database does the date
		 // arithmetic in its own dialect.
		 String sSql = getNextDateSql(dateFormat, numberOfDays, numberOfMonths);
		 try
		 {
			 conn = getConnection();
			 stmt = conn.createStatement();
			 stmt.setQueryTimeout(getQueryTimeOut());
			 rs = stmt.executeQuery(sSql);
			 rs.next();
			 d = rs.getString(1);
		 }
		 catch (SQLException se)
		 {
			 ErrorFile.writeError( "\nError in getting date:\n");
			 ErrorFile.writeError(sSql);
			 ErrorFile.writeError("\nException :" + se);
		 }
		 catch (java.lang.NullPointerException ne)
		 {
		 }
		 finally
		 {
			 if (rs != null)
			 {
				 try
				 {
					 rs.close();
				 }
				 catch (SQLException se)
				 {
				 }
			 }
			 if (stmt != null)
			 {
				 try
				 {
					 stmt.close();
				 }
				 catch (SQLException se)
				 {
				 }
			 }
			 if (conn != null)
				 close(conn);
		 }
		 return d;
	 }

	 protected String getNextDateSql(
		 DateFormat dateFormat,
		 int numberOfDays,
		 int numberOfMonths)
	 {
		 return m_queryMaker.getNextDateSql(
			 dateFormat.getId(),
			 numberOfDays,
			 numberOfMonths);
	 }

	 public boolean getPool()
	 {
		 return pool;
	 }
	 public QueryMaker getQueryMaker()
	 {
		return m_queryMaker;
	 }
	 public int getQueryTimeOut()
	 {
		 return querytimeout;
	 }

	 public int getTransactionLevel()
	 {
		 return m_multiTransactionHelper.getTransactionLevel();
	 }
	 public String getUserName()
	 {
		 return null;
	 }
	 public boolean isAutoCommit()
	 {
		 boolean ret = false;
		 try
		 {
			 // Without a held connection the mode answers, as the next statement will run in it. It
			 // returns false if the driver throws.
			 if ((transaction == null) || transaction.isClosed())
				 return pool;
			 // With an open held connection, the driver's own setting is reported.
			 ret = transaction.getAutoCommit();

		 }
		 catch (SQLException se)
		 {
			 ErrorFile.writeError(
				 this.getClass()
					 + " Error occured in getAutoCommit ");
		 }
		 return ret;
	 }
	 /**
		* @return boolean Returns true if the database is connected
		*/
	 public boolean isDatabaseConnected()
	 {

		 return databaseConnected;
	 }

	 /**
	  * Appends with no separator; logln adds the newline.
	  */
	 public synchronized void log(String message)
	 {
		 formattedResult += message;
	 }

	 /**
		* Formats and logs both the header and body of a ResultSet.  Should
		* work for any sql SELECT statement.
		*/
	 private void logResultSet(ResultSet rs) throws SQLException
	 {
		 logln(
			 "\n\n-----------------------------------------------------------------------------------------------\n");
		 boolean firstLoop = true;
		 int cols = 0;
		 int[] maxLengths = null;

		 // The header is built on the first row, so an empty result logs only the opening rule
		 // line.
		 while (rs.next())
		 {
			 if (firstLoop)
			 {
				 ResultSetMetaData rsMetaData = rs.getMetaData();
				 cols = rsMetaData.getColumnCount();
				 maxLengths = new int[cols + 1];
				 String sHeader = "";

				 for (int i = 1; i <= cols; i++)
				 {
					 maxLengths[i] = columnWidth(rsMetaData, i);
					 sHeader +=
						 resizeString(
							 rsMetaData.getColumnLabel(i),
							 maxLengths[i])
							 + " ";
				 }
				 sHeader += "\n";
				 for (int i = 1; i <= cols; i++)
				 {
					 for (int j = 0; j < maxLengths[i]; j++)
					 {
						 sHeader += "-";
					 }
					 sHeader += " ";
				 }
				 logln(sHeader);
				 firstLoop = false;
			 }

			 String body = "";
			 for (int i = 1; i <= cols; i++)
			 {
				 String cData = rs.getString(i);
				 if (rs.wasNull())
				 {
					 cData = "null";
				 }
				 body += resizeString(cData, maxLengths[i]) + " ";
			 }
			 logln(body);
		 }
	 }

	 /**
		* Logs the update count of a successful SQL INSERT, DELETE, or
		* UPDATE statement.
		*/
	 private void logUpdateCount(int updateCount) throws SQLException
	 {
		 logln("\n\n-----\n");
		 logln("Update Count is " + updateCount + ".");
	 }

	 private void logWarnings(SQLWarning sqlWarning) throws SQLException
	 {
	 }

	 /**
		* Appends a line of text to the log.
		*/
	 void logln(String aLine)
	 {
		 log(aLine + "\n");
	 }

	 /**
	  * Manual check: prints the current date and time from the Billing database and how the
	  * QueryMaker formats several date and time strings, then exits the JVM.
	  */
	 public static void main(String[] args)
	 {
		 DefaultReader r = new DefaultReader("Billing");
		 System.out.println("getCurrentDate(): " + r.getCurrentDate());
		 System.out.println(
			 "getCurrentDate(HH_MM_SS): " + r.getCurrentDate(DateFormat.HH_MM_SS));
		 System.out.println("getCurrentTime(): " + r.getCurrentTime());
		 QueryMaker qm = r.getQueryMaker();
		 System.out.println(
			 "makeDate(\"12/1/2001\") = " + qm.makeDate("12/1/2001"));
		 System.out.println(
			 "makeDate(\"12/01/2001\") = " + qm.makeDate("12/01/2001"));
		 System.out.println("makeDate(\"12/1/01\") = " + qm.makeDate("12/1/01"));
		 System.out.println(
			 "makeDate(\"12/01/01\") = " + qm.makeDate("12/01/01"));
		 System.out.println(
			 "makeDate(\"12/1/2001\",\"12:00:12\") = "
				 + qm.makeDate("12/1/2001", "12:00:12"));
		 System.out.println(
			 "makeDate(\"12/01/2001\",\"12:00:12\") = "
				 + qm.makeDate("12/01/2001", "12:00:12"));
		 System.out.println(
			 "makeDate(\"12/1/01\",\"12:00:12\") = "
				 + qm.makeDate("12/1/01", "12:00:12"));
		 System.out.println(
			 "makeDate(\"12/01/01\",\"12:00:12\") = "
				 + qm.makeDate("12/01/01", "12:00:12"));
		 System.out.println(
			 "makeDate(\"12/1/2001\",\"2:00:12\") = "
				 + qm.makeDate("12/1/2001", "2:00:12"));
		 System.out.println(
			 "makeDate(\"12/01/2001\",\"02:0:12\") = "
				 + qm.makeDate("12/01/2001", "02:0:12"));
		 System.out.println(
			 "makeDate(\"12/1/01\",\"2:0:12\") = "
				 + qm.makeDate("12/1/01", "2:0:12"));
		 System.out.println(
			 "makeDate(\"12/01/01\",\"02:0:12\") = "
				 + qm.makeDate("12/01/01", "02:0:12"));
		 System.out.println(
			 "makeDate(\"12/1/2001\",\"2:00:12\") = "
				 + qm.makeDate("12/1/2001", "2:00:12"));
		 System.out.println(
			 "makeDate(\"12/01/2001\",\"02:0:12\") = "
				 + qm.makeDate("12/01/2001", "02:0:12"));
		 System.out.println(
			 "makeDate(\"12/1/01\",\"2:0:12\") = "
				 + qm.makeDate("12/1/01", "2:0:12"));
		 System.out.println(
			 "makeDate(\"12/01/01\",\"02:0:12\") = "
				 + qm.makeDate("12/01/01", "02:0:12"));
		 System.exit(0);
	 }
	 /**
	 * Returns the string, truncated or appended with padding characters so
	 * that the resulting string is exactly 'length' characters long.
	 */
	private String resizeString(String s, int length)
	{
		// A null string is treated as empty, so it comes back as all spaces.
		if (s == null)
			s = "";
		int slen = s.length();
		String buffer;

		if (slen > length)
			buffer = s.substring(0, length);
		else
			buffer = s;

		// When the string was cut, length - slen is negative and no padding is added; "ab" with
		// length 5 gets 3 spaces.
		for (int i = length - slen; i > 0; i--)
			buffer += " ";

		return buffer;
	}

	 /**
	  * Resets the helper first, then rolls back and releases the held connection. An SQLException
	  * is only logged, and the field then keeps its reference.
	  */
	 public void rollback()
	 {
		 try
		 {
			 m_multiTransactionHelper.reset();
			 if (transaction != null)
			 {
				 transaction.rollback();
				 close(transaction);
				 transaction = null;
			 }
		 }
		 catch (SQLException se)
		 {
			 ErrorFile.writeError(
				 this.getClass()
					 + "Error occured in rollback");
		 }
	 }

	 /**
	  * False only switches to held-connection mode; the next update or vector query opens the
	  * connection. True turns autocommit on for a held connection, which under JDBC commits
	  * pending work, then releases it and returns to pool mode.
	  */
	 public void setAutoCommit(boolean autoCommit)
	 {
		 try
		 {
			 if (autoCommit == false)
			 {
				 pool = false;
			 }
			 else
			 {
				 if (transaction != null)
				 {
					 transaction.setAutoCommit(true);
					 close(transaction);
					 transaction = null;
				 }
				 pool = true;
			 }
		 }
		 catch (SQLException se)
		 {
			 ErrorFile.writeError(
				 this.getClass()
					 + "Error occured in commit");
		 }
	 }
	 /**
		* @param numrows int
		*/
	 public void setMaxRowLimit(int numrows)
	 {
		 maxrows = numrows;
	 }

	 /**
	  * Changes the mode without touching any held connection, unlike setAutoCommit.
	  */
	 public void setPool(boolean pool)
	 {
		 this.pool = pool;
	 }
	 public String toString()
	 {
		 return "DefaultReader:" + getClass().getName();
	 }

	 /**
	  * Prints only when Global.DEBUG is set.
	  */
	 public void trace(Object Query)
	 {
		 if (Global.DEBUG)
			 System.out.println(Query);
	 }
 }
