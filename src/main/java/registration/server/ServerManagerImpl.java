package registration.server;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The server bound as "serverManager": hands out client handlers, tells the database's date and
 * time, runs the mailbox scripts named in Script.properties and keeps the radius partners.
 */
public class ServerManagerImpl extends UnicastRemoteObject implements ServerManager {

	private transient ServerModel model;
	private transient ReaderImpl m_reader;
	private transient ScriptProperties m_scriptProperties = new ScriptProperties();

	/**
	 * For RMIServer, which hands in the model with setModel.
	 */
	public ServerManagerImpl() throws RemoteException {
		super();
	}

	/**
	 * @param local true for an in-process server, which makes its own model
	 */
	public ServerManagerImpl(boolean local) throws RemoteException {
		this();
		if (local) {
			model = new ServerModel();
		}
	}

	public ServerModel getModel() {
		return model;
	}

	public void setModel(ServerModel model) {
		this.model = model;
	}

	public ClientHandler getClientHandler() throws RemoteException {
		return new ClientHandlerImpl(model);
	}

	public int noOfClients() throws RemoteException {
		return model.size();
	}

	public synchronized String getCurrentDate() throws RemoteException {
		return getReader().getCurrentDate();
	}

	public synchronized String getCurrentDateTime() throws RemoteException {
		return getReader().getCurrentDateTime();
	}

	public synchronized String getCurrentTime() throws RemoteException {
		return getReader().getCurrentTime();
	}

	private ReaderImpl getReader() throws RemoteException {
		if (m_reader == null) {
			m_reader = new ReaderImpl(true);
		}
		return m_reader;
	}

	/**
	 * Reads the scripts and the logging settings again, so edits take effect without a restart.
	 */
	public void refreshServer() throws RemoteException {
		ResourceBundle.clearCache();
		m_scriptProperties = new ScriptProperties();
		RMIServerLogger.init(new RMIServerProperties().getResourceName());
		RMIServerLogger.println("Server settings read again", RMIServerLogger.INFO);
	}

	public int create_pop3(String userName, String password) throws RemoteException {
		return runScript(m_scriptProperties.getCreatePop3Script(), new String[] {userName, password}, null);
	}

	public int create_pop3(String userName, String password, String oPass) throws RemoteException {
		return runScript(m_scriptProperties.getBhavyaPop3Script(), new String[] {userName, password, oPass}, null);
	}

	public int changePasswd(String userName, String oldPassword, String newPassword) throws RemoteException {
		return runScript(m_scriptProperties.getModifyPassPop3Script(),
				new String[] {userName, oldPassword, newPassword}, null);
	}

	public int block_pop3(String userName) throws RemoteException {
		return runScript(m_scriptProperties.getBlockPop3Script(), new String[] {userName}, null);
	}

	public int remove_pop3(String userName) throws RemoteException {
		return runScript(m_scriptProperties.getRemovePop3Script(), new String[] {userName}, null);
	}

