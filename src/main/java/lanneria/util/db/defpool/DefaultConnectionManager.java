/*
 * Hands out JDBC connections from a ConnectionPool, keeping one shared manager per database name
 * in a static table. getSharedInstance builds and initializes a manager the first time a name is
 * asked for, and returns the cached one after that. getConnection asks the pool repeatedly until
 * it gets a connection, while close and destroy hand connections and the pool back.
 */
package lanneria.util.db.defpool;

import lanneria.util.ErrorFile;
import lanneria.util.db.ConnectionManagerInterface;
import lanneria.util.db.DatabaseServerError;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import pool.jdbc.ConnectionPool;

public class DefaultConnectionManager implements ConnectionManagerInterface
{
	/**
	 * Maps database name to its manager; read and written only inside the synchronized
	 * getSharedInstance.
	 */
	private static Hashtable connManagerInstances = new Hashtable();
	private ConnectionPool m_connectionPool;
	private String m_strDatabaseName;

	private DefaultConnectionManager()
	{
	}

	public void close(Connection connection)
	{
		m_connectionPool.close(connection);
	}

	/**
	 * Destroys this connections manager.
	 */
	public void destroy()
	{
		if(m_connectionPool != null)
		{
			m_connectionPool.destroy();
		}
	}

	public Connection getConnection()
	{
		Connection connection = null;
		int current_attempt = 0;
		int number_of_attempts = 1;
		String databaseType = "";

		try
		{
			ResourceBundle resourceBundle = ResourceBundle.getBundle(m_strDatabaseName+"Reader");
			databaseType = resourceBundle.getString("DBType");
		}
		catch(MissingResourceException e)
		{
			System.out.println("Couldn't get the property DatabaseType from Reader.properties");
			System.out.println("Setting it to default: MSSQL");
			databaseType = "MSSQL";
		}

		// try up to 10 times to get a connection from the pool
		while(number_of_attempts != 0)
		{
			connection = m_connectionPool.getConnection();
			current_attempt++;
			if(connection != null)
				break;
			ErrorFile.writeError(getClass() + "Error in getting Connection");
			System.out.println(getClass() + "Error in getting Connection");
			ErrorFile.writeError("Trying again " + current_attempt);
			// After ten null answers the loop gives up and the method returns null, so callers
			// must check for it; nine nulls followed by a connection still returns that
			// connection.
			if(current_attempt >= 10)
			{
				break;
			}
		}

		return connection;
	}

	public static DefaultConnectionManager getSharedInstance()
	{
		// With the default name, the pool reads its settings from "BillingReader.properties".
		return getSharedInstance("Billing");
	}

	public static synchronized DefaultConnectionManager getSharedInstance(String databaseName)
	{
		DefaultConnectionManager defaultConnManager = (DefaultConnectionManager)connManagerInstances.get(databaseName);
		if(defaultConnManager == null)
		{
			// Creating and initializing inside the class lock keeps two threads from building two
			// pools for the same name.
			defaultConnManager = new DefaultConnectionManager();
			defaultConnManager.init(databaseName);
			connManagerInstances.put(databaseName, defaultConnManager);
		}
		return defaultConnManager;
	}

	public void init(String databaseName)
	{
		// If initialize throws, so does init, and getSharedInstance caches nothing, so a later call
		// sets the pool up again.
		m_connectionPool = new ConnectionPool();
		try
		{
			m_strDatabaseName = databaseName;
			// The properties file name is the database name plus "Reader.properties".
			m_connectionPool.initialize(m_strDatabaseName+"Reader.properties");
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
			throw new DatabaseServerError("Couldn't initialize the pool of " + databaseName, exception);
		}
	}
}
