/*
 * Hands out one wrapper per server name, each delegating close, destroy and getConnection to a
 * connection manager picked from the "BillingServer" resource bundle. getSharedInstance looks up
 * the static cache, and on a miss it builds a wrapper, runs init to choose the delegate, and
 * stores it. The delegate stays null until init has run, so the delegating methods depend on that
 * order.
 */
package lanneria.util;

import lanneria.util.db.ConnectionManagerInterface;
import lanneria.util.db.defpool.DefaultConnectionManager;
import lanneria.util.db.localrmi.LocalRMIConnectionManager;
import lanneria.util.db.remotermi.RemoteRMIConnectionManager;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class ConnectionManager implements ConnectionManagerInterface{
	
	/**
	 * Shared by all callers and keyed by server name; only getSharedInstance adds entries.
	 */
	private static Hashtable connManagerInstances = new Hashtable();
	/**
	 * Set only by init; every delegating method dereferences it.
	 */
	private ConnectionManagerInterface m_connectionManager;

	public void close(Connection con){
		m_connectionManager.close(con);
	}
	
	public void destroy(){
		m_connectionManager.destroy();
	}
	public Connection getConnection(){
		return m_connectionManager.getConnection();
	}
	
	
       /**
        * Selection order: ReaderFactory "LocalRMI" gives the local RMI manager; "RemoteRMI" with a
        * RemoteRMIURL gives the remote one; anything else falls through to the default pool. For
        * example, ReaderFactory=RemoteRMI with no RemoteRMIURL key makes getString throw, and the
        * inner catch switches to LocalRMI.
        */
       private ConnectionManagerInterface getConnectionManager(String server) {
                String ReaderFactory=null;
                ConnectionManagerInterface reader=null;
                String billingServerUrl=null;
                try{
                         ResourceBundle prop = ResourceBundle.getBundle("BillingServer");
                         ReaderFactory=prop.getString("ReaderFactory");
                         if ( ReaderFactory.equalsIgnoreCase("RemoteRMI")){
                            try{
                                billingServerUrl=prop.getString("RemoteRMIURL");
                            }
                            catch(Exception e){
                              System.out.println("Exception: "+e);
                              ReaderFactory="LocalRMI";
                              billingServerUrl=null;
                            }
                         }// end remoteRMI
                }catch(Exception ex){}
                // Ensures the remote manager is never requested without a URL.
                if (ReaderFactory!=null && ReaderFactory.equalsIgnoreCase("RemoteRMI") && billingServerUrl==null){
                     ReaderFactory="LocalRMI";
                }
                if( ReaderFactory != null )
                {
                if( ReaderFactory.equalsIgnoreCase("LocalRMI" ) )
	  		reader=LocalRMIConnectionManager.getSharedInstance(server);
      		else if(ReaderFactory.equalsIgnoreCase("RemoteRMI"))
  			reader=RemoteRMIConnectionManager.getSharedInstance( billingServerUrl ,server );
                 }
	      	// Also covers a null from either RMI getSharedInstance call.
	      	if( reader == null )
		    reader = DefaultConnectionManager.getSharedInstance(server);
		return reader;
	}

	public static ConnectionManager getSharedInstance(){
		// "Billing" is the default server name.
		return getSharedInstance("Billing");
	}

	/**
	 * If the lookup or init throws, the error is printed and nothing is cached, so the next call
	 * for that server tries again.
	 */
	public static ConnectionManager getSharedInstance(String server){
		ConnectionManager connMngr = null; 
		try {
			connMngr = (ConnectionManager)connManagerInstances.get(server);
			if (connMngr == null){
				connMngr = new ConnectionManager();
				connMngr.init(server);
				connManagerInstances.put(server, connMngr);
			}
		}catch (Throwable e){	
			e.printStackTrace();
		}
	
		return connMngr;	  
	}
	
	public void init(String server){
		m_connectionManager = getConnectionManager(server);
	}
	
}
