package registration.server;

import lanneria.util.db.DatabaseType;
import lanneria.util.db.QueryMaker;
import lanneria.util.db.QueryMakerFactory;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

/**
 * Connection pool for one database configured from a resource name; nothing can be handed out
 * until the resource has been read and every connection setting is present.
 */
public class DefaultConnectionManager implements IConnectionManager
{
	/**
	 * Marker value meaning no limit on the number of pooled connections.
	 */
	private static final int UNLIMITED_CUSTOMERS = -1;

	private static final int CUSTOMER_LIMIT = UNLIMITED_CUSTOMERS;

	private List m_freeConnections;

	private ConnectionManagerReference m_usedConnectionsReference;

	/* bounds of jdbc connections for this particular database */
	private int m_lowerPoolBound = 1;

	private int m_upperPoolBound = 1;

	private boolean m_allocateIfExceed = true;

	private int m_nErrorCountForClosedConnection = 5;

	/**
	 * Interval in milliseconds: 1000 * 60 * 1 = 60000, one minute.
	 */
	private long m_lClosedConnectionDetectionTime = 1000 * 60 * 1;

	/* settings for creating a jdbc connection */
	private String m_driverName;

	private String m_dataSourceName;

	private String m_user;

	private String m_password;

	private String m_databaseName;

	private ClosedConnectionDetector m_closedConnectionDetector = null;

	private String m_resourceName;
	
	private ReaderProperties m_readerProperties;

	private ConnectionProperties m_connectionProperties;

	private boolean m_bConnectionInitialized;

	private DatabaseType m_databaseType;

	private QueryMaker m_queryMaker;

	private DatabaseInitializer m_databaseInitializer;

	/**
	 * creates a connection manager which is not yet initialized
	 */
	public DefaultConnectionManager()
	{
		super();
		m_freeConnections = Collections.synchronizedList(new Vector());
		makeNewReference(Collections.synchronizedList(new Vector()));
		m_bConnectionInitialized = false;
	}

	/**
	 * Constructor
	 * 
	 * @param resourceName    resource name for database properties
	 */
	public DefaultConnectionManager(String resourceName)
	{
		this();
		setResourceName(resourceName);
	}

	/**
	 * synchronized method to add a jdbc to the used connection pool
	 * 
	 * @param jdbc 
	 */
	private synchronized void addToUsedPool(Jdbc2 jdbc)
			throws ConnectionNotInitializedException
	{
		checkInitialized();
		getUsedConnections().add(jdbc);
	}

	/**
	 * check for closed connections in the connections pool for removing
	 * them from the pool
	 */
	private synchronized void checkClosedConnections()
	{
		RMIServerLogger.println(new StringBuffer(
				"checking for closed connections..... Bounds=(").append(
				m_lowerPoolBound).append(", ").append(m_upperPoolBound)
				.append(")").toString(), RMIServerLogger.LOG);
		// removing the extra connections, which are not being used to save the memory
		int extra = getCurrentPoolSize() - m_upperPoolBound;
		if (extra > 0)
		{
			for (; extra > 0 && !m_freeConnections.isEmpty(); extra--)
			{
				((Jdbc2) m_freeConnections.remove(0)).closeConnection();
			}
		}
		RMIServerLogger.print(new StringBuffer("  Used: ").append(
				getUsedConnectionSize()).toString(), RMIServerLogger.LOG);
		RMIServerLogger.print(new StringBuffer("  Free: ").append(
				getFreeConnectionSize()).toString(), RMIServerLogger.LOG);
		RMIServerLogger.println(new StringBuffer("  Total: ").append(
				getCurrentPoolSize()).toString(), RMIServerLogger.LOG);
		checkIn(getUsedConnections(), true);
		checkIn(m_freeConnections, false);
		RMIServerLogger.println(".....check finished", RMIServerLogger.LOG);
	}

	private void checkCustomerSize()
	{
		// With CUSTOMER_LIMIT equal to UNLIMITED_CUSTOMERS this block never runs and the bounds
		// stay as configured.
		if (CUSTOMER_LIMIT != UNLIMITED_CUSTOMERS)
		{
			if (m_upperPoolBound > CUSTOMER_LIMIT)
			{
				m_upperPoolBound = CUSTOMER_LIMIT;
			}
			if (m_lowerPoolBound > CUSTOMER_LIMIT)
			{
				m_lowerPoolBound = CUSTOMER_LIMIT;
			}
		}
	}

