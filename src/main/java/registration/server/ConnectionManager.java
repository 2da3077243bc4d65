/*
 * Keeps one IConnectionManager per connection name in a static table keyed by the lower-cased
 * name, and creates a DefaultConnectionManager on the first request. A null name falls back to
 * ResourceName's default. The other overloads delegate to the synchronized two-argument method, so
 * concurrent first requests for one name create a single manager. A creation failure is logged and
 * returns null without caching, so a later call tries again.
 */
package registration.server;

import java.util.Hashtable;

public class ConnectionManager	{

	private static Hashtable hashtable; 
    
	static	{
		initConnectionManager();
	}

	public static IConnectionManager getConnectionManager()	{
		return getConnectionManager(true);
	}

	public static IConnectionManager getConnectionManager(String pstrConnectionName)	{
		return getConnectionManager(pstrConnectionName, true);
	}	

	public static synchronized IConnectionManager getConnectionManager(String pstrConnectionName, boolean createPoolInThread)	{
		IConnectionManager connectionManager = null;
        if (pstrConnectionName == null)	{
			pstrConnectionName = ResourceName.getDefault();
		}

		connectionManager = (IConnectionManager) hashtable.get(pstrConnectionName.toLowerCase());
		
        if (connectionManager == null)	{
			try	{
				connectionManager = new DefaultConnectionManager(pstrConnectionName);	
				// The flag only decides whether connectDatabase runs now; the manager is cached
				// either way.
				if(createPoolInThread)	{
                    connectionManager.connectDatabase();
                }	
                hashtable.put(pstrConnectionName.toLowerCase(), connectionManager);
			}
			catch	(ConnectionException connectionException)	{
				connectionManager = null;
				RMIServerLogger.printThrowable("error in creating connectionmanager: ", connectionException, RMIServerLogger.ERROR);
			}
		}
		return connectionManager;
	}

	public static IConnectionManager getConnectionManager(boolean createPoolInThread)	{
		return getConnectionManager(null, createPoolInThread);
	}	

	private static void initConnectionManager()	{
		hashtable = new Hashtable(); 
	}
}
