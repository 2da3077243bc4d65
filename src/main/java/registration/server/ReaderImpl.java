package registration.server;

import lanneria.util.ResultObject;
import lanneria.util.db.DatabaseType;
import lanneria.util.db.DateFormat;
import lanneria.util.db.MultiTransactionHelper;
import lanneria.util.db.QueryMaker;
import lanneria.util.db.QueryMakerFactory;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Implementation of <code>Reader</code>.<br>
 * Supports nested transactions through <code>MultiTransactionHelper</code>
 * and builds database specific queries through <code>QueryMaker</code>.
 */
public class ReaderImpl extends UnicastRemoteObject implements Reader {
    private transient JdbcReader jdbcReader;
    private transient JdbcReader simpleJdbcReader = null;
    private transient IConnectionManager connectionManager;
    private transient String m_strDatabase;
    private transient QueryMaker m_queryMaker;
    //it is set and copied to pooled connection handlers
    private transient int m_nMaxRowCount;
    private transient boolean databaseConnected;
    private transient MultiTransactionHelper m_multiTransactionHelper;
    //pooled jdbc objects whose connections getConnection handed out, by connection
    private transient Map m_handedOutJdbc = Collections.synchronizedMap(new HashMap());
    
    /**
     * Constructs a new Reader for the default database. A simple
     * <code>JdbcReader</code> is created right away.
     */
    public ReaderImpl() throws RemoteException{
        this("", false);
    }
    
    /**
     * Constructs a new Reader. A simple <code>JdbcReader</code> is created
     * right away.
     * @param database database reference to use. database handle
     */
    public ReaderImpl(final String database) throws RemoteException{
        this(database, false);
    }
    
    /**
     * Constructs a new <code>ReaderImpl</code>
     * @param database database reference to use. database handle
     * @param createJdbcObject boolean flag. If false, a simple
     * <code>JdbcReader</code> is created right away. Else it is created lazily
     * on first use
     */
    public ReaderImpl(final String database, final boolean createJdbcObject) throws RemoteException{
        jdbcReader = simpleJdbcReader;
        m_strDatabase = database;
        connectionManager = ConnectionManager.getConnectionManager(m_strDatabase, true);
        m_nMaxRowCount = 0;
        if (!createJdbcObject) {
            Runnable r = new Runnable() {
                public void run() {
                    RMIServerLogger.println("Creating a separate connection",
                        RMIServerLogger.LOG);
                    jdbcReader = simpleJdbcReader = getNewSimpleJdbcReader();
                    jdbcReader.setMaxRowLimit(m_nMaxRowCount);
                }
            };
            
            r.run();
        }
        
        //query maker
        m_queryMaker = getNewQueryMaker(connectionManager.getDatabaseType());
        //database connected
        databaseConnected = true;
        //transaction helper
        m_multiTransactionHelper = new MultiTransactionHelper(this);
    }

    /**
     * Constructs a new <code>ReaderImpl</code> for the default database
     * @param createJdbcObject boolean flag. If false, a simple
     * <code>JdbcReader</code> is created right away. Else it is created lazily
     * on first use
     */
    public ReaderImpl(final boolean createJdbcObject) throws RemoteException{
        this("", createJdbcObject);
    }
    
    public void abortTransaction(final boolean commit) {
        println("Transaction level before abortTransaction: " +
            m_multiTransactionHelper.getTransactionLevel());
            
        if (m_multiTransactionHelper.isInTransaction()) {
            if (commit) {
                commit();
            } else {
                rollback();
            }
            
            setAutoCommit(true);
            m_multiTransactionHelper.reset();
        } else {
            println("Manager not in transaction, level: " +
                m_multiTransactionHelper.getTransactionLevel());
        }
        
        println("Transaction level after abortTransaction: " +
            m_multiTransactionHelper.getTransactionLevel());
    }

    public int beginTransaction() {
        return m_multiTransactionHelper.beginTransaction();
    }

    public void clearError() {
        m_multiTransactionHelper.clearError();
    }

    /**
     * Releases the current connection if it is a pooled one.
     */
    public void close() {
        if (jdbcReader != null && jdbcReader.isPooled()) {
            Jdbc2 jdbc = jdbcReader.getJdbc();

            if (jdbc != null) {
                try {
                    connectionManager.releaseConnection(jdbc);
                } catch (ConnectionException ex) {
                    RMIServerLogger.printThrowable("Error in releasing connection: ",
                        ex, RMIServerLogger.INFO);
                }
            }

            jdbcReader = null;
        } //do nothing else
    }

