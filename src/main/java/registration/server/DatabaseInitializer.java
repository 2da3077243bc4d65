package registration.server;

import java.sql.SQLException;

interface DatabaseInitializer {
		/**
		 * Responsible to intialize the database if required.
		 */
		public void initialize(Jdbc2 jdbc, String key) throws SQLException; 
	}
