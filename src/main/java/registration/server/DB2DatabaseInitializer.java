package registration.server;

import java.sql.SQLException;

class DB2DatabaseInitializer implements DatabaseInitializer {

	/**
	 * Constructor for DB2DatabaseIntializer.
	 */
	public DB2DatabaseInitializer() {
		super();	
	}

	/**
	 * Nothing needs to be initialized for DB2.
	 */
	public void initialize(Jdbc2 jdbc, String key) throws SQLException {
	}

}