    /**
     * Releases the pooled connection that getConnection handed out. Any other connection
     * releases the current pooled one, as close() does.
     */
    public void close(final Connection connection) {
        Jdbc2 jdbc = (Jdbc2) m_handedOutJdbc.remove(connection);
        if (jdbc == null) {
            close();
            return;
        }
        try {
            connectionManager.releaseConnection(jdbc);
        } catch (ConnectionException ex) {
            RMIServerLogger.printThrowable("Error in releasing connection: ", ex,
                RMIServerLogger.INFO);
        }
    }

    /**
     * Commits the transaction using the underlying JDBC reader and resets
     * the transaction helper
     */
    public void commit() {
        m_multiTransactionHelper.reset();
        getCurrentJdbcReader().commit();
    }

    public int endTransaction() {
        return m_multiTransactionHelper.endTransaction();
    }

    public int endTransaction(final int errorCode) {
        return m_multiTransactionHelper.endTransaction(errorCode);
    }

    /**
     * Fires the given sql query statement on the database.
     * @param sql query statement.
     * @return ResultSet reference to ResultSet returned by the current reader
     */
    public ResultSet executeSql(final String sql) {
        return getCurrentJdbcReader().executeSql(sql);
    }

    /**
     * Fires the given sql query statement on the database and fetches all rows from the
     * resulting resultset.
     * @param sql sql query statement.
     * @return Collection the rows as returned by <code>executeSqlVector()</code>
     */
    public Collection executeSqlCollection(final String sql) {
        return executeSqlVector(sql);
    }

    /**
     * Fires the given sql query statement on the database. This method is suitable
     * for those queries which would return only one row with one element column.
     * @param sql query statement.
     * @return String value returned from underlying database
     */
    public String executeSqlString(final String sql) {
        return getCurrentJdbcReader().executeSqlString(sql);
    }

    /**
     * Fires the given sql query statement on the database and fetches all rows from the
     * resulting resultset.
     * @param sql sql query statement.
     * @return Vector a collection of row collections
     */
    public Vector executeSqlVector(final String sql) {
        return getCurrentJdbcReader().executeSqlVector(sql);
    }

    /**
     * Fires the given sql query statement on the database and fetches all rows from the
     * resulting resultset.
     * @param sql sql query statement
     * @return Vector a collection of row collections
     */
    public Vector executeSqlVectorEx(final String sql) {
        return getCurrentJdbcReader().executeSqlVector(sql);
    }

    /**
     * Executes a stored procedure and returns a Vector of rows returned by it.
     * @param sql stored procedure call statement.
     * @return Vector a collection of row collections
     */
    public Vector executeStoredProcedure(final String sql) {
        return getCurrentJdbcReader().executeStoredProcedure(sql);
    }

    public int executeStoredProcedureInt(final String sql) {
        return getCurrentJdbcReader().executeStoredProcedureInt(sql);
    }

    /**
     * Fires the given update statement on the database and returns the result to
     * the caller. If the current transaction is marked for rollback the statement
     * is not executed and -999 is returned.
     * @param sql update query statement.
     * @return int result of the update, or -999 if not executed
     */
    public int executeUpdate(final String sql) {
        int result = -999;
        
        if (m_multiTransactionHelper.isForRollback()) {
            System.out.println(
                "Transaction is for rollback, hence not executing update statement..");
        } else {
            result = getCurrentJdbcReader().executeUpdate(sql);
        }
        
        return result;
    }

    /**
     * Fires the given update statement on the database and returns the result to
     * the caller. The second parameter is for compatibility.
     * @param sql update query statement.
     * @param ignored an integer value. Ignored
     * @return int result of the update, or -999 if not executed
     */
    public int executeUpdate(final String sql, final int ignored) {
        return executeUpdate(sql);
    }

    /**
     * Fires the given parameterized update statement on the database and returns
     * the result to the caller. If the current transaction is marked for rollback
     * the statement is not executed and the error code is set to -999.
     * @param sql a parameterized sql statement in symbolic variable (<b>?</b>)
     * @param inParams collection of in parameters
     * @param outParams collection of out parameters
     *
     * @return ResultObject contains the error code
     */
    public ResultObject executeUpdate(String sql, Collection inParams,
        Collection outParams) {
        ResultObject resultObject = new ResultObject();
        
        if (m_multiTransactionHelper.isForRollback()) {
            System.out.println(
                "Transaction is for rollback, hence not executing update statement..");
            resultObject.setErrorCode(-999);
        } else {
            resultObject = getCurrentJdbcReader()
				.executeUpdate(
								sql, inParams,
								outParams);
        }
        
        return resultObject;
    }

