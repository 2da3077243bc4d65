/*
 * Runs the command-line client tools against the shared RMI test server and matches their printed
 * output. putData inserts rows keyed by a unique ID through a ClientHandler; removeData deletes
 * them and then unregisters the handler. output() redirects System.out around one tool run, echoes
 * what it caught, and returns it. The method order lets the memory test run before the others.
 */
package registration.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import registration.server.ClientHandler;
import registration.server.TestServer;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientToolsTest {
	/**
	 * A nanosecond-based suffix of at most eight digits keeps these rows apart from other runs'
	 * rows; the cd rows are named ID plus 1, 2 or 3, which is why the cleanup uses ID as a LIKE
	 * prefix.
	 */
	private static final String ID = "T" + (System.nanoTime() % 100000000L);
	private static ClientHandler handler;

	interface Run {
		void run() throws Exception;
	}

	/**
	 * What the tool prints while it runs.
	 */
	private static String output(Run tool) throws Exception {
		// The real System.out is restored in finally even if the tool throws, and the caught text
		// is printed afterwards so it still appears in the test log.
		PrintStream out = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		System.setOut(new PrintStream(captured, true));
		try {
			tool.run();
		} finally {
			System.setOut(out);
		}
		System.out.print(captured);
		return captured.toString();
	}

	@BeforeAll
	static void putData() throws Exception {
		handler = TestServer.serverManager().getClientHandler();
		handler.executeUpdate("insert into tblcustomer values ('" + ID + "', 'tool')");
		// Two 'Y' rows and one 'N' row, so the grouped counts DbConvertChecker prints include this
		// test's rows.
		handler.executeUpdate("insert into tblcdinfo values ('" + ID + "1', 'Y')");
		handler.executeUpdate("insert into tblcdinfo values ('" + ID + "2', 'Y')");
		handler.executeUpdate("insert into tblcdinfo values ('" + ID + "3', 'N')");
	}

	@AfterAll
	static void removeData() throws Exception {
		handler.executeUpdate("delete from tblcustomer where customerid = '" + ID + "'");
		handler.executeUpdate("delete from tblcdinfo where cdid like '" + ID + "%'");
		handler.unRegister();
	}

	@Test
	void regClientPrintsTheCustomerCount() throws Exception {
		// The count is read through the handler first; regClient must print true and then that
		// same count nested as [[n]].
		Object count = ((Vector) handler.executeSqlVector("select count(*) from tblcustomer").get(0)).get(0);
		String printed = output(() -> regClient.main(new String[] {TestServer.url()}));
		assertTrue(printed.contains("true\n[[" + count + "]]"), printed);
	}

	@Test
	void testListsTheTablesOrPrintsItsUsage() throws Exception {
		// With schema PUBLIC and type MSSQL the tool lists the tables, TBLCUSTOMER among them;
		// missing arguments and an unknown type both print the usage line.
		assertTrue(output(() -> registration.client.Test.main(new String[] {TestServer.url(), "PUBLIC", "MSSQL"})).contains("TBLCUSTOMER,"));
		String usage = "Insufficient Arguments: <rmi-url> <database> <MSSQL|ORACLE>";
		assertTrue(output(() -> registration.client.Test.main(new String[] {TestServer.url()})).contains(usage));
		assertTrue(output(() -> registration.client.Test.main(new String[] {TestServer.url(), "PUBLIC", "SYBASE"})).contains(usage));
	}

	@Test
	void testAutoCommitReselectsTheDataItFirstSelected() throws Exception {
		String printed = output(() -> TestAutoCommit.main(new String[] {TestServer.url()}));
		// The leading newline keeps this pattern from matching inside "RE-SELECTED DATA: ", which
		// contains the same text.
		Matcher first = Pattern.compile("\nSELECTED DATA: (.*)").matcher(printed);
		Matcher again = Pattern.compile("RE-SELECTED DATA: (.*)").matcher(printed);
		assertTrue(first.find() && again.find(), printed);
		assertTrue(first.group(1).contains(ID + ", tool"));
		assertEquals(first.group(1), again.group(1));
		// The update count must be printed and must not be 0.
		assertTrue(printed.contains("UPDATE RETURNED: ") && !printed.contains("UPDATE RETURNED: 0"));
	}

	@Test
	void serverUseTestRunsEveryIteration() throws Exception {
		// Arguments 2 and 3 give 2 × 3 = 6 successful runs, and status rows 0 and 1 each show
		// three OKs, one per run.
		String printed = output(() -> ServerUseTest.main(new String[] {"2", "3", TestServer.url()}));
		assertTrue(printed.contains("Success: 6/6 .... 100.0%"), printed);
		assertTrue(printed.contains("  0     0      OK     OK     OK  "));
		assertTrue(printed.contains("  1     0      OK     OK     OK  "));
		// -1 asks for a random count (6 from the bundle's seed), and the status is sized by it
		printed = output(() -> ServerUseTest.main(new String[] {"1", "-1", TestServer.url()}));
		assertTrue(printed.contains("/6 .... ") && printed.contains("  0     0      OK     OK     OK     OK     OK     OK  "), printed);
	}

	/**
	 * First, before the other tools leave garbage whose collection could also collect these
	 * clients, which then unregister, while they are counted.
	 */
	@Test
	@Order(1)
	void serverMemTestConnectsEveryClientAndQueries() throws Exception {
		// Counts open database sessions, so the readers' new connections show up as a rise.
		String sessions = "select count(*) from INFORMATION_SCHEMA.SESSIONS";
		int before = ((Number) ((Vector) handler.executeSqlVector(sessions).get(0)).get(0)).intValue();
		int clients = TestServer.serverManager().noOfClients();
		ServerMemTest.test(new String[] {TestServer.url(), "3"});
		// The three clients ServerMemTest makes must still be registered when counted.
		assertEquals(clients + 3, TestServer.serverManager().noOfClients());
		int after = ((Number) ((Vector) handler.executeSqlVector(sessions).get(0)).get(0)).intValue();
		assertTrue(after >= before + 3, "each client's query opened its reader's connection");
	}

	@Test
	void checkJdbcErrorFindsItsConnectionOpenAroundEveryQuery() throws Exception {
		String printed = output(() -> {
			// The check runs on its own thread, and the loop interrupts it every 100 ms until it
			// ends, so any sleep or wait in it is cut short.
			Thread check = new Thread(() -> new CheckJdbcError().check());
			check.start();
			while (check.isAlive()) {
				check.interrupt();
				check.join(100);
			}
		});
		// A split with limit -1 keeps trailing empty pieces, so the number of pieces minus one is
		// the number of matches: "aXbX" splits on X into 3 pieces, which means 2 matches. Ten open
		// reports are expected.
		assertEquals(10, printed.split("CLOSED = false", -1).length - 1, printed);
		assertFalse(printed.contains("CLOSED = true"));
		assertFalse(printed.contains("\nnull\n"));
	}

	@Test
	void dbConvertCheckerDecodeSumsEqualTheGroupedCounts() throws Exception {
		String printed = output(() -> DbConvertChecker.main(new String[] {TestServer.url()}));
		// The grouped counts come in N, Y order and the sums in Y, N order, so each group is
		// checked against the crosswise one.
		Matcher grouped = Pattern.compile("Query Result: \\[\\[N, (\\d+)\\], \\[Y, (\\d+)\\]\\]").matcher(printed);
		Matcher sums = Pattern.compile("Query Result: \\[\\[(\\d+), (\\d+)\\]\\]").matcher(printed);
		assertTrue(grouped.find() && sums.find(), printed);
		assertEquals(grouped.group(2), sums.group(1));
		assertEquals(grouped.group(1), sums.group(2));
		// A four-digit year, then two-digit month and day, separated by dots.
		assertTrue(Pattern.compile("Query Result: \\[\\[\\d{4}\\.\\d\\d\\.\\d\\d\\]\\]").matcher(printed).find(), "the whole style-102 date");
	}
}
