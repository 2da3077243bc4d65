/*
 * Uses ClientHandlers from the shared test server, and a handler built directly, to check queries,
 * updates, a rollback, the readers a handler hands out, and an in-process Client that returns a
 * ResultSet. Each test unregisters what it creates, and the first test deletes its row in a
 * finally block.
 */
package registration.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import registration.client.Client;

class ClientHandlerTest {
	/**
	 * JUnit makes a new instance for each test method by default, so each test gets its own
	 * time-based id.
	 */
	private final String id = "C" + (System.nanoTime() % 100000000L);

	@Test
	void queriesUpdatesAndARolledBackUpdate() throws Exception {
		ClientHandler handler = TestServer.serverManager().getClientHandler();
		try {
			assertTrue(handler.isDatabaseConnected());
			assertEquals(1, handler.executeUpdate("insert into tblcustomer values ('" + id + "', 'before')"));
			String select = "select customerid, customername from tblcustomer where customerid = '" + id + "'";
			assertEquals(List.of(List.of(id, "before")), handler.executeSqlVector(select));
			assertTrue(handler.executeSqlString(select).contains("before"));

			// With auto-commit off, rollback undoes the update, so the row reads back as "before"
			// once auto-commit is on again.
			handler.setAutoCommit(false);
			assertEquals(1, handler.executeUpdate("update tblcustomer set customername = 'after' where customerid = '" + id + "'"));
			handler.rollback();
			handler.setAutoCommit(true);
			assertEquals(List.of(List.of(id, "before")), handler.executeSqlVector(select));

			assertEquals("HelpDesk", handler.getReader("HelpDesk").getDatabaseName());
			// A duplicate key does not throw; executeUpdate returns a negative error code instead.
			assertTrue(handler.executeUpdate("insert into tblcustomer values ('" + id + "', 'again')") < 0,
					"a duplicate key gives the negative error code");
		} finally {
			handler.executeUpdate("delete from tblcustomer where customerid = '" + id + "'");
			handler.unRegister();
		}
	}

	@Test
	void aHandlerMadeOnItsOwnClosesEveryReaderItHandedOut() throws Exception {
		// The HelpDesk pool's used-connection count is the measure for whether the handler's
		// reader gives its connection back.
		DefaultConnectionManager helpDesk = (DefaultConnectionManager) ConnectionManager.getConnectionManager("HelpDesk", true);
		int used = helpDesk.getUsedConnectionSize();
		ClientHandlerImpl handler = new ClientHandlerImpl();
		// Turning auto-commit off on the handed-out reader takes one connection from the pool;
		// unRegister must return it.
		handler.getReader("HelpDesk").setAutoCommit(false);
		assertEquals(used + 1, helpDesk.getUsedConnectionSize());
		handler.unRegister();
		assertEquals(used, helpDesk.getUsedConnectionSize());
		// The handler built here is exported for RMI, so it is force-unexported to free it.
		UnicastRemoteObject.unexportObject(handler, true);
	}

	@Test
	void inProcessClientHandsBackResultSets() throws Exception {
		Client client = new Client();
		ResultSet rs = client.executeSql("select count(*) from tblcustomer");
		assertTrue(rs.next());
		assertTrue(rs.getInt(1) >= 0);
		client.unRegister();
	}
}