	/**
	 * synchronized method to remove the already closed connections
	 * from the given list.
	 * 
	 * @param list    list of connections
	 * @param inUse whether this list is used list or free list
	 * 
	 */
	private synchronized void checkIn(List list, boolean inUse)
	{
		Vector vCheckOut = new Vector();
		// Closed connections are first collected and removed only after the loop, so the list is
		// not modified while being iterated.
		Iterator iter = list.listIterator();
		while (iter.hasNext())
		{
			Jdbc2 jdbc = (Jdbc2) iter.next();
			try
			{
				if (jdbc.isClosed())
				{
					vCheckOut.addElement(jdbc);
				}
			}
			catch (Exception e)
			{
			}
		}
		// removing the connections to JDBC object list from here
		if (vCheckOut.size() > 0)
		{
			if (inUse)
			{
				RMIServerLogger.println(new StringBuffer("There are ").append(
						vCheckOut.size()).append(
						" connections in use, which are already closed.")
						.toString(), RMIServerLogger.INFO);
			}
			else
			{
				RMIServerLogger.println(new StringBuffer("There are ").append(
						vCheckOut.size()).append(
						" free connections, which are already closed.")
						.toString(), RMIServerLogger.INFO);
			}
			RMIServerLogger.println(
					"So removing them from the pool", RMIServerLogger.INFO);
			RMIServerLogger.println(new StringBuffer("Current Pool size: ")
					.append(getCurrentPoolSize()).append(", Free=").append(
							getFreeConnectionSize()).append(", Used=").append(
							getUsedConnectionSize()).toString(),
					RMIServerLogger.LOG);
			for (Iterator i = vCheckOut.iterator(); i.hasNext();)
			{
				list.remove(i.next());
			}
		}
		else
		{
			if (inUse)
			{
				RMIServerLogger.println("No closed connection in used pool", RMIServerLogger.LOG);
			}
			else
			{
				RMIServerLogger.println("No closed connection in free pool",
						RMIServerLogger.LOG);
			}
		}
	}

	/**
	 * check & throw an exception if the connection not been initialized
	 * 
	 */
	private void checkInitialized() throws ConnectionNotInitializedException
	{
		if (!m_bConnectionInitialized)
		{
			throw new ConnectionNotInitializedException(m_resourceName);
		}
	}

	/**
	 * method to create a connection pool to database server
	 * 
	 * @return true if able to connect to database server, false otherwise
	 */
	public synchronized boolean connectDatabase()
			throws ConnectionNotInitializedException
	{
		checkInitialized();
		RMIServerLogger.println(new StringBuffer(
				"Creating pool for database: ").append(m_databaseName).append(
				" of ").append(getLowerPoolBound()).append(
				" connections, which can grow to ").append(getUpperPoolBound())
				.toString(), RMIServerLogger.INFO);
		// Any free connections from an earlier call are closed and dropped, so the pool is rebuilt
		// from scratch.
		if (!m_freeConnections.isEmpty())
		{
			for (Object jdbc : m_freeConnections)
				((Jdbc2) jdbc).closeConnection();
			m_freeConnections.clear();
		}
		// Bounds are clamped before the loop so the lower bound used below already respects the
		// limit.
		checkCustomerSize();
		for (int i = 0; i < m_lowerPoolBound; i++)
		{
			Jdbc2 jdbc = getNewJdbcObject();
			if (jdbc == null)
			{
				// All or nothing: if one connection cannot be opened, those already opened are
				// closed and dropped and the call reports failure.
				for (Object opened : m_freeConnections)
					((Jdbc2) opened).closeConnection();
				m_freeConnections.clear();
				return false;
			}
			m_freeConnections.add(jdbc);
		}
		return true;
	}

	/**
	 * getter for attribute<code>allocateIfExceed</code>
	 */
	public boolean getAllocateIfExceed()
	{
		return m_allocateIfExceed;
	}

