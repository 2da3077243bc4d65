package registration.server;

/**
  * This class extends PropertySupport and gives the properties specific
  * methods.
  */
public class ConnectionProperties extends PropertySupport
{
  public ConnectionProperties(){
      super("Connection");
  }

  public ConnectionProperties(String propertyFile)
  {
    super(propertyFile);
  }

  /**
   * This method returns the value the ALLOCATE_IF_EXCEED
   * property in the Connection.properties files. This property
   * should be true, false or not given at all. This property
   * indicates weather allocate the connection object if
   * pool upper bound exceeds.
   *
   * @return true or false
   */
  public boolean allocateIfExceed()
  {
    return getBooleanResource("ALLOCATE_IF_EXCEED", true);
  }

  public boolean createPoolInThread()
  {
    return getBooleanResource("POOL_IN_THREAD", true);
  }

  public int getClosedConnectionDetectionTime()
  {
    return getIntResource("DETECT_CLOSED_CONNECTION_TIME", 0);
  }

  public int getErrorCountForClosed()
  {
    return getIntResource("ERROR_COUNT_FOR_CLOSED", 5);
  }

  /**
   * This method returns the value of POOL_LOWER_BOUND
   * property in the Connection.properties file. This property
   * should be an integer. This property indicates lower bound
   * of the pool size.
   *
   * @return Pool lower bound integer value. If no property or
   *         invalid value it returns default value 1.
   */
  public int getLowerBound()
  {
    return getIntResource("POOL_LOWER_BOUND", 1);
  }

  /**
   * This method returns the value of POOL_UPPER_BOUND
   * property in the Connection.properties file. This property
   * should be an integer. This property indicates upper bound
   * of the pool size.
   *
   * @return Pool upper bound integer value. If no property or
   *         invalid value it returns default value 1.
   */
  public int getUpperBound()
  {
    return getIntResource("POOL_UPPER_BOUND", 1);
  }
}
