/*
 * Tests DefaultConnectionManager: the pool's lower and upper bounds, handing out connections
 * beyond the upper bound only while allowed, closing extras on release, and replacing free
 * connections when it reconnects. It also checks one Jdbc2's formatted query and update count. A
 * manager named "" finds its settings, while one named "NoSuch" refuses to hand anything out.
 */
package registration.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DefaultConnectionManagerTest {

	@Test
	void poolStaysWithinItsBoundsAndAllocatesBeyondThemOnlyWhenAllowed() throws Exception {
		DefaultConnectionManager manager = new DefaultConnectionManager("");
		// With a lower bound of 1, connectDatabase leaves one free connection.
		manager.setLowerPoolBound(1);
		manager.setUpperPoolBound(2);
		assertTrue(manager.connectDatabase());
		assertEquals(1, manager.getFreeConnectionSize());

		Jdbc2 first = manager.getConnection();
		Jdbc2 second = manager.getConnection();
		// The third request goes past the upper bound of 2; it is served because that is allowed
		// by default, but the pool size stays at 2.
		Jdbc2 extra = manager.getConnection();
		assertNotNull(extra, "allocated beyond the upper bound");
		assertEquals(2, manager.getCurrentPoolSize());
		manager.releaseConnection(extra);
		// The pool is full, so the released extra connection is closed rather than kept.
		assertTrue(extra.isClosed(), "no room in the pool, so it is closed");

		manager.setAllocateIfExceed(false);
		// With allocation past the bound turned off and both pooled connections in use, the
		// request returns null instead of throwing.
		assertNull(manager.getConnection());
		manager.releaseConnection(first);
		manager.releaseConnection(second);
		assertEquals(2, manager.getFreeConnectionSize());
		assertEquals(0, manager.getUsedConnectionSize());
		// Reconnecting replaces the two free connections and closes the old ones.
		assertTrue(manager.connectDatabase());
		assertTrue(first.isClosed() && second.isClosed(), "the free connections it replaced are closed");
	}

	@Test
	void aConnectionFormatsEveryRowAndCountsAnUpdate() throws Exception {
		Jdbc2 jdbc = new DefaultConnectionManager("").getNewJdbcObject();
		String printed = jdbc.executeFormatSql("select 'first' union all select 'second'");
		assertTrue(printed.contains("first") && printed.contains("second"), printed);
		// "where 1 = 0" matches no row, so the update count is 0.
		assertEquals(0, jdbc.executeStoredProcedureInt("update tblcustomer set customername = customername where 1 = 0"));
		jdbc.closeConnection();
	}

	@Test
	void nothingIsHandedOutWithoutSettings() {
		DefaultConnectionManager manager = new DefaultConnectionManager("NoSuch");
		// Without settings, getConnection throws rather than returning null.
		assertThrows(ConnectionNotInitializedException.class, manager::getConnection);
	}
}
