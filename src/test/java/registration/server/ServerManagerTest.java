/*
 * Tests the server manager over RMI: TestServer starts the server once for the JVM on a free port,
 * and each test looks up its own stub. Mailbox tests work on a user name made unique per test
 * instance, so leftovers from earlier runs never clash. Results are read as status codes: 0 for
 * success, 1 for a refusal or a missing mailbox, and -1 for bad input or an unknown target.
 */
package registration.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class ServerManagerTest {
	/**
	 * JUnit makes a new instance for each test method by default, so every test gets a fresh name
	 * from System.nanoTime().
	 */
	private final String user = "u" + System.nanoTime();

	@Test
	void mailboxLifecycle() throws Exception {
		ServerManager sm = TestServer.serverManager();
		assertEquals(0, sm.create_pop3(user, "secret1"));
		// Creating the same user a second time is refused with 1.
		assertEquals(1, sm.create_pop3(user, "secret1"), "the mailbox exists");
		assertEquals(1, sm.changePasswd(user, "wrong", "secret2"));
		assertEquals(0, sm.changePasswd(user, "secret1", "secret2"));
		assertTrue(sm.checkUserDiskSpace(user) >= 0);
		assertEquals(0, sm.handleVacation(user, "new@example.com", "old@example.com", true));
		assertEquals(0, sm.handleVacation(user, "new@example.com", "old@example.com", false));
		// After forwarding is turned off, a call naming a different new address returns 1.
		assertEquals(1, sm.handleVacation(user, "other@example.com", "old@example.com", false));
		assertEquals(0, sm.block_pop3(user));
		assertEquals(0, sm.remove_pop3(user));
		// Once the mailbox is removed, the disk-space query reports -1.
		assertEquals(-1, sm.checkUserDiskSpace(user));
		// This is the three-argument create overload, run on the name that was just removed.
		assertEquals(0, sm.create_pop3(user, "a", "b"));
		assertEquals(0, sm.remove_pop3(user));
	}

	@Test
	void checkpasswdAcceptsOnlyLettersAndDigits() throws Exception {
		ServerManager sm = TestServer.serverManager();
		assertEquals(0, sm.checkpasswd("abc123"));
		assertEquals(-1, sm.checkpasswd(""));
		assertEquals(-1, sm.checkpasswd("a b"));
		assertEquals(-1, sm.checkpasswd("a;rm"));
	}

	@Test
	void radiusPartnersAreAddedFoundAndDeleted() throws Exception {
		ServerManager sm = TestServer.serverManager();
		// The modulo keeps the id to at most eight digits after "P".
		String id = "P" + (System.nanoTime() % 100000000L);
		assertEquals(1, sm.createNewRadius("Partner", id, 2, "127.0.0.1"));
		assertTrue(sm.createNewRadius("Partner", id, 2, "127.0.0.1") < 0, "a duplicate id is refused");
		assertEquals(1, sm.searchRadius(id));
		assertEquals(1, sm.deleteRadius(id));
		assertEquals(0, sm.searchRadius(id));
		// With the id already gone, nothing is deleted and 0 comes back.
		assertEquals(0, sm.deleteRadius(id));
	}

	@Test
	void callMethodRunsOperationsByName() throws Exception {
		ServerManager sm = TestServer.serverManager();
		// callMethod reads its arguments by key. The same table is reused and grows between calls.
		Hashtable<String, Object> args = new Hashtable<>();
		args.put("userName", user);
		args.put("password", "pw");
		args.put("oPass", "opw");
		assertEquals(0, sm.callMethod("create_pop3", args));
		args.put("passwd", "x y");
		assertEquals(-1, sm.callMethod("checkpasswd", args));
		args.put("forward", Boolean.TRUE);
		// "forward" is present but the "newAddress" key is not, so the call fails with -1.
		assertEquals(-1, sm.callMethod("handleVacation", args), "newAddress is missing");
		assertEquals(-1, sm.callMethod("noSuchMethod", args));
		assertEquals(0, sm.callMethod("remove_pop3", args));
	}

	@Test
	void serverFacts() throws Exception {
		ServerManager sm = TestServer.serverManager();
		assertTrue(sm.getCurrentDate().trim().matches("\\d\\d/\\d\\d/\\d{4}"), sm.getCurrentDate());
		assertTrue(sm.getCurrentTime().trim().matches("\\d\\d:\\d\\d:\\d\\d"), sm.getCurrentTime());
		assertTrue(sm.getCurrentDateTime().trim().matches("\\d\\d/\\d\\d/\\d{4} +\\d\\d:\\d\\d:\\d\\d"));
		int clients = sm.noOfClients();
		// Asking for a handler registers one more client, and unRegister takes it away again.
		ClientHandler handler = sm.getClientHandler();
		assertEquals(clients + 1, sm.noOfClients());
		handler.unRegister();
		assertEquals(clients, sm.noOfClients());
	}

	@Test
	void refreshServerReadsEditedScripts() throws Exception {
		ServerManager sm = TestServer.serverManager();
		// The test expects this file on the test classpath to override the script settings once
		// refreshServer rereads them.
		Path override = Paths.get("target/test-classes/Script.properties");
		assertEquals(1, sm.block_pop3(user), "no such mailbox");
		Files.writeString(override, "block_pop3=true\n");
		try {
			sm.refreshServer();
			assertEquals(0, sm.block_pop3(user));
		} finally {
			Files.delete(override);
			// The override is deleted and the scripts reread even on failure, so later calls see
			// the original behaviour.
			sm.refreshServer();
		}
		assertEquals(1, sm.block_pop3(user));
	}
}
