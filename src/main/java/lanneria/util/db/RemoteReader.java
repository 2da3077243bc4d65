/*
 * Declares the reader operations as an RMI remote interface, so every method throws
 * RemoteException and callers must deal with transport failures as well as database ones. The
 * transaction classes use it in two ways. ReaderTransactionWrapper hands work to beginTransaction,
 * endTransaction(int) and abortTransaction. ReaderTransactionManager turns autocommit off, then
 * calls commit or rollback and turns autocommit back on.
 */
package lanneria.util.db;

import lanneria.util.ResultObject;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.Vector;

/**
* Remote counterpart of the Reader interface, exposing the reader functions over RMI.
* For the functionality governed by this interface, refer to the reader interface.
* @see Reader
* @see RemoteReaderWrapper
* @see java.rmi.RemoteException 
*/
public interface RemoteReader extends Remote
{
	void abortTransaction(boolean abort) throws RemoteException;
	/**
	 * ReaderTransactionManager.setForRollback calls this directly before endTransaction(-1); both
	 * transaction classes ignore the returned value.
	 */
	int beginTransaction() throws RemoteException;
	void clearError() throws RemoteException;
	void close() throws RemoteException;
	void close(Connection connection) throws RemoteException;
	void commit() throws RemoteException;
	int endTransaction() throws RemoteException;
	/**
	 * ReaderTransactionWrapper sends 1 for true and -1 for false here, and returns the result to
	 * its own caller.
	 */
	int endTransaction(int commit) throws RemoteException;
	/**
	 * This is the only query method that also declares SQLException.
	 */
	ResultSet executeSql(String sql) throws SQLException,RemoteException;
	Collection executeSqlCollection(String sql) throws RemoteException;
	String executeSqlString(String sql) throws RemoteException;
	Vector executeSqlVector(String sql) throws RemoteException;
	Vector executeStoredProcedure(String name) throws RemoteException;
	int executeStoredProcedureInt(String name) throws RemoteException;
	int executeUpdate(String sql) throws RemoteException;
	int executeUpdate(String sql,int property) throws RemoteException;
	ResultObject executeUpdate(String sql,Collection properties,Collection params) throws RemoteException;
	Connection getConnection() throws RemoteException;


	Date getCurrentDBDate() throws RemoteException;
	String getCurrentDate() throws RemoteException;
	String getCurrentDate(DateFormat property) throws RemoteException;
	String getCurrentDateTime() throws RemoteException;
	String getCurrentDateTime(DateFormat property) throws RemoteException;
	String getCurrentTime() throws RemoteException;
	String getDatabaseName() throws RemoteException;
	DatabaseType getDatabaseType() throws RemoteException;
	int getMaxRowLimit() throws RemoteException;
	String getNextDate(int incDate,int incOne) throws RemoteException;
	String getNextDate(DateFormat property,int incDate,int incOne) throws RemoteException;
	boolean getPool() throws RemoteException;
	/**
	 * QueryMaker extends Serializable, which lets this RMI call return it by value.
	 */
	QueryMaker getQueryMaker() throws RemoteException;
	/**
	 * ReaderTransactionWrapper treats a level above zero as an open transaction; both transaction
	 * classes also log it.
	 */
	int getTransactionLevel() throws RemoteException;
	boolean isAutoCommit() throws RemoteException;
	boolean isDatabaseConnected() throws RemoteException;
	void rollback() throws RemoteException;
	void setAutoCommit(boolean commit) throws RemoteException;
	void setMaxRowLimit(int maxrow) throws RemoteException;
	void setPool(boolean value) throws RemoteException;
}
