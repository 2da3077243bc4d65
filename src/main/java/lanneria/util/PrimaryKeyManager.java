/*
 * Produces next primary keys, either plain integers or strings made of a prefix plus a zero-padded
 * counter. It reads the current maximum from the database through a SqlVectorExecutor and caches
 * an IDData per key with a last-use timestamp. The public methods first store the executor in a
 * shared field, then send a cache miss to the synchronized getNextPK methods, which read the
 * database, and a hit to the generateNextPK methods. A hit used within DB_REFRESH_TIME takes the
 * next value from memory and renews the timestamp. An older entry is removed and read from the
 * database again.
 */
package lanneria.util;

import java.math.BigDecimal;
import java.util.Hashtable;
import java.util.Vector;


public class PrimaryKeyManager{

    /**
     * Maps a composed key to CacheData. Integer keys are "table$column" and string keys are
     * "table$column$source$length".
     */
    private Hashtable m_hashtable = new Hashtable();
    /**
     * Overwritten by every public call; the *FromDB methods query through whichever executor was
     * stored last.
     */
    private SqlVectorExecutor m_sqlExecutor = null;
    /**
     * 600000 ms, i.e. ten minutes since the entry was last used.
     */
    private int DB_REFRESH_TIME = 10*60*1000 ;

    public PrimaryKeyManager()
	{
	}

    // Doubles single quotes so the value can be placed inside a SQL string literal
    static String escapeSqlLiteral( String value )
    {
		// For example O'Brien becomes O''Brien; null passes through.
		return value == null ? null : value.replace( "'" , "''" ) ;
    }

    /**
     * A key removed by another thread since the caller's check is read from the database again.
     */
    private int generateNextPK( String tableName , String columnName , String key )
    {
		int nextPK = 0 ;

	    CacheData cacheData = ( CacheData ) m_hashtable.get( key ) ;
	    if( cacheData == null )
			return getNextPK( tableName , columnName , key ) ;
	    long prevTStamp = cacheData.getTimeStamp();
	    IDData idDataObj = ( IDData )cacheData.getObject();
	    long presentTStamp = System.currentTimeMillis();
	    // A fresh entry is served from memory and its timestamp renewed, so a key used at least
	    // every ten minutes stays in the cache.
	    if( ( prevTStamp + DB_REFRESH_TIME ) > presentTStamp )
	    {
			nextPK = idDataObj.getIntNextID() ;
			cacheData.setTimeStamp( System.currentTimeMillis());
	    }
	    else
	    {
			//Remove from the hashtable , since DB need to be checked for the next valid PK
			m_hashtable.remove( key ) ;
			nextPK = getNextPK( tableName , columnName , key ) ;
	    	}
	return nextPK ;
	}

/**
 * String counterpart of the integer path: a miss or a stale entry goes to getNextPK, and a fresh
 * entry takes getStrNextID from the cached IDData.
 */
private String generateNextPK( String tableName , String columnName , String pkSource , int length , String key )
    	{
		String nextPK = null ;
		CacheData cacheData =  null;
		IDData idDataObj = null;
	    cacheData = ( CacheData ) m_hashtable.get( key ) ;
	    if( cacheData == null )
			return getNextPK( tableName , columnName , pkSource , length , key ) ;
	    long prevTStamp = cacheData.getTimeStamp();
	    idDataObj = ( IDData )cacheData.getObject();
	    long presentTStamp = System.currentTimeMillis();
	    if( ( prevTStamp + DB_REFRESH_TIME ) > presentTStamp )
	    {
			nextPK = idDataObj.getStrNextID() ;
			cacheData.setTimeStamp( System.currentTimeMillis());
	    }
	    else
	    {
			//Remove from the hashtable , since DB need to be checked for the next valid PK
			System.out.println( "REVOMVE KEY :: " + key ) ;
			m_hashtable.remove( key ) ;
			nextPK = getNextPK( tableName , columnName , pkSource , length , key ) ;
	    	}
		return nextPK ;
		}

