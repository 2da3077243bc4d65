package lanneria.util.db.localrmi;

import lanneria.util.db.Reader;
import lanneria.util.db.ReaderFactory;

import java.rmi.RemoteException;

import registration.server.RMIServerLogger;
import registration.server.ReaderImpl;

/**
 * The factory that creates all of the RMI readers.
 */
public class RMIReaderFactory extends ReaderFactory
{


	/**
	 * This method creates the RMI reader by instantiating an instance of the
	 * reader and wrapping it.
	 */
	protected Reader getNewReader(String profileName)
  {
    Reader reader = null;
    
    // This is null when construction failed, and it is wrapped anyway.
    registration.server.Reader RMIReader = getRMIReader(profileName);
        
    reader = new RMIReaderWrapper(RMIReader);
    return reader;
	}// end getNewReader()


  private registration.server.Reader getRMIReader(String profileName)
  {
    ReaderImpl RMIReader = null;
    
    try
    {
      RMIReader = new ReaderImpl(profileName);
    }// end try
    catch(RemoteException e)
    {
      // A RemoteException is logged and not rethrown, and the caller gets null.
      RMIServerLogger.println("Couldn't create the reader instance: " + e, RMIServerLogger.ERROR);
      RMIServerLogger.printStackTrace(e, RMIServerLogger.ERROR);
    }// end catch
    
    return RMIReader;
  }// end getRMIReader()


  /**
   * Initializes the RMI server logger.
   */
  public static void init(String profileName)
  {
    // Static, so the logger used for errors here can be set up without a factory instance.
    RMIServerLogger.init(profileName);
  }// end init()
  
  
}//end class RMIReaderFactory
