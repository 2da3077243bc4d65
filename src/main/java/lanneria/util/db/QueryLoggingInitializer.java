package lanneria.util.db;

import lanneria.util.log.ILogger;
import lanneria.util.log.LogType;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class allows to initialize the logging variable according to a resource 
 * file.
 * <br>
 * <br> Based on the "QueryLogging" parameter of the Global resource, the
 * queries are either logged or not.
 * Only the <code>getQueryLogging</code> method is public in order
 * to hide the initialization.
 * <br>
 */
 class QueryLoggingInitializer {
  
  /**
   * Variable indicating whether the value query logging has been initialized.
   */
  private static boolean	m_bInitialized = false;
  /**
   * Variable that contains the information of whether the queries need to be
   * logged.
   */
  private static boolean     	m_bQueryLogging = false;  
  private static final LogType INFO = ILogger.INFO; 


  
  protected static final boolean DEFAULT_QUERY_LOGGING     = true;
  protected static final String  DEFAULT_QUERY_LOGGING_STR = "ON";
  public static final  String  ON			   = "ON";
  public static final  String OFF			   = "OFF";
  
  /**
   * Reads the query logging setting from the resource file given.
   * @return the query logging setting; true if it could not be read.
   */
 private static boolean getFromResource(String strResourceName){
 	  // Starts at true, so any path that cannot read the setting leaves logging on.
 	  boolean bQueryLoggingFromResource = true;
 	  
 	  try{
 	    ResourceBundle resourceBundle  = ResourceBundle.getBundle(strResourceName);
  	    String strPropertyQueryLogging = "QueryLogging";
    
  	    // ResourceBundle.getString throws MissingResourceException for a missing key as well as a
  	    // missing bundle, so both end in the catch below with logging on. Values match
  	    // case-insensitively, and anything other than ON or OFF falls back to ON.
  	    String strQueryLogging = resourceBundle.getString(strPropertyQueryLogging);
  	    if(strQueryLogging == null)
  	     {
			println("Couldn't get the property " + strPropertyQueryLogging + " from the resource: " + strResourceName, INFO);
		    strQueryLogging = DEFAULT_QUERY_LOGGING_STR;
		    println("Taking default value for " + strPropertyQueryLogging + " to: " + strQueryLogging, INFO); 
	    	bQueryLoggingFromResource = DEFAULT_QUERY_LOGGING;
  	     }
  	    else if(strQueryLogging.equalsIgnoreCase(ON))
  	    	bQueryLoggingFromResource = true;
  		else if(strQueryLogging.equalsIgnoreCase(OFF))
  			bQueryLoggingFromResource = false;
  		else{
		  println("Value of " + strPropertyQueryLogging + " is \"" + strQueryLogging + "\", it should be \"" + ON + "\" or \"" + OFF + "\".", INFO); 		
	      strQueryLogging = DEFAULT_QUERY_LOGGING_STR;
		  println("Taking default value for " + strPropertyQueryLogging + ": " + strQueryLogging, INFO); 		
	      bQueryLoggingFromResource = DEFAULT_QUERY_LOGGING;
		}
		
  	} catch (MissingResourceException me) {
        	bQueryLoggingFromResource = DEFAULT_QUERY_LOGGING;
	        println("Couldn't find the resource " + strResourceName + " => " + me, INFO);	    	               
    }
    // Marked initialized even after a failure, so a missing resource is not retried and the first
    // result stays for the life of the class.
    m_bInitialized = true;
    return bQueryLoggingFromResource;    
 }
 
  /**
   * Returns the logging parameter from the resource. The parameter is set during the 
   * first call of the method. For subsequent calls the parameter is already initialized.
   * <br>
   * <br>Parameter is set according to the resource "Global".
   * <br> The name of the parameter is "QueryLogging". The value can be "ON" or "OFF". 
   * <br> If the parameter cannot be read, the value is set by default to "ON".
   */ 
  public static synchronized boolean getQueryLogging(){
  	// Synchronized, so no call sees the flag set before the value is.
  	if(!m_bInitialized)
    	m_bQueryLogging = getFromResource("Global");
	return 	m_bQueryLogging;
  } 
  
  /**
   * The log type is ignored. Every message goes to standard output.
   */
  private static void println(String strMsg, LogType iType){
  	System.out.println(strMsg);
  }
} // class QueryLoggingInitializer
