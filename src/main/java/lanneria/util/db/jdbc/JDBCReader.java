package lanneria.util.db.jdbc;

import lanneria.util.ResultObject;
import lanneria.util.db.DatabaseType;
import lanneria.util.db.DateFormat;
import lanneria.util.db.MultiTransactionHelper;
import lanneria.util.db.QueryMaker;
import lanneria.util.db.QueryMakerFactory;
import lanneria.util.db.Reader;
import lanneria.util.db.rscollection.ResultSetCollection;

import java.sql.Connection;
import java.util.Collection;
import java.util.Vector;

import registration.server.ConnectionException;
import registration.server.ConnectionManager;
import registration.server.IConnectionManager;
import registration.server.Jdbc2;
import registration.server.RMIServerLogger;

/**
 * Reader implementation that works on a JDBC connection obtained
 * from the registration server connection manager.
 */


public class JDBCReader
	  implements Reader
{


	  private transient IConnectionManager m_connectionManager;
	  private transient String m_strDatabase;
	  private transient QueryMaker m_queryMaker;
	  private transient MultiTransactionHelper m_multiTransactionHelper;
	  private Jdbc2 m_jdbc2;
	  private transient int m_nMaxRowCount;


	  /** Creates a new JDBCReader instance.
	   *  Set up JDBC
	   */
	 public JDBCReader(String databaseName)
	 {
		 m_strDatabase = databaseName;
		 m_connectionManager = ConnectionManager.getConnectionManager(m_strDatabase, true);
		 try {
			 // If this fails, m_jdbc2 stays null and construction continues; methods that check
			 // the connection then only log and return their default, such as null, -1 or false.
			 m_jdbc2	 = m_connectionManager.getConnection();
		 } catch(ConnectionException e){
			 println(" **** get JDBC Connnection Failed ****");
		 }

	    // The query maker comes from the manager's database type, so it is set even without a
	    // connection.
	    m_queryMaker = getNewQueryMaker(m_connectionManager.getDatabaseType());

	    m_multiTransactionHelper = new MultiTransactionHelper(this);
	    // Zero is the initial row limit; only setMaxRowLimit changes it.
	    m_nMaxRowCount = 0;
	   }
	/**
	* Aborts a transaction.  And if the
	* parameter to abort is true, commits
	* otherwise rollbacks the transaction.
	*/
   public void abortTransaction(boolean commit)
   {
       println("Transaction level before abortTransaction: " + m_multiTransactionHelper.getTransactionLevel());
       if(m_multiTransactionHelper.isInTransaction())
       {
		   // Only acts inside a transaction: true commits, false rolls back, then auto-commit is
		   // turned back on and the helper is reset.
		   if(commit)
	           commit();
	       else
	           rollback();
	
	       setAutoCommit(true);
	       m_multiTransactionHelper.reset();
	   }else
	   {
	   	println("Manager not in transaction, level: " +  m_multiTransactionHelper.getTransactionLevel());
	   }

       println("Transaction level after abortTransaction: " + m_multiTransactionHelper.getTransactionLevel());
       return;
   }
       
   public int beginTransaction()
   {
       return m_multiTransactionHelper.beginTransaction();
   }
   

	/**
	 * Clears any accumulated error status. No error is returned by this implemetation.
	 */
	public void clearError()
	{
		m_multiTransactionHelper.clearError();
	}


	/**
	 * Closes this Reader instance. Releases the connection back to the
	 * connection manager.
	 */
	public void close()
	{
		// release connection back to the connection manager
		try {
			// A reader already closed, or never connected, has nothing to give back.
			if (getJdbcInstance() != null)
				m_connectionManager.releaseConnection(getJdbcInstance());
		} catch(ConnectionException e){
			RMIServerLogger.printThrowable("JDBCReader: Error in releasing connection: ", e, RMIServerLogger.INFO);
		}
		
		// Later calls find no connection and return their defaults.
		m_jdbc2	 = null;

	}
	
	   public void close(Connection connection)
	   {
	       // The argument is ignored; this reader's own connection is released.
	       close();
	   }


	/**
	 * Commits any preceding changes made to the database.
	 */
	public void commit()
	{
		// The helper is reset first, so transaction state is cleared even when there is no
		// connection to commit.
		m_multiTransactionHelper.reset();
		if (getJdbcInstance() != null) {
			getJdbcInstance().commit();
		} else {
			println("JDBC Connection not found ");
        }
	}

	/**
	* Ends a transaction
	* @return, returns the transaction level
	*/
   public int endTransaction()
   {
       return m_multiTransactionHelper.endTransaction();
   }

   public int endTransaction(int transactionLevel)
   {
       return m_multiTransactionHelper.endTransaction(transactionLevel);
   }



	/**
	* Executes a SQL command and returns its result set.
	*/
	public java.sql.ResultSet executeSql(String sql)
	{
		// issue the SQL command and return result
		java.sql.ResultSet rset = null;
		if (getJdbcInstance() != null) {
			rset = getJdbcInstance().execSQLCommand(sql);
		} else {
			println("JDBC Connection not found ");
	    }
		return rset;
	}

	/**
	 * Executes a SQL command and wraps the result set in a collection.
	 */
	public Collection executeSqlCollection(String sql)
	{
		ResultSetCollection rset = null;
		java.sql.ResultSet result = executeSql(sql);
		if(result != null)
		{
			rset = new ResultSetCollection(result);
		}
		return rset;
	}

	/**
	* Executes a SQL command.
	* Returns the first value in the statement.
	*/
	public String executeSqlString(String sql)
	{
		// issue the SQL command and return result
		String strResult = null;
		if (getJdbcInstance() != null) {
			strResult = getJdbcInstance().execSQLCommandString(sql);
		} else {
			println("JDBC Connection not found ");
		}
		return strResult;
	}

	/**
	* Executes a SQL command. java.sql.ResultSet not easily accessed so method returns a vector of vectors
	*/
	public Vector executeSqlVector(String sql)
	{
		// issue the SQL command and return result
		Vector vector = null;
		if (getJdbcInstance() != null) {
			vector = getJdbcInstance().execSQLVector(sql);
		} else {
			println("JDBC Connection not found ");
	    }
		return vector;
	}

	/**
	 * Exects a stored procedure
	 * 
	 */
    public Vector executeStoredProcedure(String sProcedure)
	{
		Vector vector =null;
		if (getJdbcInstance() != null) {
			vector = getJdbcInstance().executeStoredProcedure(sProcedure);
		} else {
			println("JDBC Connection not found ");
		}
		return vector;		
	}

	  /**
	   * Executes a stored procedure that does not return
	   * a resultset, only an int.
	   *
	   */
	  public int executeStoredProcedureInt(String sProcedure)
	  {
		  // -1 is returned when there is no connection.
		  int value = -1;
		  if (getJdbcInstance() != null) {
			  value = getJdbcInstance().executeStoredProcedureInt(sProcedure);
		  } else {
			  println("JDBC Connection not found ");
		  }
		  return value;
	  }


	/**
	 * Executes the specified SQL update statement.
	 */
	public int executeUpdate(String sqlStmt)
	{
		int returnValue = -1;
        // While the helper marks the transaction for rollback, no update runs and -999 is
        // returned, distinct from -1 for a missing connection.
        if (m_multiTransactionHelper.isForRollback())
        {
			System.out.println("Transaction is for rollback, hence not executing update statement..");
            returnValue = -999;
        }
        else
        {
			if (getJdbcInstance() != null) {
					returnValue = getJdbcInstance().executeUpdate(sqlStmt);
			} else {
					println("JDBC Connection not found ");
			}


        }
		return returnValue;
	}

	/**
	 * Executes the specified SQL update statement.
	 */
	public int executeUpdate(String sqlStmt, int timeout)
	{
		// The timeout has no effect.
		return executeUpdate(sqlStmt);
	}

	public ResultObject executeUpdate(String sql, java.util.Collection parameters, java.util.Collection updatePositions)
	{
		// Error code -1 stays when there is no connection; -999 is set when marked for rollback.
		ResultObject result = new ResultObject(-1, null);
		if (m_multiTransactionHelper.isForRollback())
		{
			System.out.println("Transaction is for rollback, hence not executing update statement..");
			result.setErrorCode(-999);
		}
		else
		{
			if (getJdbcInstance() != null) {
					result = getJdbcInstance().executeUpdate(sql, parameters, updatePositions);
			} else {
					println("JDBC Connection not found ");
			}
		}
		return result;
	}
	
	/**
	 * Signifies no more references to this object.
	 */
	protected void finalize()
	{
		// Releases the connection if the caller never closed this reader.
		close();
	}

	/**
	* Executes a SQL command and returns the first column of the first row as a string.
	*/
	protected String fireAndReturnFirstElement(String stringSql)
	{
		String stringResult = null;
		Vector returnVector = executeSqlVector(stringSql);

		if(returnVector != null && !returnVector.isEmpty())
		{
			Vector aRow = (Vector) returnVector.firstElement();
			// Null when there are no rows; the cast expects the first column to be a String.
			stringResult = (String) aRow.firstElement();
		}

		return stringResult;
	}

	/**
	 * Gets a Connection instance.
	 */
	public Connection getConnection()
	{
		if (getJdbcInstance() != null) {
				return getJdbcInstance().getConnection();
		} else {
				println("JDBC Connection not found ");
		}
		return null;
	}

	public java.util.Date getCurrentDBDate()
	{
		String stringSql = "select getdate() from dual";
		// Without a connection executeSqlVector returns null, giving a NullPointerException here;
		// an empty result makes firstElement throw NoSuchElementException.
		Vector aRow = (Vector) executeSqlVector(stringSql).firstElement();
		return (java.util.Date) aRow.firstElement();
	}


	/**
	* Gets the current date.
	*/
	public String getCurrentDate() {
	   return (  getCurrentDate(DateFormat.MM_DD_YYYY)  );
	}


	/**
	* Gets the current date for the specified format
	*/
	public String getCurrentDate(DateFormat dateFormat) {

	   return (fireAndReturnFirstElement(getQueryMaker().getCurrentDateSql(dateFormat.getId())));
	}


	/**
	* Gets the current dat/time.
	*/
	public String getCurrentDateTime() {
	   return (  getCurrentDateTime(DateFormat.DD_MM_YYYY_HH_MM_SS));
	}


	/**
	* Gets the current date/time for the specified format.
	*/
	public String getCurrentDateTime(DateFormat dateFormat) {

	   return (fireAndReturnFirstElement(  m_queryMaker.getCurrentDateTimeSql(dateFormat.getId())   ));

	   }


	/**
	* Gets the current time.
	*/
	public String getCurrentTime() {
	   // The time is fetched through the date query with the HH_MM_SS format.
	   return (  getCurrentDate(DateFormat.HH_MM_SS));
	}


	/**
	* Gets the database name.
	*/
	public String getDatabaseName()
	{
		return m_strDatabase;
	}


	/**
	* Gets the database type.
	*/
	public DatabaseType getDatabaseType()
	{
	    return m_connectionManager.getDatabaseType();
	}


    private Jdbc2 getJdbcInstance()
	{
		return m_jdbc2;
	}


	public int getMaxRowLimit()
	{
		return m_nMaxRowCount;
	}


	/**
	* Gets a new instance of QueryMaker.
	*/
	private QueryMaker getNewQueryMaker(DatabaseType databaseType)
	{

	   // initialize query maker
	   QueryMakerFactory queryMakerFactory = new QueryMakerFactory();
	   QueryMaker queryMaker = queryMakerFactory.getQueryMaker(databaseType);
	   return queryMaker;
	}
		
	  public String getNextDate(int amount, int dateFieldId) {
	    return getNextDate(DateFormat.MM_DD_YYYY, amount, dateFieldId);
	  }


	  public String getNextDate(DateFormat dateFormat, int amount, int dateFieldId) {
		  return (fireAndReturnFirstElement(getQueryMaker().getNextDateSql(dateFormat.getId(), amount, dateFieldId)));
	  }
		
	public boolean getPool()
	{
		// Always false; setPool ignores its argument.
		return false;
	}


	/**
	* Gets Query maker used by the reader.
	*/
	public QueryMaker getQueryMaker()
	{
		return m_queryMaker;
	}


	public int getTransactionLevel()
	{
		return m_multiTransactionHelper.getTransactionLevel();
	}
	

	/**
	* Answers if this reader is in auto commit mode.
	*/
	public boolean isAutoCommit()
	{
		boolean autoCommit = false;
		if (getJdbcInstance() != null) {
			autoCommit =  getJdbcInstance().isAutoCommit();
		} else {
			println("JDBC Connection not found ");
	    }
		return autoCommit;
	}

	public boolean isDatabaseConnected()
	{
		// Always true, whatever the connection state.
		return true;

	}

	private void println(String strRemark)
	{
	  System.out.println("JDBCReader: " + strRemark);
	}


	  /**
	   * Execute a rollback command; this assumes that a transaction has begun. After rollback,
	   * may want to setAutoCommit(true).
	   */
	  public void rollback()
	  {
		  m_multiTransactionHelper.reset();
		  if (getJdbcInstance() != null) {
				getJdbcInstance().rollback();
		  } else {
				println("JDBC Connection not found ");
		    }
	  }
	  

	/**
	* Sets the auto commit mode for this Reader instance.
	*/
	public void setAutoCommit(boolean autoCommit)
	{
		if (getJdbcInstance() != null) {
				getJdbcInstance().setAutoCommit(autoCommit);
		} else {
				println("JDBC Connection not found ");
		}
	}


	public void setMaxRowLimit(int maxLimit)
	{
		m_nMaxRowCount = maxLimit;
		if (getJdbcInstance() != null) {
				getJdbcInstance().setMaxRowLimit(m_nMaxRowCount);
		} else {
				println("JDBC Connection not found ");
		}
	}


	public void setPool(boolean pool)
	{
	}
}
