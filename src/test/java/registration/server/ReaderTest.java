/*
 * Tests readers obtained through RMI clients and ReaderImpl objects made directly. The tests cover
 * nested transactions, the database type, dates, a stored procedure through an H2 alias, row
 * limits, switching between pooled and simple connections, and date formats. Rows use a per-test
 * id prefix and are deleted at the end, and each client is unregistered.
 */
package registration.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

import lanneria.util.ResultObject;
import lanneria.util.StoreProcedureInfo;
import lanneria.util.db.DatabaseType;
import lanneria.util.db.DateFormat;
import lanneria.util.db.SqlQueryMaker;
import registration.client.JISPRMIClient;

class ReaderTest {
	private final String id = "R" + (System.nanoTime() % 100000000L);

	/**
	 * Returns the single count cell as text, so callers need not know its numeric type.
	 */
	private static String count(Reader reader, String where) throws Exception {
		return ((Vector) reader.executeSqlVector("select count(*) from tblcustomer where " + where).get(0)).get(0).toString();
	}

	@Test
	void aFailedInnerLevelRollsBackTheWholeTransaction() throws Exception {
		JISPRMIClient client = new JISPRMIClient(TestServer.url());
		Reader reader = client.getReader();
		// The inner insert reuses the outer key, so it fails with a negative code; ending the
		// inner level with that code marks the whole transaction as failed.
		reader.beginTransaction();
		assertEquals(1, reader.executeUpdate("insert into tblcustomer values ('" + id + "', 'outer')"));
		reader.beginTransaction();
		int failed = reader.executeUpdate("insert into tblcustomer values ('" + id + "', 'inner')");
		assertTrue(failed < 0);
		reader.endTransaction(failed);
		// Once the transaction is marked failed, later updates are skipped and return -999 until
		// it ends.
		assertEquals(-999, reader.executeUpdate("insert into tblcustomer values ('" + id + "x', 'skipped')"));
		reader.endTransaction();
		// Ending the outer level brings the level back to 0 and rolls back the outer insert too,
		// so no row with the prefix remains.
		assertEquals(0, reader.getTransactionLevel());
		assertEquals("0", count(reader, "customerid like '" + id + "%'"));

		reader.beginTransaction();
		reader.beginTransaction();
		assertEquals(1, reader.executeUpdate("insert into tblcustomer values ('" + id + "', 'kept')"));
		// Ending the inner level with a positive result lets the outer end commit, leaving one
		// row.
		reader.endTransaction(1);
		reader.endTransaction();
		assertEquals("1", count(reader, "customerid = '" + id + "'"));
		reader.executeUpdate("delete from tblcustomer where customerid = '" + id + "'");
		client.unRegister();
	}

	@Test
	void aClientGetsTheDatabaseTypeConstant() throws Exception {
		JISPRMIClient client = new JISPRMIClient(TestServer.url());
		assertSame(DatabaseType.MSSQL, client.getReader().getDatabaseType());
		client.unRegister();
	}

	@Test
	void datesRowLimitsStoredProceduresAndQueryMaker() throws Exception {
		JISPRMIClient client = new JISPRMIClient(TestServer.url());
		Reader reader = client.getReader();
		Calendar inTenDays = Calendar.getInstance();
		inTenDays.add(Calendar.DATE, 10);
		// With these arguments the expected text is today plus ten days as MM/dd/yyyy, with
		// padding trimmed.
		assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(inTenDays.getTime()), reader.getNextDate(2, 10).trim());
		assertTrue(reader.getCurrentDBDate() != null);
		assertTrue(reader.getQueryMaker() instanceof SqlQueryMaker);

