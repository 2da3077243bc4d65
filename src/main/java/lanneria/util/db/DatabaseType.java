/*
 * Offers a fixed set of three database types, each holding an index and a name. The index selects
 * a query-maker class name from aClassNames. makeDatabaseTypeObject maps a name to its constant
 * ignoring case, and readResolve routes deserialized copies through it, so they resolve to the
 * shared constants.
 */
package lanneria.util.db;

public class DatabaseType implements java.io.Serializable{
	
	public static final DatabaseType MSSQL = new DatabaseType(0,"MSSQL");
	public static final DatabaseType ORACLE = new DatabaseType(1,"ORACLE");
	public static final DatabaseType DB2 = new DatabaseType(2,"DB2");
	public static final DatabaseType DEFAULT = MSSQL;
	
	private int m_nIndex;
	private String m_strType;	

	/**
	 * Position in this array must match each constant's index: 0, 1 and 2.
	 */
	private static final String aClassNames[] = {
						"lanneria.util.db.SqlQueryMaker"
						,"lanneria.util.db.OracleQueryMaker"	
						,"lanneria.util.db.DB2QueryMaker"
						};
	
	private DatabaseType(int index,String type)
	{
		m_nIndex = index;
		m_strType = type;
	}
	
	public int getIndex()
	{
		return m_nIndex;
	}

	public String getQueryMakerClassName()
	{
		return aClassNames[m_nIndex];
	}

	public String getType() 
	{
		return m_strType;
	}

	/**
	 * A received instance resolves to the constant, so constants can still be compared with ==.
	 */
	private Object readResolve()
	{
		return makeDatabaseTypeObject(m_strType);
	}
	
	public static DatabaseType makeDatabaseTypeObject(String databaseType)
	{
		DatabaseType type = DEFAULT;

		if(MSSQL.getType().equalsIgnoreCase(databaseType))
		{
			type = MSSQL;	
		}
		else if(ORACLE.getType().equalsIgnoreCase(databaseType))
		{
			type = ORACLE;	
		}
		else if(DB2.getType().equalsIgnoreCase(databaseType))
		{
			type = DB2;	
		}
		else
		{
			// An unknown or null name throws, so the DEFAULT starting value is never what gets
			// returned.
			throw new IllegalArgumentException("Invalid databasetype: "+databaseType+", it should be MSSQL, ORACLE, DB2");
		}

		return type;
	}
	

}
