package lanneria.util.db.localrmi;

import lanneria.util.db.ConnectionManagerInterface;
import lanneria.util.db.Reader;

import java.sql.Connection;
import java.util.Hashtable;

/**
 * This class manages connections that were made using the java RMI framework.
 * It uses the RMIReaderFactory to create the readers that hand out the
 * connections.
 */
public class LocalRMIConnectionManager implements ConnectionManagerInterface
{
  /**
   * Set by init; close and getConnection hand their work to this reader.
   */
  private Reader m_reader;
  /**
   * Holds one manager per profile name for the life of the class, so later lookups with the same
   * name return the same instance.
   */
  private static Hashtable connManagerInstances = new Hashtable();
  /**
   * A single factory serves the managers of every profile.
   */
  private static RMIReaderFactory m_readerFactory = new RMIReaderFactory();
  
  
  /**
   * Private, so instances come only from getSharedInstance.
   */
  private LocalRMIConnectionManager()
  {

  }// end LocalRMIConnectionManager()


  /**
   * This method closes the connection passed in through the reader.
   */
  public void close(Connection connection)
  {
    m_reader.close(connection);
  }// end close()


  /**
   * This method does nothing.
   */
  public void destroy()
  {
  }


  /**
   * This method returns a connection from the reader.
   */
  public Connection getConnection()
  {
    return m_reader.getConnection();
  }


  public static LocalRMIConnectionManager getSharedInstance()
  {
    // The no-argument form always uses the "Billing" profile.
    return getSharedInstance("Billing");
  }// end getSharedInstance()
  
  
  public static synchronized LocalRMIConnectionManager getSharedInstance(String profileName)
  {    
    LocalRMIConnectionManager connMgr = (LocalRMIConnectionManager)connManagerInstances.get(profileName);
    
    if(connMgr == null)
    {
      connMgr = new LocalRMIConnectionManager();
      // init runs before put, so a manager is stored only after its reader has been set.
      connMgr.init(profileName);
      connManagerInstances.put(profileName, connMgr);
    }//end if
    
    return connMgr;
  }// end getSharedInstance


  /**
   * This method gets the reader for the given profile from the reader factory.
   */
  public void init(String profileName)
  {
    // Calling this again replaces the reader already held by this manager.
    m_reader = m_readerFactory.getReader(profileName);
  }// end init()

}// end class LocalRMIConnectionManager
