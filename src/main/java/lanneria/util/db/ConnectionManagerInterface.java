/*
 * Contract for handing out JDBC connections, taking them back and shutting down.
 */
package lanneria.util.db;

import java.sql.Connection;

public interface ConnectionManagerInterface
{
	Connection getConnection();
	void destroy();
	void close(Connection conn);
}
