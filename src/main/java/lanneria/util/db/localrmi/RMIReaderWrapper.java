package lanneria.util.db.localrmi;

import lanneria.util.ResultObject;
import lanneria.util.db.DatabaseServerError;
import lanneria.util.db.DatabaseType;
import lanneria.util.db.DateFormat;
import lanneria.util.db.QueryMaker;
import lanneria.util.db.Reader;

import java.rmi.ConnectException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

/**
 * This is a simple wrapper for the RMI readers.
 */
public class RMIReaderWrapper implements lanneria.util.db.Reader
{
  /**
   * Assigned only through setReader, which also refreshes the cached query maker.
   */
  private registration.server.Reader m_rmiReader;
  /**
   * Copy cached when the reader is set. It is null when the reader is null or the remote lookup
   * failed.
   */
  private QueryMaker m_queryMaker;

  
  /**
   * Constructor for RMIReaderWrapper.
   */
  public RMIReaderWrapper(registration.server.Reader reader)
  {
    super();
    // Goes through setReader so that the query maker is cached at construction time.
    setReader(reader);
  }// end RMIReaderWrapper()

  /**
   * This method has been overrridden to abort a transaction.
   * @param preserveBeginEndCount tells the method to keep the count the same or
   * set the count back to 0 (zero).
   */
  public void abortTransaction(boolean preserveBeginEndCount) 
  {
    // ConnectException extends RemoteException, so its catch has to come before the general one;
    // the compiler rejects the reverse order. In the methods below, remote exceptions are logged
    // and a fallback value is returned in their place, except in commit, rollback and executeSql,
    // which pass the failure on to the caller.
    try
    {
      m_rmiReader.abortTransaction(preserveBeginEndCount);
    }// end try
    catch(ConnectException e)
    {
      // This only logs. The call is not retried and the reader is not replaced.
      reconnect(e);
    } // end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
  }  // end abortTransaction()
  
  
  /**
   * This method has been overrridden to start a transaction.
   */
  public int beginTransaction() 
  {
    try
    {
      return m_rmiReader.beginTransaction();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // A failed remote call of either kind returns -1.
    return -1;
  }  // end beginTransaction()
    

  /**
   * This method clears any errors that may have occurred during a prepared
   * statement execution.
   */
  public void clearError()
  {
    try
    {
      m_rmiReader.clearError();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
  }// end clearError()


  /**
   * This method closes the wrapped reader.
   */
  public void close()
  {
    try
    {
      m_rmiReader.close();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
  }// end close()

  /**
	 * Closes a datbase connection.
   * @param connection the connection to close.
   */
	public void close(Connection connection)
  {
    try
    {
      m_rmiReader.close(connection);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
	}// end close()


  /**
   * This method has been overridden to commit a transaction.
   */
	public void commit()
  {
    try
    {
      m_rmiReader.commit();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
      throw new DatabaseServerError("Error in RMIReaderWrapper: " + e, e);
    }// end catch
    catch(RemoteException e)
    {
      throw new DatabaseServerError("Error in RMIReaderWrapper: " + e, e);
    }// end catch
	}  // end commit()


  /**
   * This method has been overridden to end transaction.
   */
  public int endTransaction()
  {
    try
    {
      return m_rmiReader.endTransaction();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // -1 on failure, as in beginTransaction.
    return -1;
  }  // end endTransaction()


  /**
   * This method has been overridden to end a transaction.
   */
  public int endTransaction(int commitMode)
  {
    try
    {
      return m_rmiReader.endTransaction(commitMode);

    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // -1 on failure, as in beginTransaction.
    return -1;
  }// end endTransaction()


  /**
	 * This method executes and SQL string and returns the ResultSet.
   * @return java.sql.ResultSet ResultSet from the query
   * @param sql java.lang.String SQL to execute.
   */
  public ResultSet executeSql(String sql) throws SQLException
  {
    try
    {
      // Only remote exceptions are caught here. An SQLException from the call passes on to the
      // caller.
      return m_rmiReader.executeSql(sql);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
      throw new SQLException("Error in RMIReaderWrapper: " + e, e);
    }// end catch
    catch(RemoteException e)
    {
      // A failed remote call is an SQLException to the caller.
      throw new SQLException("Error in RMIReaderWrapper: " + e, e);
    }// end catch
	}// end executeSql()


	public java.util.Collection executeSqlCollection(String sql)
  {
    // Gives the same result as executeSqlVector, including null when the remote call fails.
    return executeSqlVector(sql);
	}// end executeSqlCollection()


  /**
   * Method executeSqlString.
   * @param sql
   * @return String
   */
  public String executeSqlString(String sql)
  {
    try
    {
      return m_rmiReader.executeSqlString(sql);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // null on failure, so callers have to check before using the string.
    return null;
  }// end executeSqlString()


	/**
	 * This method execute a SQL query and returns the results from the Statement
   * as a Vector, or null if the remote call fails.
	 */
	public Vector executeSqlVector(String sql)
  {
    try
    {
      return m_rmiReader.executeSqlVector(sql);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }  // end executeSqlVector()


  /**
   * This method executes a stored procedure and returns its results.
   * 
   * @param procedureName
   * @return Vector
   */
  public Vector executeStoredProcedure(String procedureName)
  {
    try
    {
      return m_rmiReader.executeStoredProcedure(procedureName);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }// end executeStoredProcedure()


  /**
   * This method executes a stored procedure and returns an int value.
   * 
   * @param procedureName
   * @return int
   */
  public int executeStoredProcedureInt(String procedureName)
  {
    try
    {
      return m_rmiReader.executeStoredProcedureInt(procedureName);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // A failed remote call returns -1.
    return -1;
  }// end executeStoredProcedureInt()


  /**
	 * This method returns the row count from the sql statement provided.
   * @param sql java.lang.String SQL to execute.
   */
  public int executeUpdate(String sql)
  {
    try
    {
      // This local is never seen on failure; the -1 returned below is a separate value.
      int returnVal = -1;
      
      returnVal = m_rmiReader.executeUpdate(sql);
      
      return returnVal;
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // -1 when the remote call throws.
    return -1;
	}// end executeUpdate()
	
  
  /**
   * This method executes the sql statement provided.
   * @param sql java.lang.String SQL to execute.
   * @return int result of the update, or -1 if the remote call fails.
   */
	public int executeUpdate(String sql, int autoIncrementVal) 
  {
		try 
    {
			return m_rmiReader.executeUpdate(sql, autoIncrementVal);
		}// end try
		catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch

		return -1;
	}//end executeUpdate()
	
  
  /**
   * This method executes the sql statement provided.
   * @param sql java.lang.String SQL to execute.
   * @return ResultObject result of the update; its error code is -1 if the
   * remote call fails.
   */
	public ResultObject executeUpdate(String sql, Collection keyNames, Collection keyValues) 
  {
    ResultObject resultObject = new ResultObject();
		try 
    {
      // Set before the call so that the object returned on failure carries error code -1. A
      // successful call replaces it with the remote result.
      resultObject.setErrorCode(-1);
			resultObject = m_rmiReader.executeUpdate(sql, keyNames, keyValues);
		}// end try
		catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
		return resultObject;
	}//end executeUpdate()
	


  /**
   * Returns the connection currently being used by the reader
   * @return Connection
   */
  public Connection getConnection()
  {
    try
    {
      return m_rmiReader.getConnection();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // A failed remote call returns null, so callers have to check before using the connection.
    return null;
  }// end getConnection()

 
  /**
   * This method obtains a Date object from the database.
   */
  public Date getCurrentDBDate()
  {
    try
    {
      return m_rmiReader.getCurrentDBDate();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // null on failure.
    return null;
  }  // end getCurrentDBDate()


  /**
   * This method will get the current date for a specific database instance.
   */
  public String getCurrentDate()
  {
    try
    {
      return m_rmiReader.getCurrentDate();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }// end getCurrentDate()


  /**
   * This method will get the current date for a specific database instance 
   * and return it in the given format.
   */
  public String getCurrentDate(lanneria.util.db.DateFormat dateFormat)
  {
    try
    {
      return m_rmiReader.getCurrentDate(dateFormat);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }// end getCurrentDate()
  

  /**
   * This method will get the current date and time for a specific database instance
   */
  public String getCurrentDateTime()
  {
    try
    {
      return m_rmiReader.getCurrentDateTime();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }// end getCurrentDateTime()


  /**
   * Returns the current date and time.
   * @return String
   */
  public String getCurrentDateTime(DateFormat dateFormat)
  {
    try
    {
      return m_rmiReader.getCurrentDateTime(dateFormat);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }// end getCurrentDateTime()


  /**
   * This method will get the current time for a specific database instance 
   * and return it in the format HH_MM_SS.
   */
  public String getCurrentTime()
  {
    try
    {
      // Reuses the remote getCurrentDate with the HH_MM_SS format instead of a separate time call.
      return m_rmiReader.getCurrentDate(DateFormat.HH_MM_SS);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }// end getCurrentTime()
  
  
  /**
   * Returns the name of the database system currently being connected to.
   * @return String
   */
  public String getDatabaseName()
  {
    try
    {
      return m_rmiReader.getDatabaseName();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }// end getDatabaseName


  /**
   * Returns the type of database this reader is writing against.
   */
  public DatabaseType getDatabaseType()
  {
    try
    {
      return m_rmiReader.getDatabaseType();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // Falls back to MSSQL when the remote call fails, so this value alone cannot tell a failure
    // from an MSSQL reader.
    return DatabaseType.MSSQL;
  }// end getDatabaseType()


  /**
   * @return the maximum row limit, or 0 if the remote call fails.
   */
  public int getMaxRowLimit()
  {
    try
    {
      return m_rmiReader.getMaxRowLimit();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // 0 on failure.
    return 0;
  }// end getMaxRowLimit()


  public String getNextDate(int offsetAmount, int dateField)
  {
    try
    {
      return m_rmiReader.getNextDate(offsetAmount, dateField);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // null on failure.
    return null;
  }// end getNextDate()


  /**
   * Method getNextDate.
   * @param dateFormat
   * @param offsetAmount
   * @param dateField
   * @return String
   */
  public String getNextDate(DateFormat dateFormat, int offsetAmount, int dateField)
  {
    try
    {
      return m_rmiReader.getNextDate(dateFormat, offsetAmount, dateField);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }// end getNextDate()


  /******************************************************************************/
  /*               Method to get the pooling value                              */
  public boolean getPool()
  {
    try
    {
      return m_rmiReader.getPool();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // false on failure.
    return false;
  }// end getPool()


 
 /**
   * @return the query maker obtained from the reader.
   */
  public QueryMaker getQueryMaker()
  {
    // Returns the cached value without a remote call. It is null if the lookup in setReader
    // failed.
    return m_queryMaker;
  }// end getQueryMaker()

  
  /**
   * Method getQueryMakerFromReader.
   * @return QueryMaker
   */
  protected QueryMaker getQueryMakerFromReader()
  {
    try
    {
      // Reached from setReader during construction, so a failure here leaves the cached query
      // maker null until setReader is called again.
      return m_rmiReader.getQueryMaker();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    return null;
  }// end getQueryMakerFromReader()


  /**
   * @return the transaction level, or -1 if the remote call fails.
   */
  public int getTransactionLevel()
  {
    try
    {
      return m_rmiReader.getTransactionLevel();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // -1 on failure.
    return -1;
  }// end getTransactionLevel()


  /**
   * Caches the query maker of the wrapped reader, or null if there is no reader.
   */
  protected void initQueryMaker()
  {
    // A null reader skips the remote call.
    if(m_rmiReader != null)
    {
      m_queryMaker = getQueryMakerFromReader();
    }// end if
    else
    {
      m_queryMaker = null;
    }// end else
  }// end initQueryMaker()


  /**
   * @return the auto commit value, or true if the remote call fails.
   */
  public boolean isAutoCommit()
  {
    try
    {
      return m_rmiReader.isAutoCommit();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // Falls back to true, so a failed call looks like auto commit is on.
    return true;
  }// end isAutoCommit()

  
    /**
   * Tests the database connection to see that its still alive.  If its not alive
   * then we will return false.
   * @return boolean Is the database connected.
   */
  public boolean isDatabaseConnected()
  {
    boolean isConnected = false;
    
    try
    {
      // A null reader reports false without a remote call.
      if(m_rmiReader != null)
      {
        isConnected = m_rmiReader.isDatabaseConnected();
      }// end if
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
    
    // This stays false when the remote call throws.
    return isConnected;
  }  // end isDatabaseConnected()
  
  
  /**
   * This method reports a lost connection to the RMI reader.
   * @param e ConnectException that occurred.
   */
  protected void reconnect(ConnectException e)
  {
    // Only prints the exception. Nothing is reopened and the failed call is not repeated, so each
    // caller goes on with its fallback value.
    System.out.println("RMIReaderWrapper: connect exception" + e);
  }// end reconnect()


  /**
   * This method has been overriden to roll back a databse transaction.
   */
  public void rollback()
  {
    try
    {
      m_rmiReader.rollback();
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
      throw new DatabaseServerError("Error in RMIReaderWrapper: " + e, e);
    }// end catch
    catch(RemoteException e)
    {
      throw new DatabaseServerError("Error in RMIReaderWrapper: " + e, e);
    }// end catch
  }  // end rollback()

  /**
   * This method sets the autoCommit to value true or false. 
   * @param argAutoCommit boolean for the autocommit.
   */
  public void setAutoCommit(boolean argAutoCommit)
  {
    try
    {
      m_rmiReader.setAutoCommit(argAutoCommit);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
  }  // end setAutoCommit()

  /**
   * @param maxRowLimit
   */
  public void setMaxRowLimit(int maxRowLimit)
  {
    try
    {
      m_rmiReader.setMaxRowLimit(maxRowLimit);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
  }// end setMaxRowLimit()


  /******************************************************************************/
  /*         Method to set the pooling value to true or false for tracking      */
  public void setPool(boolean pool)
  {
    try
    {
      m_rmiReader.setPool(pool);
    }// end try
    catch(ConnectException e)
    {
      reconnect(e);
    }// end catch
    catch(RemoteException e)
    {
      System.out.println("Error in RMIReaderWrapper: " + e);
    }// end catch
  }// end setPool()


 protected void setReader(registration.server.Reader reader)
 {
   m_rmiReader = reader;
   // Must follow the assignment, since initQueryMaker reads m_rmiReader.
   initQueryMaker();
 }// end setReader()


}//end class RMIReaderWrapper
