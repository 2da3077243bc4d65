/*
 * Gives client code one entry point to the server. connect obtains a ServerManager, either by RMI
 * lookup at the host URL or as a local ServerManagerImpl, and then takes its ClientHandler,
 * through which the query, reader and registration calls go. Every wrapper catches any exception,
 * prints it through errorMessage and returns a fallback (null, 0 or false), so callers see
 * failures only as those values. connect must succeed before the handler calls have a handler to
 * use.
 */
package registration.client;

import java.net.MalformedURLException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.sql.ResultSet;
import java.util.Vector;

import registration.server.ClientHandler;
import registration.server.Reader;
import registration.server.ServerManager;
import registration.server.ServerManagerImpl;

/**
 * This class is responsible for client side connection to server. Connections
 * are done through this class to the rmi server. Doing this class realizes the
 * server functionality to the client application
 */
public class Client {
	private ServerManager sm;
	private ClientHandler ch;
	private boolean connected = false;
	private String host;
	/**
	 * Builds a server manager in this process instead of contacting a remote one, and no host is
	 * set.
	 */
	public Client() {
		this.connected = false;
		connect(false);

	}

	/**
	 * The host is stored before connect because connect(true) looks it up through getHost.
	 */
	public Client(String host) {
		this.connected = true;
		this.host = host;
		connect();
	}

	public void connect() {
		connect(true);

	}

	/**
	 * @param connected true to look up the server manager at the host via
	 *            RMI, false to create a local instance
	 */
	public void connect(boolean connected) {
		try {

			if (connected) {
				System.out.println("Host :" + getHost());
				// getHost must hold an RMI URL; a malformed one ends in the MalformedURLException
				// branch and leaves sm and ch unset.
				sm = (ServerManager) Naming.lookup(getHost());
			} else {
				System.out.println("Creating local servermanager instance");
				sm = new ServerManagerImpl(true);
			}

			ch = sm.getClientHandler();

		} catch (ConnectIOException rie) {
			errorMessage(rie);
			System.out.println("Error in getting server Manager " + rie);

		} catch (MalformedURLException e) {
			System.out.println("connect : false" + e);
		} catch (Exception re) {
			errorMessage(re);
		}
	}

	public void errorMessage(Exception e) {
		System.out.println(e);
	}

	/**
	 * If connect failed, ch is null; the resulting NullPointerException is caught like any server
	 * error and null is returned.
	 */
	public ResultSet executeSql(String sql) {
		try {
			return ch.executeSql(sql);
		} catch (Exception re) {
			errorMessage(re);
		}
		return null;
	}

	public String executeSqlString(String sql) {
		try {
			return ch.executeSqlString(sql);
		} catch (Exception re) {
			errorMessage(re);
		}
		return null;
	}

	public Vector executeSqlVector(String sql) {
		try {
			return ch.executeSqlVector(sql);
		} catch (Exception re) {
			errorMessage(re);
		}
		return null;
	}

	public int executeUpdate(String sql) {
		try {
			return ch.executeUpdate(sql);
		} catch (Exception re) {
			errorMessage(re);
		}
		return 0;
	}

	/**
	 * Unregisters the handler from the server when this object is garbage-collected.
	 */
	public void finalize() {
		unRegister();
	}

	public ClientHandler getClientHandler() {
		return ch;
	}

	public String getCurrentDate() {
		try {
			return sm.getCurrentDate();
		} catch (Exception e) {
			errorMessage(e);
			return null;
		}
	}

	public String getCurrentDateTime() {
		try {
			return sm.getCurrentDateTime();
		} catch (Exception e) {
			errorMessage(e);
			return null;
		}
	}

	public String getCurrentTime() {
		try {
			return sm.getCurrentTime();
		} catch (Exception e) {
			errorMessage(e);
			return null;
		}
	}

	public String getHost() {
		return host;
	}

	public Reader getReader() {
		try {
			return ch.getReader();
		} catch (Exception re) {
			errorMessage(re);
		}
		return null;
	}

	public Reader getReader(String SchemaName) {
		try {
			return ch.getReader(SchemaName);
		} catch (Exception re) {
			errorMessage(re);
		}
		return null;
	}

	public ServerManager getServerManager() {
		return sm;
	}

	public boolean isDatabaseConnected() {
		try {
			return ch.isDatabaseConnected();
		} catch (Exception re) {
			errorMessage(re);
		}
		return false;
	}

	public void refreshServer() {
		try {
			sm.refreshServer();
		} catch (Exception re) {
			errorMessage(re);
		}
	}

	public void unRegister() {
		try {
			ch.unRegister();
		} catch (Exception re) {
			errorMessage(re);
		}
	}

}