    /**
     * @see java.lang.Object#finalize()
     */
    protected void finalize() {
        close();
    }

    protected String fireAndReturnFirstElement(final String sql) {
        String answer = null;
        Vector result = executeSqlVector(sql);
        
        if ((result != null) && (!result.isEmpty())) {
            result = (Vector) result.firstElement();
            answer = (String) result.firstElement();
        }

        return answer;
    }

    /**
     * Frees the underlying JDBC connection
     * @param jdbcReader reader holding the JDBC connection
     */
    protected void freePooledJdbcReader(JdbcReader jdbcReader) {
        Jdbc2 jdbc = jdbcReader.getJdbc();

        try {
            connectionManager.releaseConnection(jdbc);
        } catch (ConnectionException ce) {
            RMIServerLogger.printThrowable("Error in releasing connection: ", ce,
                RMIServerLogger.INFO);
        }
    }

    /**
     * @see Reader#getConnection()
     */
    public Connection getConnection() {
        Connection connection = null;
        Jdbc2 jdbc = getPooledJdbcReader().getJdbc();
        connection = jdbc.getConnection();
        m_handedOutJdbc.put(connection, jdbc);
        return connection;
    }

    /**
     * Returns a connection manager to the caller
     * @return IConnectionManager reference
     */
    public IConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public Date getCurrentDBDate() {
        Vector resultset = executeSqlVector("select getdate() from dual");

        return (Date) ((Vector) resultset.firstElement()).firstElement();
    }

    /**
     * Returns a current date from the database
     * @return String  Current date in MM-dd-yyyy
     */
    public String getCurrentDate() {
        return getCurrentDate(DateFormat.MM_DD_YYYY);
    }

    /**
     * Returns a current date from the database for the given format
     * @param dateFormat <code>DateFormat</code> formatting enum
     * @return String  Current date in given format
     */
    public String getCurrentDate(final DateFormat dateFormat) {
        return fireAndReturnFirstElement(m_queryMaker.getCurrentDateSql(
                dateFormat.getId()));
    }

    /**
     * Returns a current datetime from the database
     * @return String  Currrent datetime in DD-MM-YYYY HH-MM-SS
     */
    public String getCurrentDateTime() {
        return getCurrentDateTime(DateFormat.DD_MM_YYYY_HH_MM_SS);
    }

    /**
     * Returns a current datetime from the database for the given format
     * @param dateFormat formatting enum
     * @return String  Currrent datetime in given format
     */
    public String getCurrentDateTime(final DateFormat dateFormat) {
        return fireAndReturnFirstElement(m_queryMaker.getCurrentDateTimeSql(
                dateFormat.getId()));
    }

    protected JdbcReader getCurrentJdbcReader() {
        //create it lazily
        if (jdbcReader == null) {
            jdbcReader = getSimpleJdbcReader(true);
        }

        return jdbcReader;
    }

    /**
     *
     * @return String  Current time in HH:MM:SS
     */
    public String getCurrentTime() {
        return getCurrentDate(DateFormat.HH_MM_SS);
    }

    /**
     * Returns the database name currently connected for this
     * Reader.
     * @return String database name
     */
    public String getDatabaseName() {
        return m_strDatabase;
    }

    /**
     * @see Reader#getDatabaseType()
     */
    public DatabaseType getDatabaseType() {
        return connectionManager.getDatabaseType();
    }

    /**
     * Returns the current row limit
     * @return int row limit
     */
    public int getMaxRowLimit() {
        int val = m_nMaxRowCount;

        if (jdbcReader != null) {
            val = jdbcReader.getMaxRowLimit();
        }

        return val;
    }

    /**
     * Returns a new query object <code>QueryMaker</code> for
     * the given database type <code>dbType</code>
     * @param dbType DatabaseType enum reference
     * @return QueryMaker reference
     */
    public QueryMaker getNewQueryMaker(final DatabaseType dbType) {
        return new QueryMakerFactory().getQueryMaker(dbType);
    }

    protected JdbcReader getNewSimpleJdbcReader() {
        JdbcReader simpleJdbcReader = new SimpleJdbcReader(connectionManager);
        simpleJdbcReader.setMaxRowLimit(m_nMaxRowCount);

        return simpleJdbcReader;
    }

