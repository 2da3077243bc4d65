/*
 * Looks up logged-in staff through the JISP and JHotLine providers from StaffInfoProviderFactory,
 * using rows inserted into an in-memory database, and checks each result's toString. One
 * connection and executor are opened in staff() and closed in close(); all three tests share them.
 */
package lanneria.util.logininfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lanneria.util.SqlVectorExecutor;
import lanneria.util.WrappedSqlExecutorWithConnection;

class StaffInfoProviderTest {
	private static Connection connection;
	private static SqlVectorExecutor executor;

	@BeforeAll
	static void staff() throws Exception {
		Class.forName("sqlserver.standin.SqlServerStandInDriver");
		connection = DriverManager.getConnection("jdbc:sqlserver-standin:mem:staff;INIT=RUNSCRIPT FROM 'classpath:/schema.sql'",
				"sa", "");
		executor = new WrappedSqlExecutorWithConnection(connection);
		try (Statement statement = connection.createStatement()) {
			// The doubled quote stores the login as o'neil, so the quoting test has a real login
			// that contains an apostrophe.
			statement.execute("insert into tblstaff values ('S1', 'Ada', 'Admin', '10', 'admin'), ('S2', 'Oscar', 'Neil', '5', 'o''neil')");
			statement.execute("insert into tblItOrg values ('P1', 'Gus', 'Hotline', 'gus')");
			statement.execute("insert into tbllocation values ('L0', 'L0', 'Head', 'd', '2020-01-01 00:00:00', 'ho', 'c', 'a1',"
					+ " 'a2', 'ci', 'st', 'z', 'p', 'Y', 'B')");
		}
	}

	@AfterAll
	static void close() throws Exception {
		connection.close();
	}

	@Test
	void jispStaffInfoOfAdminFromTblstaff() {
		StaffInfoProvider provider = StaffInfoProviderFactory.getJISPStaffInfoProvider(executor);
		// Passing "ADMIN" is expected to find the stored "admin", so the match ignores case;
		// LoginName shows the stored spelling.
		LoggedInStaffInfo info = provider.getLoginInfo("ADMIN");
		assertTrue(info instanceof DefaultLoggedInStaffInfo);
		assertTrue(info.toString().startsWith("LoginName=admin,Staffid=S1,FirstName=Ada,LastName=Admin,SecurityLevel=10"),
				info.toString());
	}

	@Test
	void aQuoteInTheLoginNameStaysInsideTheLiteral() {
		StaffInfoProvider provider = StaffInfoProviderFactory.getJISPStaffInfoProvider(executor);
		// "O'Neil" can find S2 only if its quote is escaped inside the SQL literal; the second
		// login, if spliced in raw, would make the where clause true for every row, but here it
		// must match none, which shows as Staffid=null.
		assertTrue(provider.getLoginInfo("O'Neil").toString().contains("Staffid=S2"));
		assertTrue(provider.getLoginInfo("x' or '1'='1").toString().contains("Staffid=null"));
	}

	@Test
	void jHotLineStaffInfoFromTblItOrg() {
		StaffInfoProvider provider = StaffInfoProviderFactory.getJHotLineStaffInfoProvider(executor);
		// The tblItOrg row holds no security level of 10, yet SecurityLevel=10 is expected.
		assertTrue(provider.getLoginInfo("gus").toString().startsWith("LoginName=gus,Staffid=P1,FirstName=Gus,LastName=Hotline,SecurityLevel=10"));
		// The factory must return exactly this class, not a subclass.
		assertEquals(DefaultJHotLineStaffInfoProvider.class, provider.getClass());
	}
}