		// The alias is dropped first so it can be created again on a database that already has it;
		// the H2 function returns one row holding X and 2X.
		reader.executeUpdate("drop alias if exists DOUBLE_IT");
		reader.executeUpdate("create alias DOUBLE_IT as $$ java.sql.ResultSet d(Integer x, Integer y) {"
				+ " org.h2.tools.SimpleResultSet rs = new org.h2.tools.SimpleResultSet();"
				+ " rs.addColumn(\"X\", java.sql.Types.INTEGER, 10, 0); rs.addColumn(\"Y\", java.sql.Types.INTEGER, 10, 0);"
				+ " rs.addRow(x, x == null ? null : x * 2); return rs; } $$");
		// Input parameter 1 is 21 and output parameter 2 is an INTEGER; the first output value is
		// expected to be 21 × 2 = 42.
		ResultObject result = reader.executeUpdate("DOUBLE_IT", List.of(new StoreProcedureInfo(1, Types.INTEGER, 21)),
				List.of(new StoreProcedureInfo(2, Types.INTEGER, null)));
		assertEquals(0, result.getErrorCode());
		assertEquals(42, ((StoreProcedureInfo) ((Collection) result.getObject()).iterator().next()).getValue());

		reader.executeUpdate("insert into tblcustomer values ('" + id + "a', 'a')");
		reader.executeUpdate("insert into tblcustomer values ('" + id + "b', 'b')");
		// A limit of 1 cuts the two inserted rows to one; the limit is set back to 0 before the
		// cleanup delete.
		reader.setMaxRowLimit(1);
		assertEquals(1, reader.executeSqlVector("select * from tblcustomer where customerid like '" + id + "%'").size());
		reader.setMaxRowLimit(0);
		reader.executeUpdate("delete from tblcustomer where customerid like '" + id + "%'");
		client.unRegister();
	}

	@Test
	void autoCommitAndPoolSwitchBetweenPooledAndSimpleConnections() throws Exception {
		// This reader starts on a simple connection; turning auto-commit off takes a pooled
		// connection (used + 1), and turning it on again gives that connection back.
		ReaderImpl reader = new ReaderImpl(true);
		DefaultConnectionManager pool = (DefaultConnectionManager) reader.getConnectionManager();
		int used = pool.getUsedConnectionSize();
		assertFalse(reader.isPooled());
		reader.setAutoCommit(false);
		assertTrue(reader.isPooled());
		assertEquals(used + 1, pool.getUsedConnectionSize());
		reader.setAutoCommit(true);
		assertFalse(reader.isPooled());
		assertEquals(used, pool.getUsedConnectionSize());
		// setPool(true) moves the reader onto the pool; close gives the connection back, so the
		// used count returns to its start.
		reader.setPool(true);
		assertTrue(reader.isPooled());
		reader.close();
		assertEquals(used, pool.getUsedConnectionSize());

		// A connection handed out by getConnection and passed back to close is returned, so the
		// used count does not change.
		reader.close(reader.getConnection());
		assertEquals(used, pool.getUsedConnectionSize(), "a connection handed out goes back");
		// A reader made without arguments keeps the simple JdbcReader it was made with and goes
		// back to that same object after a turn on the pool.
		ReaderImpl made = new ReaderImpl();
		JdbcReader simple = made.getCurrentJdbcReader();
		made.setAutoCommit(false);
		made.setAutoCommit(true);
		assertSame(simple, made.getCurrentJdbcReader(), "back on the simple connection it was made with");
		made.close();
	}

	@Test
	void eachDateFormatComesBackInItsShape() throws Exception {
		ReaderImpl reader = new ReaderImpl(true);
		// The month group allows only 01–12, which tells MM/dd apart from dd/MM when the day is
		// above 12.
		assertTrue(reader.getCurrentDate(DateFormat.MM_DD_YYYY).trim().matches("(0[1-9]|1[0-2])/\\d\\d/\\d{4}"));
		assertTrue(reader.getCurrentDate(DateFormat.DD_MM_YYYY).trim().matches("\\d\\d/\\d\\d/\\d{4}"));
		assertTrue(reader.getCurrentDate(DateFormat.HH_MM_SS).trim().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertTrue(reader.getCurrentDateTime(DateFormat.MM_DD_YYYY_HH_MM_SS).trim()
				.matches("(0[1-9]|1[0-2])/\\d\\d/\\d{4} +\\d\\d:\\d\\d:\\d\\d"));
		// With no format, the text is expected to start with today's date as dd/MM/yyyy.
		String day = new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
		assertTrue(reader.getCurrentDateTime().startsWith(day), reader.getCurrentDateTime());
		reader.close();
	}
}
