package registration.server;

/**
 * A JdbcReader on a connection of its own, opened with getNewJdbcObject() and never taken from
 * the pool. Every call goes to that Jdbc2, as in PooledJdbcReader.
 */
public class SimpleJdbcReader extends PooledJdbcReader {

	public SimpleJdbcReader(IConnectionManager connectionManager) {
		super(connectionManager, openJdbc(connectionManager));
	}

	private static Jdbc2 openJdbc(IConnectionManager connectionManager) {
		try {
			return connectionManager.getNewJdbcObject();
		} catch (ConnectionException e) {
			RMIServerLogger.printThrowable("Error in opening a connection: ", e, RMIServerLogger.ERROR);
			return null;
		}
	}

	/**
	 * This class always reports false.
	 */
	public boolean isPooled() {
		return false;
	}
}
