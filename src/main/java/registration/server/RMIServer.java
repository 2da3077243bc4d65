/*
 * Starts or stops an RMI service from the command line. startServer reads the port and logger
 * settings, creates a registry inside this process, binds a new ServerManagerImpl under
 * "serverManager" and hands it a fresh ServerModel. stopServer reaches the registry on the same
 * port and removes that binding. The port stays -1 until it is set from the arguments or, failing
 * that, from the properties.
 */
package registration.server;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Calendar;

public class RMIServer {
	private int m_nRegistryPort = -1;
	private ServerModel model;
	private ServerManagerImpl serverManager;
	private static final String BIND_STRING = "serverManager"; //$NON-NLS-1$

	public RMIServer() {
		printTime();
	}

	/**
	 * RMIServer [start|stop] [port]: starts the server (the default) or stops it, on the given port
	 * or the one in the properties.
	 */
	public static void main(String[] args) {
		RMIServer server = new RMIServer();
		// A second argument fixes the port before either action, and initProperties then leaves it
		// alone; a non-numeric port throws NumberFormatException here.
		if (args.length > 1) {
			server.setRegistryPort(Integer.parseInt(args[1]));
		}
		if (args.length > 0 && "stop".equalsIgnoreCase(args[0])) {
			server.stopServer();
		} else {
			server.startServer();
		}
	}

	public ServerManagerImpl createRMIServer() {
		try { 
			System.out.println("Trying to start the server at port " + m_nRegistryPort); 
			// createRegistry runs the registry in this JVM, so it fails when the port is already
			// taken; the catch below then returns null.
			Registry registry = LocateRegistry.createRegistry(m_nRegistryPort); 
			ServerManagerImpl oIServerManager = new ServerManagerImpl(); 
			registry.bind(BIND_STRING, oIServerManager); 
			System.out.println("server started at port " + m_nRegistryPort);  //$NON-NLS-1$ 
			return oIServerManager; 
		} catch (Exception e) { 
			System.out.println("An Error Ocurred"); //$NON-NLS-1$ 
			e.printStackTrace(); 
			return null; 
		}

	}

	public int getRegistryPort() {
		return m_nRegistryPort;
	}

	private void initProperties() {
		RMIServerProperties jispProps = new RMIServerProperties();
		// -1 means no port came from the command line, so only then is REGISTRY_PORT read, with
		// 5099 when it is missing.
		if (m_nRegistryPort == -1) {
			m_nRegistryPort = jispProps.getRegistryPort();
		}
		// The properties object is built before this call, so a missing-key message from
		// getRegistryPort goes to the logger as it stood before init.
		RMIServerLogger.init(jispProps.getResourceName());
	}

	private void printTime() {
		System.out.println();
		System.out.println();
		System.out.println("******* " + Calendar.getInstance().getTime() + " *******"); //$NON-NLS-1$ //$NON-NLS-2$
		System.out.println();
		System.out.println();
	}

	public void setRegistryPort(int nPort) {
		m_nRegistryPort = nPort;
	}

	public void startServer() {
		initProperties();
		model = new ServerModel();
		serverManager = createRMIServer();
		if (serverManager == null) {
			System.out.println("Unable to start Server"); //$NON-NLS-1$
			// A null manager means creating the registry or binding failed, and exit status 1
			// reports that.
			System.exit(1);
		}
		serverManager.setModel(model);
		model = null;
	}

	public void stopServer() {
		initProperties();
		try {
			System.out.println("Trying to stop the server at port " + m_nRegistryPort + " ....");
			// getRegistry(int) looks up the registry on the local host, and unbind removes only
			// the name binding.
			LocateRegistry.getRegistry(m_nRegistryPort).unbind(BIND_STRING); 
			System.out.println("...STOPPED");
		} catch (NotBoundException nre) {
			System.err.println("Server not found to be running at port " + m_nRegistryPort);
		} catch (RemoteException e) {
			System.err.println("Server not found to be running at port " + m_nRegistryPort);
		} catch (Exception e) {
			System.err.println("Error while stopping the server");
			e.printStackTrace();
		}
	}
}
