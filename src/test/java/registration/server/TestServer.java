package registration.server;

import java.net.ServerSocket;
import java.rmi.Naming;

/**
 * Starts the RMI server once for the test JVM, on a free port, as "RMIServer start PORT" does;
 * stops it when the JVM ends.
 */
public final class TestServer {
	private static String url;
	private static int port;

	private TestServer() {
	}

	public static synchronized String url() throws Exception {
		if (url == null) {
			System.setProperty("java.rmi.server.hostname", "localhost");
			try (ServerSocket socket = new ServerSocket(0)) {
				port = socket.getLocalPort();
			}
			RMIServer.main(new String[] {"start", String.valueOf(port)});
			url = "rmi://localhost:" + port + "/serverManager";
			Runtime.getRuntime().addShutdownHook(new Thread(() -> RMIServer.main(new String[] {"stop", String.valueOf(port)})));
		}
		return url;
	}

	public static int port() throws Exception {
		url();
		return port;
	}

	public static ServerManager serverManager() throws Exception {
		return (ServerManager) Naming.lookup(url());
	}
}
