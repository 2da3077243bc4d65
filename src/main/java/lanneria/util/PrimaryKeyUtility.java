/*
 * Static entry points for key generation and result conversion. Most overloads cast a RemoteReader
 * to SqlVectorExecutor, or wrap a Connection, and forward to one shared PrimaryKeyManager, so all
 * callers share its cache. The whereCol/whereVal overload is the exception: it queries directly
 * and caches nothing. convertToVector turns a JDBC ResultSet into rows of Vectors.
 */
package lanneria.util;

import lanneria.util.db.RemoteReader;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Vector;

public class PrimaryKeyUtility{

    /**
     * Created once per class loader, so every caller in the JVM uses the same key cache.
     */
    public static PrimaryKeyManager primaryKeyManager = new PrimaryKeyManager() ;

    /**
     * Returns obj unchanged whatever the type.
     */
    public static Object convertObject (Object obj, int type) {
        return obj ;
    }

    /**
     * Any exception discards the rows read so far and returns null, not a partial Vector.
     */
    public static Vector convertToVector(ResultSet rs) {

	Vector aRow = null ;
	Vector outerVector = new Vector();

	try{
		int i ;
		ResultSetMetaData rsmd = rs.getMetaData();
		int colCount = rsmd.getColumnCount () ;
		while(rs.next()) {
			aRow = new Vector(colCount) ;

	                for (i=1;  i<=colCount; i ++) {
				Object anObject = rs.getObject(i);
	   			// wasNull applies to the getObject call just made for column i, so this order is
	   			// required.
	   			if (rs.wasNull()) {
					// convert SQL nulls to neutral values
					switch(rsmd.getColumnType(i)) {
		                	case Types.INTEGER :
		                	case Types.SMALLINT :
					 	    anObject = new Integer(0);
						    break ;
		                	case Types.REAL :
						    anObject = new Float (0.0);
						    break ;
		                	case Types.DECIMAL :
		                	case Types.NUMERIC :
						    anObject = new BigDecimal (0.0) ;
						    break ;
					// A NULL BIGINT becomes a BigDecimal, while a non-null BIGINT keeps whatever
					// type the driver returns.
					case Types.BIGINT :
						    anObject = new BigDecimal (0.0) ;
						    break ;
		                	case Types.TINYINT :
						    anObject = new Integer (0);
						    break ;
		                	case Types.LONGVARCHAR :
						    anObject = new String (" ");
						    break ;

					// A NULL DATE becomes the string " ", not a date object.
					case Types.DATE :
						    anObject = new String (" ");
						    break ;
					}
				}//if
				anObject = convertObject(anObject,rsmd.getColumnType(i));
				aRow.addElement(anObject) ;
	                }//for
		aRow.trimToSize();
		outerVector.addElement(aRow);
	        }//while
		}catch(Exception ex)
		{
			System.out.println( "Returning Vector Exception" + ex ) ;
			return null;
		}
		outerVector.trimToSize() ;
		return outerVector;

    }

    public static int getNewNextPrimaryKey ( SqlVectorExecutor sqlExecutor , String tableNm , String columnNm ) {
	return primaryKeyManager.getNextPrimaryKey( sqlExecutor , tableNm, columnNm );
    }
    public static String getNewNextPrimaryKey ( SqlVectorExecutor sqlExecutor , String tableNm , String columnNm , String hwConf , int length )
	{
	 return primaryKeyManager.getNextPrimaryKey( sqlExecutor , tableNm , columnNm , hwConf , length )  ;
	}