    /**
     * Returns a date computed by the database relative to the current date
     * @param unit first argument passed to the query maker
     * @param amount second argument passed to the query maker
     * @return String the date in MM/DD/YYYY
     */
    public String getNextDate(final int unit, final int amount) {
        return getNextDate(DateFormat.MM_DD_YYYY, unit, amount);
    }

    /**
     * Returns a date computed by the database relative to the current date
     * @param dateFormat DateFormat enum
     * @param unit first argument passed to the query maker
     * @param amount second argument passed to the query maker
     * @return String the date in the given dateFormat
     */
    public String getNextDate(final DateFormat dateFormat, final int unit,
        final int amount) {
        return fireAndReturnFirstElement(m_queryMaker.getNextDateSql(dateFormat.getId(),
                unit, amount));
    }

    /**
     * @see Reader#getPool()
     */
    public boolean getPool() {
        return isPooled();
    }

    protected JdbcReader getPooledJdbcReader() {
        JdbcReader jdbcReader = null;

        try {
            Jdbc2 jdbc = connectionManager.getConnection();
            jdbcReader = new PooledJdbcReader(connectionManager, jdbc);
            jdbcReader.setMaxRowLimit(m_nMaxRowCount);
        } catch (ConnectionException ce) {
            RMIServerLogger.printThrowable("Error in getting connection: ", ce,
                RMIServerLogger.INFO);
        }

        return jdbcReader;
    }

    public QueryMaker getQueryMaker() {
        return m_queryMaker;
    }

    protected JdbcReader getSimpleJdbcReader() {
        return simpleJdbcReader;
    }

    /**
     * Lazy creation of simple connection<br>
     * @return JdbcReader
     */
    protected JdbcReader getSimpleJdbcReader(final boolean lazy) {
        //create lazily
        if (simpleJdbcReader == null && lazy) {
            simpleJdbcReader = getNewSimpleJdbcReader();
        }

        return simpleJdbcReader;
    }

    public int getTransactionLevel() {
        return m_multiTransactionHelper.getTransactionLevel();
    }

    public boolean isAutoCommit() {
        return getCurrentJdbcReader().isAutoCommit();
    }

    public boolean isDatabaseConnected() {
        return databaseConnected;
    }

    public boolean isPooled() {
        return getCurrentJdbcReader().isPooled();
    }

    private void println(final String message) {
        System.out.println("ReaderImpl: " + message);
    }

    public void rollback() {
        m_multiTransactionHelper.reset();
        getCurrentJdbcReader().rollback();
    }

    /**
     * @see Reader#setAutoCommit(boolean)
     */
    public void setAutoCommit(final boolean autoCommit) {
        JdbcReader jdbcReader = getCurrentJdbcReader();

        if (jdbcReader.isPooled() && autoCommit) {
            //switch jdbcreader to simplejdbc reader
            jdbcReader.setAutoCommit(autoCommit);
            freePooledJdbcReader(jdbcReader);
            jdbcReader = getSimpleJdbcReader(true);
        } else if (!jdbcReader.isPooled() && !autoCommit) {
            //switch to pooled jdbc reader
            jdbcReader = getPooledJdbcReader();
            jdbcReader.setAutoCommit(autoCommit);
        }
        
        //set max row limit
        jdbcReader.setMaxRowLimit(m_nMaxRowCount);
        this.jdbcReader = jdbcReader;
    }

    /**
     * Sets the max row limit. See Also <code>getMaxRowLimit()</code>
     * @param val max row limit
     */
    public void setMaxRowLimit(final int val) {
        this.m_nMaxRowCount = val;

        if (jdbcReader != null) {
            jdbcReader.setMaxRowLimit(this.m_nMaxRowCount);
        }
    }

    /**
     * @see Reader#setPool(boolean)
     */
    public void setPool(final boolean pool) {
        JdbcReader jdbcReader = getCurrentJdbcReader();

        if ((jdbcReader == null) || (jdbcReader.isPooled() != pool)) {
            JdbcReader newReader;

            if (pool) {
                //switch from simple connection to pooled
                newReader = getPooledJdbcReader();
            } else {
                //switch from pooled to simple one
                if (jdbcReader != null) {
                    freePooledJdbcReader(jdbcReader);
                }
                newReader = getSimpleJdbcReader(true);
            }

            newReader.setMaxRowLimit(m_nMaxRowCount);
            this.jdbcReader = newReader;
        }
    }

    public String toString() {
        StringBuffer strbfReader = new StringBuffer();
        
        strbfReader.append("READER(");
        strbfReader.append(m_strDatabase);
        strbfReader.append(")");
        
        return strbfReader.toString();
    }
}
