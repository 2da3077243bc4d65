package registration.server;

import lanneria.util.db.DatabaseType;

/**
 * A pool of Jdbc2 connections to one database.
 */
public interface IConnectionManager
{
	/**
	 * Opens the pool's first connections; false when one cannot be opened.
	 */
	public boolean connectDatabase() throws ConnectionNotInitializedException;

	/**
	 * A connection from the pool, or null when none can be had.
	 */
	public Jdbc2 getConnection() throws ConnectionNotInitializedException;

	public void releaseConnection(Jdbc2 jdbc) throws ConnectionNotInitializedException;

	public DatabaseType getDatabaseType();

	/**
	 * A new connection outside the pool, or null when it cannot be opened.
	 */
	public Jdbc2 getNewJdbcObject() throws ConnectionNotInitializedException;
}