	/**
	 * The kilobytes the mailbox uses, as the script prints them; -1 when it prints no number.
	 */
	public int checkUserDiskSpace(String userName) throws RemoteException {
		StringBuffer output = new StringBuffer();
		runScript(m_scriptProperties.getCheckUserDiskSpaceScript(), new String[] {userName}, output);
		StringTokenizer tokens = new StringTokenizer(output.toString());
		try {
			return tokens.hasMoreTokens() ? Integer.parseInt(tokens.nextToken()) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Writes the two addresses to the user's vacation file, then installs it as the forward, or
	 * checks the installed one.
	 */
	public int handleVacation(String userName, String newAddress, String oldAddress, boolean forward)
			throws RemoteException {
		String fileName = m_scriptProperties.getVacationFilePrefix() + userName;
		try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
			out.println(newAddress);
			out.println(oldAddress);
		} catch (IOException e) {
			RMIServerLogger.printThrowable("Cannot write " + fileName + ": ", e, RMIServerLogger.ERROR);
			return -1;
		}
		String script = forward ? m_scriptProperties.getCreateVacationForwardScript()
				: m_scriptProperties.getCheckVacationForwardScript();
		return runScript(script, new String[] {userName, fileName}, null);
	}

	/**
	 * 0 when the password can go on a script's command line: not empty, letters and digits only.
	 */
	public int checkpasswd(String passwd) throws RemoteException {
		if (passwd == null || passwd.length() == 0) {
			return -1;
		}
		for (int i = 0; i < passwd.length(); i++) {
			if (!Character.isLetterOrDigit(passwd.charAt(i))) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Runs the command line with the arguments appended and returns its exit status, or -1 when it
	 * cannot be run. What it prints is logged, and kept in output when one is given.
	 */
	private int runScript(String commandLine, String[] args, StringBuffer output) {
		List command = new ArrayList();
		for (StringTokenizer tokens = new StringTokenizer(commandLine); tokens.hasMoreTokens();) {
			command.add(tokens.nextToken());
		}
		for (int i = 0; i < args.length; i++) {
			command.add(args[i]);
		}
		RMIServerLogger.println("Running: " + command, RMIServerLogger.LOG);
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				RMIServerLogger.println(line, RMIServerLogger.LOG);
				if (output != null) {
					output.append(line).append('\n');
				}
			}
			return process.waitFor();
		} catch (IOException e) {
			RMIServerLogger.printThrowable("Cannot run " + command + ": ", e, RMIServerLogger.ERROR);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return -1;
	}

	/**
	 * Adds a partner; runs the reset script when it went in. The count, or the negative error
	 * code (a duplicate id).
	 */
	public int createNewRadius(String partnerName, String partnerId, int serverNo, String serverIp)
			throws RemoteException {
		int count = updateRadius(
				"insert into tblradiuspartner (partnerid, partnername, serverno, serverip) values (?, ?, ?, ?)",
				new Object[] {partnerId, partnerName, Integer.valueOf(serverNo), serverIp});
		if (count > 0) {
			runScript(m_scriptProperties.getResetScript(), new String[0], null);
		}
		return count;
	}

	/**
	 * How many rows the partner has.
	 */
	public int searchRadius(String partnerId) throws RemoteException {
		Jdbc2 jdbc = null;
		IConnectionManager connectionManager = ConnectionManager.getConnectionManager();
		try {
			jdbc = connectionManager.getConnection();
			PreparedStatement statement = jdbc.getConnection().prepareStatement(
					"select count(*) from tblradiuspartner where partnerid = ?");
			try {
				statement.setString(1, partnerId);
				ResultSet rs = statement.executeQuery();
				return rs.next() ? rs.getInt(1) : 0;
			} finally {
				statement.close();
			}
		} catch (Exception e) {
			RMIServerLogger.printThrowable("searchRadius failed: ", e, RMIServerLogger.ERROR);
			return -1;
		} finally {
			release(connectionManager, jdbc);
		}
	}

	/**
	 * Deletes the partner's rows; runs the reset script when any went. The count.
	 */
	public int deleteRadius(String partnerId) throws RemoteException {
		int count = updateRadius("delete from tblradiuspartner where partnerid = ?", new Object[] {partnerId});
		if (count > 0) {
			runScript(m_scriptProperties.getResetScript(), new String[0], null);
		}
		return count;
	}

	private int updateRadius(String sql, Object[] params) {
		Jdbc2 jdbc = null;
		IConnectionManager connectionManager = ConnectionManager.getConnectionManager();
		try {
			jdbc = connectionManager.getConnection();
			Connection connection = jdbc.getConnection();
			PreparedStatement statement = connection.prepareStatement(sql);
			try {
				for (int i = 0; i < params.length; i++) {
					statement.setObject(i + 1, params[i]);
				}
				return statement.executeUpdate();
			} finally {
				statement.close();
			}
		} catch (SQLException e) {
			RMIServerLogger.printThrowable("Radius update failed: ", e, RMIServerLogger.ERROR);
			return e.getErrorCode() != 0 ? -Math.abs(e.getErrorCode()) : -1;
		} catch (Exception e) {
			RMIServerLogger.printThrowable("Radius update failed: ", e, RMIServerLogger.ERROR);
			return -1;
		} finally {
			release(connectionManager, jdbc);
		}
	}

	private static void release(IConnectionManager connectionManager, Jdbc2 jdbc) {
		if (jdbc != null) {
			try {
				connectionManager.releaseConnection(jdbc);
			} catch (ConnectionException e) {
				RMIServerLogger.printThrowable("Error in releasing connection: ", e, RMIServerLogger.INFO);
			}
		}
	}

	/**
	 * Runs the int-returning operation of that name with its arguments taken from argHash under
	 * the parameter names; -1 for an unknown name or a missing argument.
	 */
	public int callMethod(String methodName, Hashtable argHash) throws RemoteException {
		try {
			switch (methodName) {
			case "create_pop3":
				return argHash.containsKey("oPass")
						? create_pop3(arg(argHash, "userName"), arg(argHash, "password"), arg(argHash, "oPass"))
						: create_pop3(arg(argHash, "userName"), arg(argHash, "password"));
			case "changePasswd":
				return changePasswd(arg(argHash, "userName"), arg(argHash, "oldPassword"), arg(argHash, "newPassword"));
			case "block_pop3":
				return block_pop3(arg(argHash, "userName"));
			case "remove_pop3":
				return remove_pop3(arg(argHash, "userName"));
			case "checkUserDiskSpace":
				return checkUserDiskSpace(arg(argHash, "userName"));
			case "handleVacation":
				return handleVacation(arg(argHash, "userName"), arg(argHash, "newAddress"),
						arg(argHash, "oldAddress"), ((Boolean) argValue(argHash, "forward")).booleanValue());
			case "checkpasswd":
				return checkpasswd(arg(argHash, "passwd"));
			case "createNewRadius":
				return createNewRadius(arg(argHash, "partnerName"), arg(argHash, "partnerId"),
						((Integer) argValue(argHash, "serverNo")).intValue(), arg(argHash, "serverIp"));
			case "searchRadius":
				return searchRadius(arg(argHash, "partnerId"));
			case "deleteRadius":
				return deleteRadius(arg(argHash, "partnerId"));
			default:
				RMIServerLogger.println("callMethod: unknown method " + methodName, RMIServerLogger.ERROR);
				return -1;
			}
		} catch (IllegalArgumentException | ClassCastException | NullPointerException e) {
			RMIServerLogger.println("callMethod " + methodName + ": " + e.getMessage(), RMIServerLogger.ERROR);
			return -1;
		}
	}

	private static String arg(Hashtable argHash, String name) {
		return (String) argValue(argHash, name);
	}

	private static Object argValue(Hashtable argHash, String name) {
		Object value = argHash.get(name);
		if (value == null) {
			throw new IllegalArgumentException("missing argument " + name);
		}
		return value;
	}
}
