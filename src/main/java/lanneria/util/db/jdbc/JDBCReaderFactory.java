package lanneria.util.db.jdbc;

import lanneria.util.db.Reader;
import lanneria.util.db.ReaderFactory;

import registration.server.RMIServerLogger;

public class JDBCReaderFactory extends ReaderFactory {
	
	/**
	* Gets a new Reader instance.
	* @param databaseName   name of the database 
	* @return Reader
	*/   
	protected Reader getNewReader(String databaseName)
	{
		// initialize proper Reader instance
		Reader reader =  new JDBCReader(databaseName);	
		// Each call creates a new JDBCReader, which takes its own connection when constructed.
		return reader;
	}
	
	/**
	 * Logger setup failures, including Errors, are printed and swallowed, so the caller continues.
	 */
	public static void init(String serviceName)
	{
		try
		{
			RMIServerLogger.init(serviceName);
		}
		catch (Throwable t)
		{
			System.out.println("exception while initializing the RMI Log: " + t);
		}
	}
}