	/**
	 * getter for attribute<code>ClosedConnectionDetectionTime</code>
	 * in minutes
	 */
	public int getClosedConnectionDetectionTime()
	{
		// Stored in milliseconds, reported in minutes; e.g. 180000 / 60000 = 3.
		return (int) (m_lClosedConnectionDetectionTime / 60000);
	}

	/**
	 * synchronized method to fetch a connection from the pool.
	 *
	 * @return Jdbc object if a connection is available in the pool, 
	 * null otherwise.
	 */
	public synchronized Jdbc2 getConnection()
			throws ConnectionNotInitializedException
	{
		checkInitialized();
		Jdbc2 jdbc = null;
		// discard closed connections until a usable one is found
		while (!m_freeConnections.isEmpty() && jdbc == null)
		{
			// Free connections are taken from the head; closed ones are dropped without being
			// destroyed.
			jdbc = (Jdbc2) m_freeConnections.get(0);
			m_freeConnections.remove(0);
			if (jdbc.isClosed())
			{
				RMIServerLogger.println(
						"connection is expired/closed hence discarding it.",
						RMIServerLogger.INFO);
				jdbc = null;
			}
			else
			{
				// Each connection is rolled back before being handed out, so no open transaction
				// carries over; a failed rollback discards the connection.
				jdbc.rollback();
				if (!jdbc.wasError())
				{
					addToUsedPool(jdbc);
				}
				else
				{
					jdbc = null;
					RMIServerLogger.println(
							"the connection is closed while rollback hence discarding it.",
							RMIServerLogger.INFO);
				}
			}
		}
		/* if there are no connections available currently on the connection pool
		 * and the current connection pool size is less than the upper limit 
		 * then create a new connection and put it in the pool. 
		 */
		if (jdbc == null)
		{
			// Pool size counts free plus used connections, so a new connection is only tracked
			// while that total is below the upper bound.
			if (getCurrentPoolSize() < m_upperPoolBound)
			{
				jdbc = getNewJdbcObject();
				if (jdbc != null)
				{
					jdbc.setUse(true);
					RMIServerLogger.println("Adding a new connection to the pool",
							RMIServerLogger.LOG);
					addToUsedPool(jdbc);
				}
			}
			else if (m_allocateIfExceed)
			{
				// else if already the connection pool is full then create one more using that.
				jdbc = getNewJdbcObject();
				if (jdbc != null)
				{
					jdbc.setUse(true);
					RMIServerLogger.println(
							"Creating a new connection, connection pool size is already full",
							RMIServerLogger.LOG);
				}
			}
		}
		if (jdbc == null)
		{
			RMIServerLogger
					.println("Cannot allocate a jdbc connection, or the connection pool is already full.", RMIServerLogger.LOG);
		}
		return jdbc;
	}

	/**
	 * getter for current pool size
	 * 
	 * @return Current pool size which is a total of free connections
	 * in pool plus the connection which are used.
	 */
	public int getCurrentPoolSize()
	{
		return (getFreeConnectionSize() + getUsedConnectionSize());
	}

	/**
	 * @return the databaseName which this connection pool uses.
	 */
	public String getDatabaseName()
	{
		return m_readerProperties.getDataBaseName();
	}

	/**
	 * @return the database type for this database
	 */
	public DatabaseType getDatabaseType()
	{
		return m_databaseType;
	}

	/**
	 * @return the errorcount for checking as closed connection
	 */
	public int getErrorCountForClosedConnection()
	{
		return m_nErrorCountForClosedConnection;
	}

	/**
	 * @return Free connection pool size.
	 */
	public int getFreeConnectionSize()
	{
		return m_freeConnections.size();
	}

	/**
	 * @return lower pool bound.
	 */
	public int getLowerPoolBound()
	{
		return m_lowerPoolBound;
	}

	/**
	 * method to get a new jdbc connection 
	 * 
	 * @return the connection to database server if the configuration are correct
	 * or a null otherwise.  
	 */
	public Jdbc2 getNewJdbcObject() throws ConnectionNotInitializedException
	{
		return getNewJdbcObject(m_driverName, m_dataSourceName, m_user,
				m_password, m_databaseName);
	}

