/*
 * Stopping through RMIServer.main unbinds serverManager, so a lookup fails; finally rebinds the
 * same object for later tests that share the server.
 */
package registration.server;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.registry.LocateRegistry;

import org.junit.jupiter.api.Test;

class RMIServerTest {

	@Test
	void startBindsTheServerManagerAndStopUnbindsIt() throws Exception {
		ServerManager serverManager = TestServer.serverManager();
		assertTrue(serverManager.noOfClients() >= 0);
		String port = String.valueOf(TestServer.port());
		RMIServer.main(new String[] {"stop", port});
		try {
			assertThrows(NotBoundException.class, () -> Naming.lookup(TestServer.url()));
		} finally {
			LocateRegistry.getRegistry(Integer.parseInt(port)).rebind("serverManager", serverManager);
		}
	}
}
