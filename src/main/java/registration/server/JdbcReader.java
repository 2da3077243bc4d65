/*
 * Contract for a database accessor that exposes its Jdbc2 and whether it is pooled, plus
 * transaction controls and query, update and stored-procedure calls whose signatures mirror the
 * methods of Jdbc2.
 */
package registration.server;

import lanneria.util.ResultObject;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Vector;

public interface JdbcReader {

	public Jdbc2 getJdbc();

	public boolean isPooled();

	//JDBC2 API
	public void commit();

	public void setAutoCommit(boolean autoCommit);

	public boolean isAutoCommit();

	public int getMaxRowLimit();

	public void setMaxRowLimit(int dwMaxRows);

	public void rollback();

	//JDBC2
	public int executeUpdate(String sql);

	public ResultSet executeSql(String sql);

	public String executeSqlString(String sql);

	public Vector executeSqlVector(String sql);

	public Vector executeStoredProcedure(String sql);

	public int executeStoredProcedureInt(String sql);

	public ResultObject executeUpdate(String procedureName, Collection inParams, Collection outParams );

}
