package lanneria.util.db.defpool;

import lanneria.util.db.Reader;
import lanneria.util.db.ReaderFactory;

/**
 * @see ReaderFactory
 * <p>
 * The DefaultReaderFactory class is used for getting
 * instances of the Reader interface to the database.
 * </p>
 */
public class DefaultReaderFactory extends ReaderFactory
{
	/**
	* Gets a new Reader instance.
	* @param databaseName   name of the database 
	* @return Reader
	*/   
	protected Reader getNewReader(String databaseName)
	{
		// initialize proper Reader instance
		Reader reader = null;
		// Every call builds a new DefaultReader; nothing is cached here.
		reader = new DefaultReader(databaseName);
		return reader;
	}
}
