/*
 * Stand-in for an outside JDBC connection pool that no registry serves: only the members this
 * project calls. It reads JDBCDriver, JDBCConnectionURL, User and Password from a properties file
 * on the classpath, hands out free connections or opens new ones, and takes them back.
 */
package pool.jdbc;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConnectionPool
{
	private final List<Connection> free = new ArrayList<>();
	private final List<Connection> used = new ArrayList<>();
	private String url;
	private String user;
	private String password;

	/**
	 * Reads the named properties file from the classpath and loads its driver.
	 */
	public void initialize(String fileName) throws IOException, ClassNotFoundException
	{
		Properties properties = new Properties();
		try (InputStream in = ConnectionPool.class.getClassLoader().getResourceAsStream(fileName))
		{
			if (in == null)
			{
				throw new IOException(fileName + " not found in the classpath");
			}
			properties.load(in);
		}
		Class.forName(properties.getProperty("JDBCDriver", "").trim());
		url = properties.getProperty("JDBCConnectionURL", "").trim();
		user = properties.getProperty("User", "").trim();
		password = properties.getProperty("Password", "").trim();
	}

	/**
	 * A free connection, or a new one; null when none can be opened.
	 */
	public synchronized Connection getConnection()
	{
		Connection connection = null;
		while (connection == null && !free.isEmpty())
		{
			connection = free.remove(free.size() - 1);
			try
			{
				if (connection.isClosed())
				{
					connection = null;
				}
			}
			catch (SQLException e)
			{
				connection = null;
			}
		}
		if (connection == null && url != null)
		{
			try
			{
				connection = DriverManager.getConnection(url, user, password);
			}
			catch (SQLException e)
			{
				System.err.println("ConnectionPool: cannot connect to " + url + ": " + e);
			}
		}
		if (connection != null)
		{
			used.add(connection);
		}
		return connection;
	}

	/**
	 * Puts a connection back for the next caller.
	 */
	public synchronized void close(Connection connection)
	{
		if (connection != null && used.remove(connection))
		{
			free.add(connection);
		}
	}

	/**
	 * Closes every connection of the pool.
	 */
	public synchronized void destroy()
	{
		List<Connection> all = new ArrayList<>(free);
		all.addAll(used);
		free.clear();
		used.clear();
		for (Connection connection : all)
		{
			try
			{
				connection.close();
			}
			catch (SQLException e)
			{
				// already gone
			}
		}
	}
}
