package lanneria.util.db;

/**
* This class can be used to get instances of the QueryMaker classes which can further be used to gnerate queries
* which are database specific.
*/
public class QueryMakerFactory
{
	/**
	 * Shared by all factories. It is loaded from the QueryMaker property bundle on first need and
	 * never reloaded afterwards.
	 */
	private static DatabaseType ms_databaseType;
	/**
	 * Each factory holds its own helper, but the helper's caches are static, so every factory gets
	 * the same classes and instances.
	 */
	private QueryMakerFactoryHelper m_helper = new QueryMakerFactoryHelper();
	/**
	 * Null until it is set by the constructor or by the first getQueryMaker() call. After that it
	 * stays fixed for this factory.
	 */
	private DatabaseType m_dbType;
	
	
	public QueryMakerFactory()
	{
	}
		
	public QueryMakerFactory(DatabaseType dbType)
	{
		m_dbType = dbType;
	}
	
	private static DatabaseType getCurrentDBType()
	{
		if (ms_databaseType == null) 
			initDatabaseType();
		return ms_databaseType;
	}
	
	/**
	* Generates an object of QueryMaker based on the database type.
	* @return 
	* @throws IllegalArgumentException if invalid database type passed
	*/
	public QueryMaker getQueryMaker()  throws IllegalArgumentException
	{
		// A factory built without a type adopts the process-wide type here and keeps it.
		if (m_dbType == null)
			m_dbType = getCurrentDBType();
		return getQueryMaker(m_dbType);
	}
	
	/**
	* Generates an object of QueryMaker based on the database type.
	* @param dbType Database Type of the underlying database
	* @return 
	* @throws IllegalArgumentException if invalid database type passed
	* @see lanneria.util.db.DatabaseType
	*/
	public QueryMaker getQueryMaker(DatabaseType dbType) throws IllegalArgumentException
	{
		return m_helper.getQueryMaker(dbType);
	}
	
	/**
	* Generates an object of QueryMaker based on the database type.
	* @param strDStype Database Type of the underlying database
	* @return 
	* @throws IllegalArgumentException if invalid database type passed
	*/	
	public QueryMaker getQueryMaker(String strDStype) throws IllegalArgumentException
	{
		return getQueryMaker(DatabaseType.makeDatabaseTypeObject(strDStype));
	}
	
	/**
	 * QueryMakerProperties falls back to DatabaseType.DEFAULT when the bundle or its DBType key is
	 * missing.
	 */
	private static void initDatabaseType()
	{
		System.out.println("QueryMaker: initializing database type...");
		QueryMakerProperties prop = new QueryMakerProperties();
		ms_databaseType = prop.getDatabaseType();
		System.out.println("QueryMaker: initialized to " + ms_databaseType.getType());
	}
	
	/**
	 * Needs at least one argument, a database type name. It prints the class chosen from the
	 * properties and then the class chosen for args[0].
	 */
	public static void main (String[] args)
	{
		System.out.println("DBType: " + args[0]);
		System.out.println("Getting querymaker.. ");
		QueryMakerFactory qmf = new QueryMakerFactory();
		QueryMaker qm = qmf.getQueryMaker();
		System.out.println("Default QueryMaker Class: " + qm.getClass().getName());
		QueryMaker qm1;
		qm1 = qmf.getQueryMaker(args[0]);
		System.out.println("QueryMaker Class: " + qm1.getClass().getName());
	}	
}