    /**
     * Builds hwConf as length zeros, e.g. "00000" for 5. The maximum of columnNm comes from rows
     * where whereCol equals whereVal. Trace for length 5 and max 41: 42 is appended, "0000042" has
     * 7 characters, and substring(2) gives "00042". With no rows, the result is "00001".
     */
    public static String getNewNextPrimaryKey ( SqlVectorExecutor sqlExecutor , String tableNm , String columnNm , String whereCol , String whereVal , int length )
	{
		String hwConf ="" ;
		for(int i=0;i<length;i++)
		{
		   hwConf=hwConf.trim()+"0";
		}
		String sqlMaxPkStmt = "SELECT max( " + columnNm + " ) FROM " + tableNm + " WHERE " + whereCol + "=" + "'" + PrimaryKeyManager.escapeSqlLiteral( whereVal ) + "'";
		Vector result = null;
		try
		{
			// At times the query returns null if there are no records
			result = sqlExecutor.executeSqlVector( sqlMaxPkStmt );
		}catch( Exception ex )
		{
			ex.printStackTrace();
			// A failed query returns null.
			return null;
		}
		String maxHwPkStr = "";
		int maxHwPkInt = 0;
		if( result != null && result.size() > 0 && ((Vector)result.elementAt(0)).elementAt(0)!=null)
		{
			maxHwPkInt = ChangeFormat.getInteger(((Vector)result.elementAt(0)).elementAt(0));
			maxHwPkInt++;                                        // increment the counter
		}
		else
		{
			maxHwPkInt = 1;
		}

		// keep only the last "length" characters of the zero-padded counter
		int s = ((hwConf)+""+(maxHwPkInt)+"").length();
		maxHwPkStr = (hwConf)+""+(maxHwPkInt)+"";
		// A counter longer than length loses its leading digits, e.g. length 2 and 123 gives "23".
		maxHwPkStr = maxHwPkStr.substring((s-(length)));
		return maxHwPkStr;
	}

	public static PrimaryKeyInfo getNewNextPrimaryKeyObject(SqlVectorExecutor sqlExecutor , String tableName , String columnName , String pkSource , int length)
	{
		return primaryKeyManager.getNextPrimaryKeyObject( sqlExecutor , tableName , columnName , pkSource , length );
	}



	public static String getNextPersistentPrimaryKey( RemoteReader reader , String tableName , String columnName , String pkSource , int length)
	{
		// The reader must also implement SqlVectorExecutor, or the cast throws ClassCastException.
		return getNextPrimaryKey( (SqlVectorExecutor)reader , tableName , columnName , pkSource , length ) ;
	}

	public static String getNextPrimaryKey( SqlVectorExecutor reader , String tableName , String columnName , String pkSource , int length)
	{
		return getNewNextPrimaryKey( reader, tableName , columnName , pkSource , length ) ;
	}

	public static String getNextPrimaryKey( SqlVectorExecutor reader , String tableName , String columnName , String pkSource )
	{
		// Keys default to 10 characters, prefix included.
		int length = 10 ;	// DEFAULT
		return getNewNextPrimaryKey( reader, tableName , columnName , pkSource , length ) ;
	}


	public static int getNextPrimaryKey( RemoteReader reader , String tableName , String columnName )
	{
		return getNewNextPrimaryKey( (SqlVectorExecutor)reader, tableName , columnName ) ;
	}

	public static String getNextPrimaryKey( RemoteReader reader , String tableName , String columnName , String pkSource )
	{
		return getNextPrimaryKey( (SqlVectorExecutor) reader, tableName , columnName , pkSource ) ;
	}

	public static String getNextPrimaryKey( RemoteReader reader , String tableName , String columnName , String pkSource , int length )
	{
		return getNextPrimaryKey( (SqlVectorExecutor) reader, tableName , columnName , pkSource , length ) ;
	}

	public static String getNextPrimaryKey( RemoteReader reader , String tableName , String columnName , String whereCol , String whereVal , int length )
	{
		return getNewNextPrimaryKey( (SqlVectorExecutor) reader, tableName , columnName , whereCol , whereVal , length ) ;
	}

	public static String getNextPrimaryKey( Connection connection , String tableName , String columnName , String pkSource , int length)
    	{
		// Runs the key queries on the given Connection through the wrapper.
		SqlVectorExecutor sqlVectorExecutor = new WrappedSqlExecutorWithConnection( connection );
		return getNextPrimaryKey( sqlVectorExecutor , tableName , columnName , pkSource , length ) ;
	}
	public static PrimaryKeyInfo getNextPrimaryKeyObject(RemoteReader reader , String tableName , String columnName , String pkSource , int length)
    	{
		return getNewNextPrimaryKeyObject( (SqlVectorExecutor) reader,tableName , columnName , pkSource , length ) ;
	}


}
