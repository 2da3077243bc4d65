/*
 * Reads the DBType key from a resource bundle, the one named QueryMaker by default, and turns it
 * into a DatabaseType once, in the constructor; QueryMakerFactory reads the result through
 * getDatabaseType.
 */
package lanneria.util.db;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class QueryMakerProperties
{
	private DatabaseType m_databaseType;
	
	public QueryMakerProperties()
	{
		this("QueryMaker");
	}
	
	public QueryMakerProperties(String strPropFileName)
	{
		try
		{
			ResourceBundle bundle = ResourceBundle.getBundle(strPropFileName);
			String strDBType = bundle.getString("DBType");
			m_databaseType = DatabaseType.makeDatabaseTypeObject(strDBType);
		}
		catch (MissingResourceException mre)
		{
			// A null key means the bundle itself was missing, while a non-null key means only
			// DBType was absent; both cases fall back to DatabaseType.DEFAULT.
			if (mre.getKey() == null)
			{
				System.out.println("Couldn't find the property file: " + strPropFileName);
			}
			else
			{
				System.out.println("Couldn't find the property: " + mre.getKey() +
					" in property " + strPropFileName);
			}
			System.out.println("keeping default database type to : " + DatabaseType.DEFAULT.getType());
			m_databaseType = DatabaseType.DEFAULT;
		}
	}
	
	public DatabaseType getDatabaseType()
	{
		return m_databaseType;
	}
}
