/*
 * Wraps one JDBC connection from DriverManager and one shared Statement, and runs queries, updates
 * and stored-procedure calls through them. Results come back as ResultSets, padded text tables or
 * Vectors of row Vectors. openConnection must succeed first, since the Connection and Statement
 * stay null until then. executeUpdate(String), both executeStoredProcedure methods and
 * executeFormatSql raise a rollback flag; commit, rollback and closeConnection reach the database
 * only while it is raised, and lower it afterwards. Failures are not thrown: SQL errors store
 * their SQLState in m_lastState and are logged, most other exceptions raise m_nCurrentErrorCount,
 * and isClosed weighs both with the live connection to decide reuse.
 */
package registration.server;

import lanneria.util.ResultObject;
import lanneria.util.StoreProcedureInfo;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Jdbc2 {

	/**
	 * Success value returned by openConnection; its failure paths return 0 instead.
	 */
	private static final int DONE = 1;

	private static final String COLSEPERATOR = "#";
    private static final String ROWSEPERATOR = "*";

    /**
     * Both are null until openConnection succeeds. theStatement is shared by execSQLCommand,
     * executeUpdate(String), the executeStoredProcedure methods and the max-row settings, so
     * executing one of them closes any ResultSet still open from an earlier call.
     */
    private Connection theConnection;
    private Statement theStatement;
    /**
     * Holds the call prepared by the latest executeUpdate(procedure, ...) call; it is closed when
     * the next such call replaces it.
     */
    private CallableStatement callableStatement;
    /**
     * Text appended by log and logln for executeFormatSql; it grows across calls until clearLog
     * empties it.
     */
    private String formattedResult;
    private boolean inUse;
    /**
     * Empty after a clean open or close, otherwise the SQLState of the latest SQL failure.
     * wasError treats only null as an error, which happens when isClosed trips the error limit or
     * a driver reports an exception without an SQLState.
     */
    private String m_lastState;
	private boolean m_bIsValid;
    /**
     * Limit that isClosed compares m_nCurrentErrorCount against; it starts at 5, and a negative
     * value switches the check off.
     */
    private int m_nErrorCountForClosed;
    private int m_nCurrentErrorCount;
    private boolean m_bRollBack = false;

    public Jdbc2() {
        formattedResult = "";
        inUse = false;
        m_lastState = "";
		m_bIsValid = false;
        m_nErrorCountForClosed = 5;
        m_nCurrentErrorCount = 0;

    }

    public synchronized void clearLog() {
        formattedResult = "";
    }

    /**
     * Marks the object invalid before touching JDBC, so it reports closed even if closing fails,
     * and a second call returns at once. The Statement and the Connection are closed in separate
     * try blocks, so a failing Statement close still lets the Connection close. A flagged pending
     * write is rolled back first, and finally clears the flag in every case.
     */
    public void closeConnection() {
		if(!m_bIsValid) return; // already closed
		m_bIsValid = false; //for set invalid object.
		try {
			theStatement.close();
			m_lastState = "";
			m_nCurrentErrorCount = 0;
		}
		catch(SQLException ex) {
			RMIServerLogger.println("*****   closeStatement Failed    *****   ", RMIServerLogger.ERROR);
			m_lastState = ex.getSQLState();
			handleException(ex);
        }
        catch (Exception e) {
            RMIServerLogger.printThrowable("*****   closeStatement Failed    *****   :", e, RMIServerLogger.ERROR);
        }

        try{
			if(toRollBack()) theConnection.rollback();
			theConnection.close();
        }
        catch(SQLException ex) {
            RMIServerLogger.println("*****   closeConnection Failed    *****   ", RMIServerLogger.ERROR);
			m_lastState = ex.getSQLState();
            handleException(ex);
        }
		catch (Exception e) {
			RMIServerLogger.printThrowable("*****   closeConnection Failed    *****   :", e, RMIServerLogger.ERROR);
        }
		finally
		{
			setRollBack(false);
		}
    }

    /**
     * The width is the larger of the column name length and the driver's display size: a name "ID"
     * (2) with display size 11 gives 11. The header prints the label, which resizeString cuts to
     * this width when it is longer.
     */
    private int columnWidth(ResultSetMetaData rsmd, int col) throws SQLException {
        int theMax = 0;
        String columnName = rsmd.getColumnName(col);
        if(columnName == null) theMax = 0;
        else theMax += columnName.length();
        int theMax2 = rsmd.getColumnDisplaySize(col);
        theMax = ( theMax2 > theMax) ? theMax2 : theMax;
        return theMax;
    }

    /**
     * Commits only when a flagged write is pending, so a commit after reads alone never reaches
     * the connection; the flag is cleared in finally even when commit fails.
     */
    public void commit() {
        try {
    		if(toRollBack()) theConnection.commit();
			m_nCurrentErrorCount = 0;
        }
        catch(SQLException ex) {
            RMIServerLogger.println("*****   commit Failed    *****   ", RMIServerLogger.ERROR);
			m_lastState = ex.getSQLState();
            handleException(ex);
        }
        catch(Exception ex) {                        
            m_nCurrentErrorCount++;
        } finally {
			setRollBack(false);
		}
    }

    /**
     * Renders the ResultSet as a text table: a label header, a dash line per column, then one line
     * per row. Every cell is padded or cut to its column width and followed by a space, so a
     * width-4 column labelled "ID" gives "ID" plus three spaces, over "----" plus a space. SQL
     * NULL prints as "null". Any failure, including a null ResultSet, returns null.
     */
    public String convertToString(ResultSet theResult) {
		int columnCount = 0;
        int dataLength = 0;
        int[] columnLength = null;
        String result = "";
        String data = "";

        StringBuffer sb = new StringBuffer();

        try{
            // Get the current result set meta data
            ResultSetMetaData rsmd = theResult.getMetaData();

            // Get the number of columns from the result set
            columnCount = rsmd.getColumnCount();

            // Create an array to store the maximum length of a column
            columnLength = new int[columnCount+1];

            for (int i = 1; i <= columnCount; i++) {
                columnLength[i] = columnWidth(rsmd, i);
				result = result + resizeString(rsmd.getColumnLabel(i), columnLength[i]) + " ";
            }

            result = result + "\n";

            // Create the separator line from the column widths
            // i.e -----------------
            for (int i = 1; i <= columnCount; i++) {
                for (int j = 0; j < columnLength[i]; j++) {
					result = result + "-";
				}
				result = result + " ";
            }

            sb.append(result);
            result = "\n";

            while(theResult.next()) {

                for (int i = 1; i <= columnCount; i++) {

                    data = theResult.getString(i);
                    if(theResult.wasNull()) data = "null";
					dataLength = columnLength[i];
					result = result + resizeString(data, dataLength) + " ";
                }//for
				result = result + "\n";
            }//while
            sb.append(result);

            result = sb.toString();

        }//try
        catch (SQLException ex) {
			m_lastState = ex.getSQLState();
			handleException(ex);
            return null;
        }
        catch(Exception ex) {
            m_nCurrentErrorCount++;
            return null;
        }

        return result;
	}

    /**
     * Builds one Vector per row holding getObject values in column order; an empty result gives an
     * empty Vector, while any failure, including a null ResultSet, returns null.
     */
    public Vector convertToVector(ResultSet theResult) {
        int columnCount;
        Vector result = new Vector();
        Vector row;

        try {
			ResultSetMetaData rsmd = theResult.getMetaData();
            columnCount = rsmd.getColumnCount();

            while(theResult.next()) {
                row = new Vector();
                for(int i = 1; i <= columnCount; i++) {
                    row.addElement(theResult.getObject(i));
                }
                result.addElement(row);
            }
        }//try

        catch (SQLException ex) {
           m_lastState = ex.getSQLState();
			handleException(ex);
            return null;
        }//catch

        catch (Exception ex) {
            m_nCurrentErrorCount++;
			RMIServerLogger.println("Returning Vector Exception" + ex, RMIServerLogger.INFO);
            return null;
        }

        result.trimToSize();
        return result;
    }

    public void destroy() {
        closeConnection();
    }

    /**
     * Forces a vendor error code to be non-positive so callers can tell it from an update count:
     * 1205 becomes -1205 and -3 stays -3, but 0 stays 0 and then looks like zero rows affected.
     */
    private int errorCode(int errCode){
		int errorCode = -(errCode);
		if(errCode < 0) errorCode = errCode;
		return errorCode;
	}

    /**
     * Returns the open ResultSet from the shared Statement, or null on failure; the next use of
     * theStatement closes it. It does not raise the rollback flag.
     */
    public ResultSet execSQLCommand(String cmd) {

        ResultSet rs = null;

        try {
            rs = theStatement.executeQuery(cmd);
            m_nCurrentErrorCount = 0;
        }
        catch(SQLException e) {
            RMIServerLogger.println("*****   execSQLCommand Failed    *****   ", RMIServerLogger.ERROR);
            RMIServerLogger.println("*****   Query: " + cmd, RMIServerLogger.INFO);
            m_lastState = e.getSQLState();
            handleException(e);
        }
        catch (Exception e) {
            m_nCurrentErrorCount++;
            handleException(e);
            RMIServerLogger.println(cmd, RMIServerLogger.INFO);
            RMIServerLogger.println("*****   execSQLCommand Failed    *****   ", RMIServerLogger.ERROR);
        }
        return rs;
    }

    /**
     * When the query fails rs is null, so convertToString returns null and rs.close() throws a
     * caught exception; a failed SQL query therefore raises the error count twice here, although
     * execSQLCommand itself leaves it unchanged.
     */
    public String execSQLCommandString(String cmd) {
        ResultSet rs = execSQLCommand(cmd);
        String returnString = convertToString(rs);

        try{ rs.close();
		}
        catch (SQLException e)  {
			//nothing to do.
		}
        catch (Exception e) {
            m_nCurrentErrorCount++;
		}
        return returnString;
    }

    public Vector execSQLVector(String cmd) {
        ResultSet rs = execSQLCommand(cmd);
        Vector returnVector = convertToVector(rs);
        try{ rs.close();
		}
        catch (SQLException e) {
			//nothing to do.
		}
        catch (Exception e)  {
            m_nCurrentErrorCount++;
        }

        return returnVector;
    }

    /**
     * Runs any statement on its own Statement, closed by try-with-resources, and appends either a
     * table of the first ResultSet or the update count to formattedResult. It returns the whole
     * accumulated text, so earlier output stays until clearLog. The rollback flag is raised even
     * for a SELECT, and SQL errors are only logged, leaving m_lastState and the error count
     * unchanged.
     */
    public String executeFormatSql(String sql) {

        try (Statement stmt = theConnection.createStatement()) {
            ResultSet rs;

            setRollBack(true);

            if(stmt.execute(sql)) {
                rs = stmt.getResultSet();
                logResultSet(rs);
            }
            else {
                int updateCount = stmt.getUpdateCount();
                // When execute returns false and the update count is -1, there are no results, so
                // nothing is logged.
                if(updateCount == -1) return formattedResult;
                logUpdateCount(updateCount);
            }
        } catch (SQLException ex) {
            RMIServerLogger.printThrowable("sqlBrowser.action - exception was raised ", ex, RMIServerLogger.LOG);
        }//catch
		catch (Exception ex) {
            m_nCurrentErrorCount++;
        }
        return formattedResult;
    }

	/**
	 * Converts the first result only when execute reports a ResultSet; if the statement yields an
	 * update count first, or fails, the result is null.
	 */
	public Vector executeStoredProcedure(String sql) {
        Vector returnValue = null;

		try {
			ResultSet rs = null;
			setRollBack(true);

            if (theStatement.execute(sql)) {
                rs = theStatement.getResultSet();
                returnValue = convertToVector(rs);
				rs.close();
            }
			m_nCurrentErrorCount = 0;
        }
        catch(SQLException e) {
            RMIServerLogger.println("*****   executeStoredProcedure Failed    *****   ", RMIServerLogger.ERROR);
            RMIServerLogger.println("*****   Query: " + sql, RMIServerLogger.INFO);
            m_lastState = e.getSQLState();
			handleException(e);
			returnValue = null;
        }
        catch (Exception e) {
			m_nCurrentErrorCount++;
            RMIServerLogger.println("*****   updateSQLCommand Failed    *****   " + sql, RMIServerLogger.ERROR);
            handleException(e);
			returnValue = null;
        }
        return returnValue;
    }

	/**
	 * Yields the update count when the first result is one, -1 when it is a ResultSet, the negated
	 * vendor code on SQL failure and 0 on other failures.
	 */
	public int executeStoredProcedureInt(String sql) {
		int returnValue = -1; 

		try {
			setRollBack(true);

            if (!theStatement.execute(sql)) {
				returnValue = theStatement.getUpdateCount(); 
			}
			m_nCurrentErrorCount = 0;
        }
        catch(SQLException e) {
            RMIServerLogger.println("*****   executeStoredProcedureInt Failed    *****   ", RMIServerLogger.ERROR);
            RMIServerLogger.println("*****   Query: " + sql, RMIServerLogger.INFO);
            m_lastState = e.getSQLState();
			handleException(e);
			returnValue = errorCode(e.getErrorCode());
        }
        catch (Exception e) {
			m_nCurrentErrorCount++;
            RMIServerLogger.println("*****   executeStoredProcedureInt Failed    *****   " + sql, RMIServerLogger.ERROR);
            handleException(e);
			returnValue = 0;
        }
        return returnValue;

	}

	/**
	 * Returns the affected row count, the negated vendor code on SQL failure, or 0 on other
	 * failures, so 0 alone does not show success.
	 */
	public int executeUpdate(String cmd) {
        int updateCount = 0;
        
        try {
			setRollBack(true);
            updateCount = theStatement.executeUpdate(cmd);
			m_nCurrentErrorCount = 0;
        }
        catch(SQLException e) {
            RMIServerLogger.println("*****   updateSQLCommand Failed    *****   ", RMIServerLogger.ERROR);
            RMIServerLogger.println("*****   Query: " + cmd, RMIServerLogger.INFO);
			m_lastState = e.getSQLState();
            handleException(e);
			updateCount = errorCode(e.getErrorCode());
        }
        catch (Exception e) {
			m_nCurrentErrorCount++;
            RMIServerLogger.println("*****   updateSQLCommand Failed    *****   " + cmd, RMIServerLogger.ERROR);
            handleException(e);
			updateCount = 0;
        }
        return updateCount;
    }

	/**
	 * Calls a stored procedure through the JDBC escape syntax with one placeholder per parameter:
	 * two in and one out give "{CALL name (?,?,?) }". Both collections must hold
	 * StoreProcedureInfo objects whose getIndex matches a placeholder position. Out values are
	 * written back into those objects, and outParams is returned in the ResultObject. The error
	 * code is the update count on success, the negated vendor code on SQL failure and -1
	 * otherwise, including null collections. The rollback flag is not raised here.
	 */
	public ResultObject executeUpdate(String procedureName, Collection inParams, Collection outParams ) {
        ResultObject resultObj = new ResultObject();
		String command = "";
        
        try {
		    int n_inParamCount = 0, n_outParamCount = 0;
			if(!inParams.isEmpty()) n_inParamCount = inParams.size();
			if(!outParams.isEmpty()) n_outParamCount = outParams.size();
			String param = "";

			for(int i = 0; i < n_inParamCount + n_outParamCount; i++) {
				param = param + "?,";
			}

			// Drops the trailing comma; with no parameters param stays empty and the call reads
			// "{CALL name () }".
			if(param.length() > 0)
				param = param.substring(0, param.length() - 1);

			command = "{CALL " + procedureName + " (" + param + ") }";

			// The statement of the call before is closed before a new one takes its place.
			if (callableStatement != null) callableStatement.close();
			callableStatement = theConnection.prepareCall(command);

			if(n_inParamCount > 0) {
				Iterator iter1 = inParams.iterator();
				StoreProcedureInfo spi;
				while(iter1.hasNext()) {
					spi = (StoreProcedureInfo) iter1.next();
					callableStatement.setObject(spi.getIndex(), spi.getValue());
				}
			}

			if(n_outParamCount > 0) {
				Iterator iter2 = outParams.iterator();
				StoreProcedureInfo spi;
				while(iter2.hasNext()) {
					spi = (StoreProcedureInfo) iter2.next();
                    callableStatement.registerOutParameter(spi.getIndex(), spi.getType());
				}
			}
			int updateCount = callableStatement.executeUpdate();
			if(updateCount >= 0)    {    
				if(n_outParamCount > 0) {		
					Iterator iter2 = outParams.iterator();
					StoreProcedureInfo spi;
					while(iter2.hasNext()) {
						spi = (StoreProcedureInfo) iter2.next();
						spi.setValue(callableStatement.getObject(spi.getIndex()));
					}
				}
			}
			m_nCurrentErrorCount = 0;
			resultObj.setErrorCode(updateCount);
			resultObj.setObject(outParams);
        }
        catch(SQLException e) {
            RMIServerLogger.println("*****   updateSQLCommand Failed    *****   ", RMIServerLogger.ERROR);
            RMIServerLogger.println("*****   Query: " + command, RMIServerLogger.INFO);
			m_lastState = e.getSQLState();
            handleException(e);
			resultObj.setErrorCode(errorCode(e.getErrorCode()));
        }
        catch (Exception e) {
			m_nCurrentErrorCount++;
            RMIServerLogger.println("*****   updateSQLCommand Failed    *****   "+command, RMIServerLogger.ERROR);
            handleException(e);
			resultObj.setErrorCode(-1);
        }
        return resultObj;
    }

    /**
     * Runs closeConnection on garbage collection; the m_bIsValid guard there makes this harmless
     * after an explicit close.
     */
    protected void finalize() {
        closeConnection();
    }

    public Connection getConnection() {
        return theConnection;
    }

    public int getCurrentErrorCount() {
        return m_nCurrentErrorCount;
    }

    public int getErrorCountForClosed(int dwMilliSecond) {
        return m_nErrorCountForClosed;
    }

    public int getMaxRowLimit() {
		int rowCount = 0;

        try {
			rowCount = theStatement.getMaxRows();
			m_nCurrentErrorCount = 0;
        }
        catch(SQLException e) {
			RMIServerLogger.println("*****   getMaxRowLimit Failed    *****   ", RMIServerLogger.ERROR);
			m_lastState = e.getSQLState();
			handleException(e);
		}
        catch (Exception e) {
			m_nCurrentErrorCount++;
        }
        return rowCount;
    }

    private DatabaseMetaData getMetaData() {
        DatabaseMetaData metaData = null;

		try {
			metaData = theConnection.getMetaData();
		}
        catch (SQLException e) {
			handleException(e);
			metaData = null;
        }
        return metaData;
    }

	/**
	 * Follows getNextException so every SQLException a driver chains onto one failure is logged
	 * with its code and state; a non-SQL exception is logged once and ends the loop.
	 */
	public void handleException(Exception e)  {

        while (e != null) {
			RMIServerLogger.println("---", RMIServerLogger.INFO);
			RMIServerLogger.printStackTrace(e, RMIServerLogger.INFO);
            if (e instanceof SQLException) {
                SQLException ex =  (SQLException) e;
                handleSQLException(ex);
                e = ex.getNextException();
            }
            else {
                e = null;
            }
        }
			RMIServerLogger.println("---", RMIServerLogger.INFO);
    }

    private void handleSQLException(SQLException ex)  {
        RMIServerLogger.println("# error code: " + ex.getErrorCode(), RMIServerLogger.INFO);
        RMIServerLogger.println("# sql state: " + ex.getSQLState(), RMIServerLogger.INFO);
    }

    public boolean isAutoCommit() {
        boolean isAutoCommit = false;

        try {
            isAutoCommit = theConnection.getAutoCommit();
        }
        catch(SQLException ex) {
            RMIServerLogger.println("*****   getAutoCommit Failed    *****   ", RMIServerLogger.ERROR);
			m_lastState = ex.getSQLState();
            handleException(ex);
            m_nCurrentErrorCount = 0;
        }catch(Exception ex) {
            m_nCurrentErrorCount++;
        }
        return isAutoCommit;
    }

    /**
     * Checks in turn: not open, a null m_lastState, the error count reaching a positive limit, and
     * finally the driver's isClosed and a metadata request. Tripping the limit, for example count
     * 5 with limit 5, also sets m_lastState to null, so later calls see wasError and stay closed
     * until a later open or close resets it. A stored non-null SQLState does not close the object
     * by itself.
     */
    public boolean isClosed() {
		boolean bClosed = !m_bIsValid;
		if(!bClosed) bClosed = wasError(); //error occurred.. not reusable
		if(!bClosed && (m_nErrorCountForClosed > 0) && (m_nCurrentErrorCount >= m_nErrorCountForClosed)) {
            RMIServerLogger.println("current error count("+m_nCurrentErrorCount+")" +
                            " >= ERROR_COUNT_FOR_CLOSED(" + m_nErrorCountForClosed +")", RMIServerLogger.INFO);
            m_lastState = null;
            bClosed = true;
        }
		if(!bClosed) {
			try { // check real 
				bClosed = theConnection.isClosed();
				if(!bClosed) {
					if(getMetaData() == null) bClosed = true;
					else bClosed = false;
				}
			}
			catch(SQLException ex) {
				handleException(ex);
				bClosed = true;
			}
		}
        return bClosed;
    }

    public boolean isUse() {
        return inUse;
    }

    public synchronized void log(String message) {
        formattedResult = formattedResult + message;
    }

    /**
     * The header and the column widths are built when the first row is read, so an empty ResultSet
     * logs only the dashed banner.
     */
    private void logResultSet(ResultSet rs) throws SQLException {
        int columnCount = 0;
        int[] sizes = null;
        boolean firstRecord = true;

        logln("\n\n-----------------------------------------------------------------------------------------------\n");

        while(rs.next()) {

            if(firstRecord) {
                firstRecord = false;
                ResultSetMetaData md = rs.getMetaData();
                columnCount = md.getColumnCount();

                sizes = new int[columnCount + 1];
                String headers = "";
                for (int i = 1; i <= columnCount; i++) {
                    sizes[i] = columnWidth(md, i);
          			headers = headers + resizeString(md.getColumnLabel(i),sizes[i]) + " ";
                }
                headers = headers + "\n";
                for (int i = 1; i <= columnCount; i++) {
                    for (int j = 0; j < sizes[i]; j++) {
                        headers = headers + "-";
                    }
					headers = headers + " ";
                }
                logln(headers);
            }
            String record = "";
            for (int i = 1; i <= columnCount; i++) {
                String data = rs.getString(i);
                if (rs.wasNull()) data = "null";
                record = record + resizeString(data,sizes[i]) + " ";
            }
            logln(record);
       }
    }

    private void logUpdateCount(int updateCount) throws SQLException {
        logln("\n\n-----\n");
        logln("Update Count is " + updateCount + ".");
    }

    private void logWarnings(SQLWarning warning) throws SQLException {
    }

    void logln(String message) {
        log(message + "\n");
    }

    /**
     * DriverManager finds the driver from the URL in aDatabase; aDriver is only echoed in the
     * failure log, where the password is masked. m_bIsValid is cleared first, so a failed reopen
     * leaves the object closed.
     */
    public int openConnection(String aDriver, String aDatabase, String aUserName, String aPassword) {
        try {
    		m_bIsValid = false; //clear value

            theConnection = DriverManager.getConnection(aDatabase, aUserName, aPassword);
            theStatement = theConnection.createStatement();

            m_lastState = "";
	   		m_bIsValid = true;
            m_nCurrentErrorCount = 0;
        }
        catch (SQLException ex) {
            RMIServerLogger.println("*****   openConnection Failed    *****   ", RMIServerLogger.ERROR);
            RMIServerLogger.println("Driver: " + aDriver, RMIServerLogger.ERROR);
            RMIServerLogger.println("Datasource: " + aDatabase, RMIServerLogger.ERROR);
            RMIServerLogger.println("User: " + aUserName, RMIServerLogger.ERROR);
            RMIServerLogger.println("Password: ********", RMIServerLogger.ERROR);
	  		m_lastState = ex.getSQLState();
            handleException(ex);
            return 0;
        }
        catch (Exception e) {
            RMIServerLogger.print("*****   openConnection Failed    *****   :", RMIServerLogger.ERROR);
            RMIServerLogger.printStackTrace(e, RMIServerLogger.ERROR);
            return 0;
        }
        return DONE;
    }

    /**
     * Pads with spaces or truncates to exactly size characters: ("abc", 5) gives "abc  ",
     * ("abcdef", 4) gives "abcd", and null gives size spaces.
     */
    private String resizeString(String value, int size) {
        if(value == null) value = "";

        int length = value.length();

    	if(length > size) return value.substring(0, size);
  		
        size = size - length;
        for( ; size > 0; value += " ", size--);
        return value;
    }

	/**
	 * Rolls back only when a flagged write is pending; the flag is cleared in finally whether or
	 * not the rollback succeeds.
	 */
	public void rollback() {
        try {
			if(toRollBack()) theConnection.rollback();
			m_nCurrentErrorCount = 0;
        }
        catch(SQLException e) {
            RMIServerLogger.println("*****   rollback Failed    *****   ", RMIServerLogger.ERROR);
			m_lastState = e.getSQLState();
            handleException(e);
        }
        catch (Exception e) {
			m_nCurrentErrorCount++;
		}
		finally
		{
			setRollBack(false);
		}
    }

    public void setAutoCommit(boolean autoCommit) {
        try {
            theConnection.setAutoCommit(autoCommit);
            m_nCurrentErrorCount = 0;
        }
        catch(SQLException e) {
            RMIServerLogger.println("*****   setAutoCommit Failed    *****   ", RMIServerLogger.LOG);
			m_lastState = e.getSQLState();
            handleException(e);
        }
		catch (Exception e) {
			m_nCurrentErrorCount++;
		}
    }

    /**
     * Zero restores the default of 5; a negative value is stored as given and turns off the
     * error-count check in isClosed.
     */
    public void setErrorCountForClosed(int i) {
        if(i == 0) i=5;
        m_nErrorCountForClosed = i;
    }

    /**
     * Applies only to the shared Statement, so neither executeFormatSql's own Statement nor the
     * CallableStatement is limited.
     */
    public void setMaxRowLimit(int maxRows) {
		try {
			theStatement.setMaxRows(maxRows);
			m_nCurrentErrorCount = 0;
        }
		catch(SQLException e) {
			RMIServerLogger.println("*****   setMaxRowLimit Failed    *****   ", RMIServerLogger.ERROR);
			m_lastState = e.getSQLState();
			handleException(e);
        }
        catch (Exception e) {
			m_nCurrentErrorCount++;
        }
    }

	private void setRollBack(boolean bRollBack) {
		m_bRollBack = bRollBack; 
	}

    public void setUse(boolean value) {
        inUse = value;
    }

	private boolean toRollBack() {
		return m_bRollBack; 
	}

	public boolean wasError() {
        return m_lastState == null;
    }
}