	/**
	 * method to get a new jdbc connection 
	 * 
	 * @param driverName    driver for database
	 * @param datasource    data source name
	 * @param user    user for login to database
	 * @param password    password for login to database
	 * @param databaseName    name of the database to initialize the connection for
	 * 
	 * @return the connection to database server if the configuration are correct
	 * or a null otherwise.  
	 */
	protected Jdbc2 getNewJdbcObject(String driverName, String datasource,
			String user, String password, String databaseName)
			throws ConnectionNotInitializedException
	{
		checkInitialized();
		Jdbc2 jdbc = new Jdbc2();
		try
		{
			// A result of 1 means the connection opened; any other result yields null.
			if (jdbc.openConnection(driverName, datasource, user, password)
					== 1)
			{
				RMIServerLogger.println("Database Connected",
						RMIServerLogger.LOG);
				initConnection(jdbc, databaseName);
			}
			else
			{
				RMIServerLogger.println("Database Not Connected",
						RMIServerLogger.INFO);
				jdbc = null;
			}
		}
		catch (Exception e)
		{
			// A connection that failed to open or initialize is closed and not handed out.
			jdbc.closeConnection();
			jdbc = null;
		}
		return jdbc;
	}

	/**
	 * @return query maker for the database
	 */
	public QueryMaker getQueryMaker()
	{
		return m_queryMaker;
	}

	/**
	 * getter method for resource name
	 * 
	 * @return resource name
	 */
	public String getResourceName()
	{
		return m_resourceName;
	}

	/**
	 * @return Upper Bound for this connection pool
	 */
	public int getUpperPoolBound()
	{
		return m_upperPoolBound;
	}

	/**
	 * @return Used connection pool size.
	 */
	public int getUsedConnectionSize()
	{
		return getUsedConnections().size();
	}

	/**
	 * helper method to get the used connections list
	 */
	private synchronized List getUsedConnections()
	{
		// If the referent is gone, a fresh empty list replaces it and connections tracked before
		// are no longer counted as used.
		List usedConnection = (List) m_usedConnectionsReference.get();
		if (usedConnection == null)
		{
			usedConnection = Collections.synchronizedList(new Vector());
			makeNewReference(usedConnection);
			RMIServerLogger.println(
					"Used connections are garbage collected, creating a new reference", RMIServerLogger.LOG);
		}
		return usedConnection;
	}

	/**
	 * initializes the connection using the initializer for the database type
	 * 
	 * @param jdbc    jdbc connection
	 */
	protected void initConnection(Jdbc2 jdbc, String databaseName)
			throws SQLException
	{
		m_databaseInitializer.initialize(jdbc, databaseName);
		jdbc.setErrorCountForClosed(m_nErrorCountForClosedConnection);
	}

	/**
	 * @return whether all settings needed for creating connections are present
	 */
	private boolean initInitialized()
	{
		// The initializer is assigned only for MSSQL, Oracle or DB2, so for any other database
		// type this stays false unless one was set earlier.
		return (m_databaseName != null && m_dataSourceName != null
				&& m_driverName != null && m_user != null && m_password != null && m_databaseInitializer
				!= null);
	}

