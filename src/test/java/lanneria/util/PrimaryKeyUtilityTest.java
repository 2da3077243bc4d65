/*
 * Tests how PrimaryKeyUtility hands out new keys, mostly against an in-memory database opened once
 * for the whole class. A SqlVectorExecutor wraps that one shared connection. Number keys start at
 * the table's maximum plus one and then come from a per-table cache. Prefixed string keys count
 * only existing keys of the requested length and are zero-padded to it. A Billing test reaches the
 * same methods through a JDBCReader and a pooled Connection. A proxy reader that always throws
 * shows what each method returns when the query never reaches the server.
 */
package lanneria.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Proxy;
import java.rmi.NoSuchObjectException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrimaryKeyUtilityTest {
	/**
	 * Opened in open() and closed in close(), so every test, the seed rows and the executor share
	 * it; rows added by one test stay visible to the next.
	 */
	private static Connection connection;
	private static SqlVectorExecutor executor;

	@BeforeAll
	static void open() throws Exception {
		Class.forName("sqlserver.standin.SqlServerStandInDriver");
		connection = DriverManager.getConnection("jdbc:sqlserver-standin:mem:keys", "sa", "");
		// Wraps the same connection, so rows written through update() are what the utility reads.
		executor = new WrappedSqlExecutorWithConnection(connection);
		// Seeds the cases the tests trace: tblnumber's maximum is 41; under prefix AB at length 6
		// the highest key is AB0041; CD9 has length 3.
		update("create table tblnumber (id int primary key)",
				"insert into tblnumber values (41)",
				"create table tblprefixed (code varchar(10) primary key, kind varchar(5))",
				"insert into tblprefixed values ('AB0041', 'x')", "insert into tblprefixed values ('AB0007', 'y')",
				"insert into tblprefixed values ('CD9', 'x')");
	}

	@AfterAll
	static void close() throws Exception {
		connection.close();
	}

	/**
	 * Runs the statements in order on one Statement closed by try-with-resources; the first
	 * failing statement throws and the rest are skipped.
	 */
	private static void update(String... sqls) throws Exception {
		try (Statement statement = connection.createStatement()) {
			for (String sql : sqls) {
				statement.executeUpdate(sql);
			}
		}
	}

	@Test
	void numberKeysComeFromTheTableThenFromTheCache() throws Exception {
		// The table's maximum of 41 gives 42.
		assertEquals(42, PrimaryKeyUtility.getNewNextPrimaryKey(executor, "tblnumber", "id"));
		// the cached entry advances on its own, without reading the table again
		update("insert into tblnumber values (100)");
		// Re-reading the table would now give 101, so 43 proves the counter cached at 42 was
		// advanced instead.
		assertEquals(43, PrimaryKeyUtility.getNewNextPrimaryKey(executor, "tblnumber", "id"));
	}

	@Test
	void prefixedKeysArePaddedToTheirLength() throws Exception {
		// AB0041 is the highest 6-character AB key, so 41 + 1 = 42, padded to the 4 digits left
		// after the 2-character prefix.
		assertEquals("AB0042", PrimaryKeyUtility.getNextPrimaryKey(executor, "tblprefixed", "code", "AB", 6));
		// Served from the AB entry in the cache, 42 advances to 43.
		assertEquals("AB0043", PrimaryKeyUtility.getNextPrimaryKey(executor, "tblprefixed", "code", "AB", 6));
		// another prefix is another cache entry, and keys of another length are not its own
		assertEquals("CD00000001", PrimaryKeyUtility.getNextPrimaryKey(executor, "tblprefixed", "code", "CD"));
	}

	@Test
	void keysFromTheBillingTablesThroughAReaderAndAConnection() throws Exception {
		lanneria.util.db.jdbc.JDBCReader reader = new lanneria.util.db.jdbc.JDBCReader("Billing");
		// A prefix unique to this run keeps the persistent Billing tables apart from earlier runs;
		// the finally block deletes its rows.
		String prefix = "K" + (System.nanoTime() % 100000);
		reader.executeUpdate("create table if not exists tblpktest (pksource varchar(10), pknumber numeric(10), primary key (pksource, pknumber))");
		// These two keys have different lengths (prefix + 4 and prefix + 5), so each length is
		// asked about separately below.
		reader.executeUpdate("insert into tblcustomer values ('" + prefix + "0041', 'key')");
		reader.executeUpdate("insert into tblcustomer values ('" + prefix + "00051', 'key')");
		reader.executeUpdate("insert into tblpktest values ('" + prefix + "', 7)");
		try {
			// Only prefix0041 has length prefix + 4, so the next key is 42, padded to 0042.
			assertEquals(prefix + "0042", PrimaryKeyUtility.getNextPersistentPrimaryKey(reader, "tblcustomer", "customerid", prefix, prefix.length() + 4));
			// The stored pknumber 7 gives 8; the returned object carries both the padded string
			// and the number.
			PrimaryKeyInfo info = PrimaryKeyUtility.getNextPrimaryKeyObject(reader, "tblpktest", "pknumber", prefix, prefix.length() + 4);
			assertEquals(prefix + "0008", info.getPrimaryKey());
			assertEquals(8, info.getPKNumber());
			Connection billing = ConnectionManager.getSharedInstance("Billing").getConnection();
			// At length prefix + 5 only prefix00051 counts, giving 00052; the connection is handed
			// back to its manager afterwards.
			assertEquals(prefix + "00052", PrimaryKeyUtility.getNextPrimaryKey(billing, "tblcustomer", "customerid", prefix, prefix.length() + 5));
			ConnectionManager.getSharedInstance("Billing").close(billing);
		} finally {
			reader.executeUpdate("delete from tblcustomer where customerid like '" + prefix + "%'");
			reader.executeUpdate("delete from tblpktest where pksource = '" + prefix + "'");
			reader.close();
		}
	}

	@Test
	void aKeyQueryLostOnTheWayToTheServerGivesNoKey() {
		// Every call on this proxy throws NoSuchObjectException, a RemoteException, as a reader
		// whose server object is gone would.
		registration.server.Reader gone = (registration.server.Reader) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {registration.server.Reader.class}, (proxy, method, args) -> {
					throw new NoSuchObjectException("the server's reader is gone");
				});
		SqlVectorExecutor lost = new SqlVectorExecutorWrapperRMIReader(gone);
		// The string variant gives null rather than a first key.
		assertNull(PrimaryKeyUtility.getNextPrimaryKey(lost, "tbllost", "code", "EF", 6), "not EF0001");
		// The numeric variant gives 0 rather than 1.
		assertEquals(0, PrimaryKeyUtility.getNewNextPrimaryKey(lost, "tbllost", "id"), "not 1");
	}

	@Test
	void whereColumnKeysCountWithinTheirGroup() {
		// Keys are counted only among rows whose where column equals the value: no row has id 0,
		// so counting starts at 1 (00001); the row with id 41 gives 42, padded to 5 digits as
		// 00042.
		assertEquals("00001", PrimaryKeyUtility.getNewNextPrimaryKey(executor, "tblnumber", "id", "id", "0", 5));
		assertEquals("00042", PrimaryKeyUtility.getNewNextPrimaryKey(executor, "tblnumber", "id", "id", "41", 5));
	}
}
