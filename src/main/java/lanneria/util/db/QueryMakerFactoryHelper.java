/*
 * Resolves a DatabaseType to a QueryMaker by loading the class the type names and caching two
 * things in static tables: the class for each type, and one instance for each class. Every helper
 * object therefore hands out the same QueryMaker for a given class. Failures to load or
 * instantiate the class are printed and return null instead of throwing.
 */
package lanneria.util.db;

import java.util.Hashtable;

public class QueryMakerFactoryHelper
{
	// static members
	private static Hashtable m_hashTable = new Hashtable(); // map between DBType and QueryMaker Class
	private static final QueryMakerFactoryHelper sharedInstance = new QueryMakerFactoryHelper();
	
	private static Hashtable m_hashTableQueryMakerInstances = new Hashtable(); // map between QueryMaker Class and its Instance
	
	// public methods
	public QueryMaker getQueryMaker()
	{
		return getQueryMaker(DatabaseType.DEFAULT);
	}
	
	public QueryMaker getQueryMaker(DatabaseType dbType) throws IllegalArgumentException
	{
		// find the class for QueryMaker based on the passed dbType
		Class clsQueryMaker = (Class)m_hashTable.get(dbType);
		// On a miss the class is loaded by name; a failed load puts nothing in the table, so the
		// next call tries again.
		if (clsQueryMaker == null)
		{
			clsQueryMaker = loadClass(dbType.getQueryMakerClassName());
			if (clsQueryMaker != null)
				m_hashTable.put(dbType, clsQueryMaker);
		}
		QueryMaker queryMaker = null;
		if (clsQueryMaker != null)
		{
			// Instances are keyed by class, so two database types naming the same class share one
			// QueryMaker.
			queryMaker = (QueryMaker)m_hashTableQueryMakerInstances.get(clsQueryMaker);
			if (queryMaker == null)
			{
				queryMaker = (QueryMaker)makeClassInstance(clsQueryMaker);
				if (queryMaker != null)
					m_hashTableQueryMakerInstances.put(clsQueryMaker, queryMaker);
			}
		}
		// Null when the class can't be loaded or instantiated, or when newInstance fails.
		return queryMaker;
	}
	
	public static QueryMakerFactoryHelper getSharedInstance()
	{
		return sharedInstance;
	}
	
	// private methods
	private Class loadClass(String strClassName)
	{
		Class clsClass = null;
		try
		{
			clsClass = Class.forName(strClassName);
		}
		catch (ClassNotFoundException cnfe)
		{
			System.out.println("Couldn't find the class: " + strClassName);
			cnfe.printStackTrace();
		}
		return clsClass;
	}

	private Object makeClassInstance(Class cls)
	{
		Object obj = null;
		try
		{
			obj = cls.newInstance();
		}
		catch (InstantiationException e1)
		{
			System.out.println("Couldn't instantiate the class: " + cls.getName());
			e1.printStackTrace();
		}
		catch (IllegalAccessException e1)
		{
			System.out.println("Couldn't access the class: " + cls.getName());
			e1.printStackTrace();
		}
		return obj;
	}
}
