/*
 * Checks every way of reaching Billing against a count read with a direct JDBCReader. The paths
 * are the default pool, direct JDBC, local RMI and remote RMI to a test server. Each factory must
 * be of the expected class and give readers with an SqlQueryMaker. Each connection manager must
 * hand out a working connection and take it back. The last test checks how a JDBCReader result is
 * walked and what a repeated close does.
 */
package lanneria.util.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import lanneria.util.ConnectionManager;
import lanneria.util.db.defpool.DefaultConnectionManager;
import lanneria.util.db.defpool.DefaultReaderFactory;
import lanneria.util.db.jdbc.JDBCReader;
import lanneria.util.db.jdbc.JDBCReaderFactory;
import lanneria.util.db.localrmi.LocalRMIConnectionManager;
import lanneria.util.db.localrmi.RMIReaderFactory;
import lanneria.util.db.remotermi.RemoteRMIConnectionManager;
import lanneria.util.db.remotermi.RemoteReaderFactory;
import registration.server.TestServer;

class ReaderFactoryProviderTest {

	/**
	 * First column of the first row of the vector result.
	 */
	private static Object count(Reader reader) {
		return ((Vector) reader.executeSqlVector("select count(*) from tblcdinfo").get(0)).get(0);
	}

	@Test
	void everyKindOfReaderReadsTheBillingDatabase() throws Exception {
		Object expected = count(new JDBCReader("Billing"));
		// Each row: provider kind, its argument (a property name or the test server's URL), and
		// the factory class expected.
		Object[][] kinds = {{"old", null, DefaultReaderFactory.class}, {"DirectJDBC", null, JDBCReaderFactory.class},
				{"LocalRMI", "BillingServer", RMIReaderFactory.class}, {"RemoteRMI", TestServer.url(), RemoteReaderFactory.class}};
		for (Object[] kind : kinds) {
			ReaderFactory factory = ReaderFactoryProvider.getReaderFactory((String) kind[0], kind[1]);
			assertEquals(kind[2], factory.getClass());
			Reader reader = factory.getBillingReader();
			assertEquals(expected, count(reader), (String) kind[0]);
			assertTrue(reader.getQueryMaker() instanceof SqlQueryMaker);
			// Each reader goes back to the factory that gave it.
			factory.releaseReader(reader);
		}
		assertEquals(RMIReaderFactory.class, ReaderFactoryProvider.getReaderFactoryFromProperty("BillingServer").getClass());
		// The property set names RemoteRMI without a URL, and the provider falls back to LocalRMI.
		assertEquals(RMIReaderFactory.class, ReaderFactoryProvider.getReaderFactoryFromProperty("RemoteWithoutUrl").getClass(),
				"RemoteRMI without its URL falls back to LocalRMI");
	}

	@Test
	void connectionManagersHandOutAndTakeBackConnections() throws Exception {
		// Four managers from four packages, each asked for a Billing connection.
		List<ConnectionManagerInterface> managers = new ArrayList<>(List.of(DefaultConnectionManager.getSharedInstance("Billing"),
				LocalRMIConnectionManager.getSharedInstance("Billing"),
				RemoteRMIConnectionManager.getSharedInstance(TestServer.url(), "Billing"), ConnectionManager.getSharedInstance()));
		for (ConnectionManagerInterface manager : managers) {
			Connection connection = manager.getConnection();
			ResultSet rs = connection.createStatement().executeQuery("select count(*) from tblcustomer");
			assertTrue(rs.next(), manager.getClass().getName());
			manager.close(connection);
		}
	}

	@Test
	void aConnectionHandedBackIsHandedOutAgain() {
		DefaultConnectionManager manager = DefaultConnectionManager.getSharedInstance("Billing");
		Connection connection = manager.getConnection();
		manager.close(connection);
		// A closed connection returns to the pool, and the next request gets that same object
		// back.
		assertSame(connection, manager.getConnection());
		manager.close(connection);
	}

	@Test
	void aJdbcReaderResultIsWalkedAsRowsAndColumns() {
		// The empty name draws from the server pool registered under "", the pool read below.
		JDBCReader reader = new JDBCReader("");
		// Two union rows; each row is a Collection of its columns.
		Collection rows = reader.executeSqlCollection("select 1, 'a' union all select 2, 'b'");
		List<List<Object>> seen = new ArrayList<>();
		for (Object row : rows) {
			seen.add(new ArrayList<Object>((Collection) row));
		}
		assertEquals(List.of(List.of(1, "a"), List.of(2, "b")), seen);
		registration.server.DefaultConnectionManager pool = (registration.server.DefaultConnectionManager) registration.server.ConnectionManager
				.getConnectionManager("", true);
		reader.close();
		int free = pool.getFreeConnectionSize();
		// A repeated close must leave the pool's free count as it was.
		reader.close();
		assertEquals(free, pool.getFreeConnectionSize(), "a second close, as its finalize makes, gives the pool nothing");
		// The row limit can still be set and read once the connection has gone back.
		reader.setMaxRowLimit(5);
		assertEquals(5, reader.getMaxRowLimit(), "kept after the connection went back");
	}
}
