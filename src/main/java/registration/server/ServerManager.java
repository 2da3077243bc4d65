/*
 * Declares the operations a client calls over RMI for POP3 mailboxes, passwords, disk space,
 * vacation forwarding and radius partners, plus the server date and client queries. Every method
 * declares RemoteException, as a Remote interface requires. Most operations report their outcome
 * as an int code defined by the implementing class.
 */
package registration.server;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;

public interface ServerManager extends Remote {
    public int block_pop3(String userName) throws RemoteException;
    
    /**
     * Arguments arrive as a Hashtable, which rejects null keys and null values, so a caller cannot
     * pass a null argument this way.
     */
    public int callMethod(String methodName, Hashtable argHash)
            throws RemoteException;
    
    public int changePasswd(String userName, String oldPassword, String newPassword)
            throws RemoteException;
    
    public int checkpasswd(String passwd) throws RemoteException;
    
    public int checkUserDiskSpace(String userName) throws RemoteException;
    
    public int createNewRadius(String partnerName, String partnerId, int serverNo, String serverIp)
            throws RemoteException;
    
    public int create_pop3(String userName, String password) throws RemoteException;
    
    /**
     * This overload takes a third password argument; both create_pop3 forms return an int status.
     */
    public int create_pop3(String userName, String password, String oPass) throws RemoteException;
    
    public int deleteRadius(String partnerId) throws RemoteException;
    
    /**
     * The returned ClientHandler crosses the RMI boundary, so it must be either Remote or
     * Serializable.
     */
    public ClientHandler getClientHandler() throws RemoteException;
    
    public String getCurrentDate() throws RemoteException;
    
    public String getCurrentDateTime() throws RemoteException;
    
    public String getCurrentTime() throws RemoteException;
    
    public int handleVacation(String userName, String newAddress, String oldAddress, boolean forward)
            throws RemoteException;
    
    public int noOfClients() throws RemoteException;
    
    public void refreshServer() throws RemoteException;
    
    public int remove_pop3(String userName) throws RemoteException;
    
    public int searchRadius(String partnerId) throws RemoteException;
}
