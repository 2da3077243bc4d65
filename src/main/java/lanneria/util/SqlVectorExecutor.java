/*
 * Single-method contract through which key generation runs SQL and gets rows.
 */
package lanneria.util;

import java.sql.SQLException;
import java.util.Vector;

public interface SqlVectorExecutor
{
	public Vector executeSqlVector( String sqlString ) throws SQLException ;
}
