/*
 * Tests DefaultReader on the Billing database. It covers current-date queries, makeDate
 * normalising dates and times, stored procedure results and codes, raw result sets, connections
 * handed back after a failed query, pool setup failures that are not cached, and ending a
 * transaction with a negative code.
 */
package lanneria.util.db.defpool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import lanneria.util.db.DatabaseServerError;
import lanneria.util.db.DateFormat;
import registration.server.ConnectionManager;

class DefaultReaderTest {

	@Test
	void billingDatesAndMakeDateSamples() {
		DefaultReader reader = new DefaultReader("Billing");
		// The default current date is day, month and four-digit year, once trimmed.
		assertTrue(reader.getCurrentDate().trim().matches("\\d\\d/\\d\\d/\\d{4}"), reader.getCurrentDate());
		assertTrue(reader.getCurrentDate(DateFormat.HH_MM_SS).trim().matches("\\d\\d:\\d\\d:\\d\\d"));
		// 12/1/01 becomes 12/01/2001: one-digit parts are padded and the two-digit year is
		// widened.
		assertEquals("'12/01/2001 12:00:12'", reader.getQueryMaker().makeDate("12/1/01", "12:00:12"));
		// Time parts are padded too: 02:0:12 becomes 02:00:12.
		assertEquals("'12/01/2001 02:00:12'", reader.getQueryMaker().makeDate("12/01/2001", "02:0:12"));
	}

	@Test
	void storedProceduresRunThroughTheCallableStatement() {
		DefaultReader reader = new DefaultReader("Billing");
		// Drops the alias first so a rerun can create it again.
		reader.executeUpdate("drop alias if exists PROC_ANSWER");
		reader.executeUpdate("create alias PROC_ANSWER as $$ java.sql.ResultSet p(java.sql.Connection c) throws java.sql.SQLException"
				+ " { return c.createStatement().executeQuery(\"select 42\"); } $$");
		// A procedure returning rows gives a list of row Vectors, here one row holding 42.
		assertEquals(List.of(new Vector<>(List.of(42))), reader.executeStoredProcedure("{call PROC_ANSWER()}"));
		assertEquals(-1, reader.executeStoredProcedureInt("{call PROC_ANSWER()}"), "it gives rows, not a count");
		// An unknown procedure gives an error code below -1, kept apart from the -1 returned for
		// rows.
		assertTrue(reader.executeStoredProcedureInt("{call NO_SUCH_PROC()}") < -1, "the negative error code");
	}

	@Test
	void executeSqlGivesAReadableResultSet() throws Exception {
		// The result set stays open for the caller, who closes it.
		ResultSet rs = new DefaultReader("Billing").executeSql("select 7");
		assertTrue(rs.next());
		assertEquals(7, rs.getInt(1));
		rs.close();
	}

	@Test
	void aFailedQueryHandsItsConnectionBack() {
		// BillingServer.properties takes Billing's connections from the server's pool, in this JVM
		registration.server.DefaultConnectionManager pool = (registration.server.DefaultConnectionManager) ConnectionManager
				.getConnectionManager("Billing", true);
		// The failed query must leave the pool's used count where it was.
		int used = pool.getUsedConnectionSize();
		assertThrows(SQLException.class, () -> new DefaultReader("Billing").executeSql("select * from no_such_table"));
		assertEquals(used, pool.getUsedConnectionSize());
	}

	@Test
	void aPoolThatCannotBeSetUpIsAnErrorEveryTime() {
		assertThrows(DatabaseServerError.class, () -> DefaultConnectionManager.getSharedInstance("NoSuchDatabase"));
		// The second call fails the same way, so the failed setup is not cached.
		assertThrows(DatabaseServerError.class, () -> DefaultConnectionManager.getSharedInstance("NoSuchDatabase"), "nothing cached");
	}

	@Test
	void askingForAutoCommitLeavesTheNextTransactionToRollBack() {
		DefaultReader reader = new DefaultReader("Billing");
		String id = "A" + (System.nanoTime() % 100000000L);
		assertTrue(reader.isAutoCommit());
		reader.beginTransaction();
		reader.executeUpdate("insert into tblcustomer values ('" + id + "', 'ac')");
		// Ending with -1 rolls back, so the count is 0.
		reader.endTransaction(-1);
		assertEquals("[[0]]", String.valueOf(reader.executeSqlVector("select count(*) from tblcustomer where customerid = '" + id + "'")));
	}
}
