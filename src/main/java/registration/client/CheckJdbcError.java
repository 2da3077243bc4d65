/*
 * Probes whether a single database connection stays open over time. The constructor takes one
 * Jdbc2 connection from the connection manager. check then runs five count queries on it in order,
 * printing isClosed before and after each query and sleeping 30 seconds between queries, about two
 * minutes in all.
 */
package registration.client;

import java.util.Vector;

import registration.server.ConnectionException;
import registration.server.ConnectionManager;
import registration.server.IConnectionManager;
import registration.server.Jdbc2;

/**
 * Runs a series of count queries on one connection, pausing between them,
 * and reports whether the connection was closed before and after each one.
 */
public class CheckJdbcError {

	String[] sqls =
		new String[] {
			"Select count(*) from tblcustomer",
			"select count(*) from tblcustomeremailrelation",
			"select count(*) from tblcdinfo",
			"select count(*) from tblcusthours",
			"select count(*) from tblcustrate" };

	Jdbc2 jdbc;
	public CheckJdbcError() {
		IConnectionManager cm;
		try {
			cm = ConnectionManager.getConnectionManager();
			System.out.println("Getting connection...");
			// The connection is opened once here and reused by every query in check, so the pauses
			// show how it behaves while idle.
			jdbc = cm.getConnection();
		} catch (ConnectionException e) {
			e.printStackTrace();
		}
	}

	public void check() {
		System.out.println();
		for (int i = 0; i < sqls.length; ++i) {
			printHeader(i);

			checkIsClosed();
			Vector result = jdbc.execSQLVector(sqls[i]);
			System.out.println(result);
			checkIsClosed();
			
			printFooter(i);

			try {
				// There is no sleep after the last query, so five queries give four pauses, 120
				// seconds.
				if (i < sqls.length - 1) {
					System.out.println("sleeping for 30 seconds...");
					Thread.sleep(30000);
				}
			}
			catch (InterruptedException ex) {}
		}
	}

	/**
	 * Reports false when isClosed throws, after printing the exception.
	 */
	public boolean checkIsClosed() {
		boolean closed = false;
		try {
			closed = jdbc.isClosed();
		} catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		}
		System.out.println("**** CLOSED = " + closed + " ****");
		return closed;
	}




	public static void main(String[] args) {
		(new CheckJdbcError()).check();
	}
	private void printFooter(int i) {

		System.out.println("================");
		System.out.println();

	}
	private void printHeader(int i) {
		System.out.println(" " + i + " ) ================");
	}

}
