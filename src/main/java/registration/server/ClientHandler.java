/*
 * Declares the remote operations a client session calls over RMI, each able to throw
 * RemoteException. They cover SQL queries, updates and transaction control, readers looked up by
 * database name, and ending the session through unRegister.
 */
package registration.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.ResultSet;
import java.util.Vector;

public interface ClientHandler extends Remote {    
    public boolean checkPOP3(String cd) throws RemoteException;
    public void commit() throws RemoteException;   
    public ResultSet executeSql(String cd) throws RemoteException;
    public String executeSqlString(String cd) throws RemoteException;
    public Vector executeSqlVector(String cd) throws RemoteException;
    public int executeUpdate(String cd) throws RemoteException;
    public Reader getReader() throws RemoteException;
    /**
     * Overload of getReader that selects a reader by database name instead of returning the
     * session's default one.
     */
    public Reader getReader(String dbName) throws RemoteException;
    public boolean isDatabaseConnected() throws RemoteException;
    public boolean isValidCD(String cd,String pass) throws RemoteException;
    public void rollback() throws RemoteException;
    public void setAutoCommit(boolean commit) throws RemoteException;
    public void unRegister() throws RemoteException;    
}