    	/**
    	 * On a fresh entry it builds a PrimaryKeyInfo from the cached string, the prefix and the
    	 * IDData ID; a stale entry is dropped and rebuilt through getNextPKObject.
    	 */
    	private PrimaryKeyInfo generateNextPKObject( String tableName , String columnName , String pkSource , int length , String key )
    	{
		PrimaryKeyInfo pkInfo = null ;
	
		CacheData cacheData =  null;
		IDData idDataObj = null;
	    cacheData = ( CacheData ) m_hashtable.get( key ) ;
	    long prevTStamp = cacheData.getTimeStamp();
	    idDataObj = ( IDData )cacheData.getObject();
	    long presentTStamp = System.currentTimeMillis();
	    if( ( prevTStamp + DB_REFRESH_TIME ) > presentTStamp )
	    {
			pkInfo = getPrimaryKeyInfo( idDataObj.getStrNextID() , pkSource , idDataObj.getID() ) ;
			cacheData.setTimeStamp( System.currentTimeMillis());
	    }
	    else
	    {
			//Remove from the hashtable , since DB need to be checked for the next valid PK
			System.out.println( "REVOMVE KEY :: " + key ) ;
			m_hashtable.remove( key ) ;
			pkInfo = getNextPKObject( tableName , columnName , pkSource , length , key ) ;
	    	}
		return pkInfo ;
		}

    
    /**
     * Checks the map again under the lock, because another thread may have cached the key after
     * the caller's check; in that case the value comes from the cache. A 0 from the database
     * (failed query) is returned but not cached. For an empty table, 1 is returned and cached.
     */
    private synchronized int getNextPK( String tableName , String columnName , String key )
    {
        int nextPK = 0 ;
        if( m_hashtable.get( key ) == null )
        {
            nextPK = getNextPrimaryKeyFromDB( tableName , columnName );
            if( nextPK != 0 )
            {
				long presentTStamp = System.currentTimeMillis();
				IDData idDataObj = new IDData( "" , nextPK , 0 ) ;
				CacheData cacheData = new CacheData( presentTStamp , idDataObj ) ;
				m_hashtable.put( key , cacheData ) ;
            }
        }
	else
        {
			nextPK = generateNextPK( tableName , columnName , key ) ;
        }
	return nextPK ;
	}

	/**
	 * Same as the integer version, but the cached IDData is parsed from the string; a null from
	 * the database is returned and not cached.
	 */
	private synchronized String getNextPK( String tableName , String columnName , String pkSource , int length , String key )
	{

		String nextPKStr = null ;
        if( m_hashtable.get( key ) == null )
        {
            nextPKStr = getNextPrimaryKeyFromDB( tableName , columnName , pkSource , length ) ;
            if( nextPKStr != null )
            {
				long presentTStamp = System.currentTimeMillis();
				IDData idDataObj =  IDData.parse( nextPKStr ) ;
				CacheData cacheData = new CacheData( presentTStamp , idDataObj ) ;
				m_hashtable.put( key , cacheData ) ;
            }
        }
        else
        {
			nextPKStr = generateNextPK( tableName , columnName , pkSource , length , key ) ;
        }
		return nextPKStr ;
			}

		/**
		 * Unlike getNextPK, it skips the map check and always queries the database, then replaces
		 * any entry under key.
		 */
		private synchronized PrimaryKeyInfo getNextPKObject( String tableName , String columnName , String pkSource , int length , String key )
		{

							PrimaryKeyInfo pkInfo = null ;
							String nextPKStr = null ;

				pkInfo = getNextPrimaryKeyObjectFromDB( tableName , columnName , pkSource , length ) ;
				if( pkInfo != null )
				{

						nextPKStr = pkInfo.getPrimaryKey() ;
						long presentTStamp = System.currentTimeMillis();
						IDData idDataObj =  IDData.parse( nextPKStr ) ;
						CacheData cacheData = new CacheData( presentTStamp , idDataObj ) ;
						m_hashtable.put( key , cacheData ) ;
				}
					return pkInfo ;
					}


    public int getNextPrimaryKey ( SqlVectorExecutor sqlExecutor , String tableName , String columnName )
    {
	int nextPK = 1;
	m_sqlExecutor = sqlExecutor;
	// For example, table ORDERS and column ID give the key "ORDERS$ID".
	String key = tableName + "$" + columnName ;
	if( m_hashtable.get( key ) == null )
	{
		nextPK = getNextPK( tableName , columnName , key ) ;
	}
	else
	{
		nextPK = generateNextPK( tableName , columnName , key ) ;
	}
        return nextPK;
    }

