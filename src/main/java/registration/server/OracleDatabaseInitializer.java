/*
 * DatabaseInitializer whose initialize does nothing with the connection or id.
 */
package registration.server;

import java.sql.SQLException;

class OracleDatabaseInitializer implements DatabaseInitializer
{
	public void initialize(Jdbc2 jdbc, String id) throws SQLException
	{
	}
}
