package lanneria.util.db.remotermi;

import lanneria.util.db.ConnectionManagerInterface;
import lanneria.util.db.RemoteReader;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.Hashtable;

public class RemoteRMIConnectionManager implements ConnectionManagerInterface {
    private RemoteReaderFactory m_readerFactory ;
    private RemoteReader m_reader ;
    private String m_strRMIUrl ;
    
    // Prevents the creation of multiple 
    // RemoteRMIConnectionManager instances for the same db.
    // This is similar to a Singleton pattern, except there may
    // be multiple instances (1 for each db).
    private static Hashtable connManagerInstances = new Hashtable() ;
    
    private RemoteRMIConnectionManager(String rmiUrl){
    	m_strRMIUrl = rmiUrl ;
    	m_readerFactory = new RemoteReaderFactory(m_strRMIUrl) ;
        System.out.println("Making RemoteRMIConnectionManager for: " + rmiUrl);
    	
    }
    
    /**
     * @see ConnectionManagerInterface#close(Connection)
     */
    public void close(Connection con) {
    	try{
		    m_reader.close(con) ;
    	} catch (RemoteException re){
    	    System.out.println("Error while closing connection: " + re);
    	    re.printStackTrace();
    	}
    }

    public void destroy() {}

    /**
     * @see ConnectionManagerInterface#getConnection()
     */
    public Connection getConnection() {
	    Connection conn = null;
	    try{
		    conn = m_reader.getConnection() ;
	    } catch (RemoteException re){
    	    System.out.println("Error while getting connection: " + re);
    	    re.printStackTrace();
	    }
		return conn ;
    }
    
    /** 
     * Get the instance of the RemoteRMIConnectionManager that matches 
     * this database.
     **/ 
    public static synchronized RemoteRMIConnectionManager getSharedInstance(String rmiUrl, String database) {
        RemoteRMIConnectionManager manager = 
            (RemoteRMIConnectionManager) connManagerInstances.get(database);
        
        // Create and initialize a new one if it is null.
        if(manager == null) {
            manager = new RemoteRMIConnectionManager(rmiUrl);
            manager.init(database);
            connManagerInstances.put(database, manager);
        }
        return manager;
    }
    
	public void init(String database) {
		m_reader = m_readerFactory.getReader(database) ;
	}
}