    public String getNextPrimaryKey ( SqlVectorExecutor sqlExecutor , String tableName , String columnName , String pkSource , int length )
    {

	String nextPK = null ;
	m_sqlExecutor = sqlExecutor;
	// For example ORDERS, CODE, source AB and length 8 give "ORDERS$CODE$AB$8".
	String key = tableName + "$" + columnName + "$" + pkSource + "$" + length ;
	if( m_hashtable.get( key ) == null )
    {
        nextPK = getNextPK( tableName , columnName , pkSource , length , key ) ;
    }
    else
    {
        nextPK = generateNextPK( tableName , columnName , pkSource , length , key ) ;
    }
        return nextPK;
       }



    private int getNextPrimaryKeyFromDB(String tableName, String columnName )
     {

    // Stays 1 for an empty table or a NULL max. A failed query gives 0, which is not cached.
    int nextPksId = 1;
    // The column and table names are put into the SQL unescaped; only the value from the first
    // column of the first row is used.
    String sqlStmt = "SELECT max( " + columnName + " ) FROM "+tableName;
	try
	{
		// At times the query returns null if there are no records
		Vector exeReturn = m_sqlExecutor.executeSqlVector(sqlStmt);
		if(exeReturn!= null && !exeReturn.isEmpty()){
			Vector curRes = (Vector)exeReturn.firstElement();
			if(curRes != null && !curRes.isEmpty()){
				// A max of 41 gives 42.
				Number returnVal = (Number)curRes.firstElement();
				if(returnVal != null)
					nextPksId=returnVal.intValue()+1;
			}
		}
	}catch( Exception ex )
	{
		System.out.println( "error while getting primarykey: table:" + tableName + " column: " + columnName ) ;
		ex.printStackTrace();
		return 0 ;
	}
	// A negative max, or Integer.MAX_VALUE wrapping past the int range after +1, falls back to 1.
	if(nextPksId<1)
		nextPksId = 1;
	return nextPksId ;
    }

    private String getNextPrimaryKeyFromDB( String tableName , String columnName , String pkSource , int length )
    {

	String nextPkColumnValue = null ;
	String clmName = columnName ;
	String tblName = tableName ;
	String pkSrc = pkSource ;
	String sqlStmt = null ;
	String maxPkValueStr = "" ;
	int maxPkValue = -1 ;
	Vector result = null ;
	int diff = 0 ;
	int clmLen = length ;
        String temp = pkSrc ;
	// temp is the prefix followed by zeros up to the full column length; a prefix longer than
	// length adds no zeros.
	int temp_diff = clmLen - pkSrc.length();
	for( int p = 0 ; p < temp_diff ; p ++ )
	{
	 	temp += ZERO ;
	}

	// Only rows that start with the prefix and whose right-trimmed length equals length are
	// counted; len and rtrim must exist in the target database's SQL.
	sqlStmt = "SELECT max( " + clmName + " ) FROM "+tblName+
              " WHERE "+clmName+" Like '"+escapeSqlLiteral(pkSrc)+"%'"+" AND len(rtrim("+clmName+"))="+clmLen;
	maxPkValueStr = "";
	maxPkValue = -1 ;
	try
	{
		result = m_sqlExecutor.executeSqlVector( sqlStmt );

	}catch( Exception ex )
	{
		ex.printStackTrace();
		return null;
	}

	// A null result counts as "no rows" and gives "0"; an empty vector skips the block and returns
	// null.
	if( result == null || result.size() > 0 )
	{
		Object o = null ;
		if( result != null )
		{
			o = (( Vector )result.elementAt(0)).elementAt(0);
		}
		if( o != null )
			maxPkValueStr = ((Vector)result.elementAt(0)).elementAt(0).toString().substring(pkSrc.length());
		else
			maxPkValueStr = "0";

		try
		{
			// If the part is not numeric, maxPkValue stays -1 and the method returns "".
			maxPkValue = Integer.parseInt( maxPkValueStr.trim() ) ;
		}
		catch( NumberFormatException  ex )
		{
			nextPkColumnValue = "" ;
		}

		if( maxPkValue >= 0 )
		{
			maxPkValue = maxPkValue + 1 ;

			// keep the number right-aligned in a zero-filled field of (clmLen - pkSrc.length()) characters after the pk source
			String padded = temp + maxPkValue ;
			diff = padded.length() - ( clmLen - pkSrc.length() ) ;
			nextPkColumnValue = pkSrc + padded.substring( diff ) ;
		}
	}

	return nextPkColumnValue ;
    }