	/**
	 * method for reading the resource attributes
	 * 
	 */
	private void initResource(String resourceName)
	{
		try
		{
			m_resourceName = resourceName;
			m_readerProperties = new ReaderProperties(new StringBuffer(
					m_resourceName).append(ResourceName.getReaderSuffix())
					.toString());
			m_connectionProperties = new ConnectionProperties(
					new StringBuffer(m_resourceName).append(
							ResourceName.getConnectionSuffix()).toString());
			m_databaseName = m_readerProperties.getDataBaseName();
			m_dataSourceName = m_readerProperties.getDataSourceName();
			m_user = m_readerProperties.getUser();
			m_password = m_readerProperties.getPassword();
			m_driverName = m_readerProperties.getDriverName();
			/* load the driver */
			Class.forName(m_driverName);
			//	get bounds of connections
			m_lowerPoolBound = m_connectionProperties.getLowerBound();
			m_upperPoolBound = m_connectionProperties.getUpperBound();
			m_allocateIfExceed = m_connectionProperties.allocateIfExceed();
			m_nErrorCountForClosedConnection =
					m_connectionProperties.getErrorCountForClosed();
			// Going through the setter starts or stops the background detector as well as storing
			// the interval.
			setClosedConnectionDetectionTime(m_connectionProperties
					.getClosedConnectionDetectionTime());
			m_databaseType = DatabaseType
					.makeDatabaseTypeObject(m_readerProperties
							.getDataBaseType(DatabaseType.MSSQL.getType()));
			if (m_databaseType == DatabaseType.MSSQL)
			{
				m_databaseInitializer = new SqlDatabaseInitializer();
			}
			else if (m_databaseType == DatabaseType.ORACLE)
			{
				m_databaseInitializer = new OracleDatabaseInitializer();
			}
			if (m_databaseType == DatabaseType.DB2)
			{
				m_databaseInitializer = new DB2DatabaseInitializer();
			}
			m_queryMaker = new QueryMakerFactory().getQueryMaker(m_databaseType);
			m_bConnectionInitialized = initInitialized();
		}
		catch (MissingResourceException e)
		{
			RMIServerLogger.println("", RMIServerLogger.ERROR);
			RMIServerLogger.println(new StringBuffer("Cannot find the").append(
					" resource: ").append(e.getClassName()).append(
					".properties").toString(), RMIServerLogger.ERROR);
			RMIServerLogger.println(new StringBuffer(
					"ConnectionManager for: ").append(m_resourceName).append(
					" not initialized.").toString(), RMIServerLogger.ERROR);
			RMIServerLogger.println("", RMIServerLogger.ERROR);
		}
		catch (Exception e)
		{
			RMIServerLogger.printThrowable("Exception: ", e, RMIServerLogger.ERROR);
			m_bConnectionInitialized = false;
		}
	}

	/**
	 * @return whether this object is initialized or not.
	 */
	public boolean isInitialized()
	{
		return m_bConnectionInitialized;
	}

	/**
	 * helper method to register/start usage of the garbage collected reference of used pool connection
	 *
	 * @param usedConnections    the referent object to register with the reference object
	 */
	private void makeNewReference(Object usedConnections)
	{
		m_usedConnectionsReference =
				new ConnectionManagerReference(usedConnections);
	}

	/**
	 * synchronized method to returns a jdbc connection to the pool.
	 * 
	 * @param jdbc    jdbc object to return
	 */
	public synchronized void releaseConnection(Jdbc2 jdbc)
			throws ConnectionNotInitializedException
	{
		checkInitialized();
		boolean bCreated = false;
		List usedConnections = getUsedConnections();
		// The connection is taken out of the used list first, so it no longer counts when the
		// bound is checked.
		if (usedConnections.contains(jdbc))
		{
			// releasing a connection from the pool
			usedConnections.remove(jdbc);
			if (getCurrentPoolSize() < m_upperPoolBound)
			{
				try
				{
					if (!jdbc.isClosed())
					{
						m_freeConnections.add(jdbc);
						jdbc.setUse(false);
						jdbc.rollback();
						jdbc.setAutoCommit(true);
					}
					if (jdbc.isClosed())
					{
						RMIServerLogger.println(
								"The Connection was closed, so destroying it", RMIServerLogger.INFO);
						jdbc.destroy();
					}
				}
				catch (Exception e)
				{
					jdbc.destroy();
				}
			}
			else
			{
				// No room in the pool: the bound check below fails again and the connection is
				// destroyed.
				bCreated = true;
			}
		}
		else
		{
			// A connection already in the free list is left alone, so releasing it twice does not
			// add a duplicate.
			if (!m_freeConnections.contains(jdbc))
			{
				// if already not in the pool then check if there is a blank space in pool and put this connection in
				bCreated = true;
			}
		}
		if (bCreated)
		{
			if (getCurrentPoolSize() < m_upperPoolBound)
			{
				m_freeConnections.add(jdbc);
				jdbc.rollback();
				jdbc.setAutoCommit(true);
				RMIServerLogger.println("connection saved to pool",
						RMIServerLogger.LOG);
			}
			else
			{
				// already connection pool is full than destroy this connection
				RMIServerLogger.println("freeing one connection",
						RMIServerLogger.LOG);
				jdbc.destroy();
			}
		}
	}

