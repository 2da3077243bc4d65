package lanneria.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PrimaryKeyUtilityTest {
	private static Connection connection;
	private static SqlVectorExecutor executor;

	@BeforeAll
	static void open() throws Exception {
		Class.forName("sqlserver.standin.SqlServerStandInDriver");
		connection = DriverManager.getConnection("jdbc:sqlserver-standin:mem:keys", "sa", "");
		executor = new WrappedSqlExecutorWithConnection(connection);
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

	private static void update(String... sqls) throws Exception {
		try (Statement statement = connection.createStatement()) {
			for (String sql : sqls) {
				statement.executeUpdate(sql);
			}
		}
	}

	@Test
	void numberKeysComeFromTheTableThenFromTheCache() throws Exception {
		assertEquals(42, PrimaryKeyUtility.getNewNextPrimaryKey(executor, "tblnumber", "id"));
		// the cached entry advances on its own, without reading the table again
		update("insert into tblnumber values (100)");
		assertEquals(43, PrimaryKeyUtility.getNewNextPrimaryKey(executor, "tblnumber", "id"));
	}

	@Test
	void prefixedKeysArePaddedToTheirLength() throws Exception {
		assertEquals("AB0042", PrimaryKeyUtility.getNextPrimaryKey(executor, "tblprefixed", "code", "AB", 6));
		assertEquals("AB0043", PrimaryKeyUtility.getNextPrimaryKey(executor, "tblprefixed", "code", "AB", 6));
		// another prefix is another cache entry, and keys of another length are not its own
		assertEquals("CD00000001", PrimaryKeyUtility.getNextPrimaryKey(executor, "tblprefixed", "code", "CD"));
	}

	@Test
	void whereColumnKeysCountWithinTheirGroup() {
		assertEquals("00001", PrimaryKeyUtility.getNewNextPrimaryKey(executor, "tblnumber", "id", "id", "0", 5));
		assertEquals("00042", PrimaryKeyUtility.getNewNextPrimaryKey(executor, "tblnumber", "id", "id", "41", 5));
	}
}