 	/**
 	 * Synchronized as a whole. Any exception below is printed with its key and yields null.
 	 */
 	public synchronized PrimaryKeyInfo getNextPrimaryKeyObject( SqlVectorExecutor sqlExecutor , String tableName , String columnName , String pkSource , int length )
    	{

	PrimaryKeyInfo pkInfo = null ;
	m_sqlExecutor = sqlExecutor;
	String key = tableName + "$" + columnName + "$" + pkSource + "$" + length ;
	try
	{
	if( m_hashtable.get( key ) == null )
    	{
		pkInfo = getNextPKObject( tableName , columnName , pkSource , length , key ) ;
    	}
    	else
    	{
		pkInfo = generateNextPKObject( tableName , columnName , pkSource , length , key ) ;
    	}
	}catch( Exception ex )
	{
		System.out.println( "Exception in creating Primary Key for " + key ) ;
		pkInfo = null ;
	}

      return pkInfo;
    	}


    /**
     * Reads the highest pknumber stored for the upper-cased prefix; columnName is not used in the
     * query.
     */
    private PrimaryKeyInfo getNextPrimaryKeyObjectFromDB( String tableName , String columnName , String pkSource , int length )
    	{
		PrimaryKeyInfo pkInfo = null;
		String nextPkColumnValue = null ;
		String tblName = tableName ;
		String pkSrc = pkSource ;
		int maxPkValue = -1 ;
		Vector result = null ;
		int actualPkLen = 0 ;
		String pk_query = " SELECT max( pknumber ) FROM " + tblName + " WHERE pksource = '" + escapeSqlLiteral( pkSrc.toUpperCase() ) + "'" ;
		maxPkValue = -1 ;
		result =  null ;
		try
		{
			result = m_sqlExecutor.executeSqlVector( pk_query );
		}catch( Exception ex )
		{
			ex.printStackTrace() ;
			return null ;
		}
		// A null result or a NULL max starts numbering at 1.
		if( result == null )
		{
			maxPkValue = 0 ;
		}
		else
		{
			// An empty result throws on elementAt(0), and getNextPrimaryKeyObject turns that into
			// null.
			Vector rowVal = (Vector ) result.elementAt(0) ;
			if( rowVal != null )
			{
				Object o = rowVal.elementAt(0) ;
				if( o == null )
				{
					maxPkValue = 0 ;
				}
				else
				{
					// The max must arrive as a BigDecimal; any other Number type throws
					// ClassCastException.
					maxPkValue = ((BigDecimal)( rowVal.elementAt(0) )).intValue() ;
				}
			}
		}
		if( maxPkValue < 0 )
		{
			nextPkColumnValue = null;
		}
		else
		{
			maxPkValue = maxPkValue + 1 ;

			// we have to suffix the pk source with enough zeroes and integer portion of the int_value, so
			// that the length of the pk column value would be equal to length
			int diffLength = length ;
			actualPkLen = String.valueOf(maxPkValue ).length() ;
			StringBuffer sb = new StringBuffer() ;
			sb.append( pkSrc ) ;
			sb.append( String.valueOf( maxPkValue ) ) ;
			diffLength = length  - sb.length() ;
			actualPkLen = pkSrc.length() ;
			// Inserts zeros right after the prefix, e.g. AB and 42 with length 8 gives "AB000042".
			// If prefix plus number already exceed length, diffLength is negative and nothing is
			// inserted, so the key is longer than length.
			for( int i = 0 ; i < diffLength  ; i ++ )
			{
				sb.insert( actualPkLen , "0" ) ;
			}
			nextPkColumnValue =  sb.toString() ;
		}

		// pkNumber carries the incremented counter, 42 in the example above.
		pkInfo = getPrimaryKeyInfo( nextPkColumnValue , pkSrc , maxPkValue ) ;
		return pkInfo ;
	}

	private PrimaryKeyInfo getPrimaryKeyInfo( String pkColumn , String pkPrefix , int pkNumber )
	{
		PrimaryKeyInfo pkInfo = null ;
		pkInfo = new PrimaryKeyInfo() ;
		pkInfo.setPKPrefix( pkPrefix ) ;
		pkInfo.setPrimaryKey( pkColumn ) ;
		pkInfo.setPKNumber( pkNumber ) ;
		return pkInfo ;
	}
/**
 * Used for the zero-fill in the string key path.
 */
private final static String ZERO = "0";
}