	/**
	 * setter for attribute <code>m_allocateIfExceed</code>
	 * 
	 * @param b
	 */
	public void setAllocateIfExceed(boolean b)
	{
		m_allocateIfExceed = b;
	}

	/**
	 * setter for attribute <code>m_ClosedConnectionDetectionTime</code>
	 * 
	 * @param newCheckTime    detection interval in minutes
	 */
	public void setClosedConnectionDetectionTime(int newCheckTime)
	{
		// Minutes to milliseconds, computed in long so large values do not overflow int; e.g. 3 ->
		// 180000.
		m_lClosedConnectionDetectionTime = newCheckTime * 1000L * 60L;
		// The first positive interval starts the detector; zero or a negative value stops it.
		// Changing between positive values only changes the next sleep, since the thread reads the
		// field on every pass.
		if (m_closedConnectionDetector == null
				&& m_lClosedConnectionDetectionTime > 0)
		{
			m_closedConnectionDetector = new ClosedConnectionDetector(this);
			m_closedConnectionDetector.start();
		}
		else if (m_closedConnectionDetector != null
				&& m_lClosedConnectionDetectionTime <= 0)
		{
			m_closedConnectionDetector.stopChecking();
			m_closedConnectionDetector = null;
		}
	}

	/**
	 * setter method for errorcount for closed connection
	 */
	public void setErrorCountForClosedConnection(int nErrorCount)
	{
		// Zero falls back to the default of 5; negative values are stored as given.
		if (nErrorCount == 0)
		{
			nErrorCount = 5;
		}
		m_nErrorCountForClosedConnection = nErrorCount;
	}

	/**
	 * setter method for lower pool bound.
	 * 
	 * @param lowerBound    lower pool bound/limit
	 */
	public void setLowerPoolBound(int lowerBound)
	{
		/* lower pool bound cannot be less than 1 */
		if (lowerBound < 1)
		{
			lowerBound = 1;
		}
		m_lowerPoolBound = lowerBound;
	}

	/**
	 * setter method for resource name
	 * 
	 * @param resourceName    name of the properties file
	 */
	public void setResourceName(String resourceName)
	{
		// A null name or the name already in use is ignored, so the properties are not read again.
		if (resourceName != null && !resourceName.equals(m_resourceName))
		{
			initResource(resourceName);
		}
	}

	/**
	 * setter method to set upper bound for the pool 
	 * 
	 * @param upperBound    upper bound/limit of pool
	 */
	public void setUpperPoolBound(int upperBound)
	{
		/* if upper bound is less than lower bound
		 * then set upper bound = lower bound */
		if (upperBound < m_lowerPoolBound)
		{
			upperBound = m_lowerPoolBound;
		}
		m_upperPoolBound = upperBound;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		return "DefaultConnectionManager[" + m_resourceName + "]";
	}

	/**
	 * background thread which periodically removes closed connections from the pool
	 */
	private static class ClosedConnectionDetector extends Thread
	{
		private final DefaultConnectionManager manager;

		boolean bCheck;

		ClosedConnectionDetector(DefaultConnectionManager manager)
		{
			super();
			this.manager = manager;
			bCheck = true;
		}

		/**
		 * main implementation of checking......
		 */
		public void run()
		{
			while (bCheck)
			{
				sleep();
				// Checked again after waking, so a stop requested during the sleep skips the final
				// check.
				if (bCheck)
				{
					manager.checkClosedConnections();
				}
			}
		}

		/**
		 * helper method to make the process to sleep/wait for the specified time period. 
		 */
		private void sleep()
		{
			// An interrupt only ends the current wait early; the loop continues while bCheck is
			// true.
			try
			{
				Thread.sleep(manager.m_lClosedConnectionDetectionTime);
			}
			catch (Exception e)
			{
			}
		}

		/**
		 * stop this thread.....
		 */
		public void stopChecking()
		{
			bCheck = false;
		}
	}
}
