/*
 * Runs test queries against a database through an RMI client and prints each query with its
 * result. checkAll runs the billing, help-desk and radius-log checks in that order. The billing
 * check builds two of its queries with the reader's QueryMaker, so those queries are run in the
 * SQL that the maker produces.
 */
package registration.client;

import lanneria.util.db.QueryMaker;

import java.rmi.RemoteException;
import java.util.Vector;

import registration.server.Reader;

/**
 * This class is used to check whether there is problem in converting.
 */
public class DbConvertChecker {
	private JISPRMIClient client;
	public DbConvertChecker(String host) throws RemoteException {
		this.client = new JISPRMIClient(host);
	}

	/**
	 * @throws RemoteException
	 */
	public void checkAll() throws RemoteException {
		checkBilling();
		checkHelpDesk();
		checkRadiusLog();
	}
	/**
	 * @throws RemoteException
	 */
	public void checkBilling() throws RemoteException {
		Reader reader = null;

		// getBillingReader returns the client's default reader, not one looked up by schema name.
		reader = this.client.getBillingReader();
		QueryMaker qm = reader.getQueryMaker();

		executeQuery(reader, "select count(*) from tblcustomer");
		executeQuery(
			reader,
			"select currentactive, count(*) "
				+ " from tblcdinfo "
				+ " group by currentactive "
				+ " order by currentactive ",
			"Normal Query for currentactive");

		executeQuery(
			reader,
			"select "
				+ " sum("
				+ qm.decode("currentactive", "'Y'", "1", "0")
				+ "), "
				+ " sum("
				+ qm.decode("currentactive", "'N'", "1", "0")
				+ ") "
				+ " from tblcdinfo",
			"Query for currentactive Y(first)/N");

		executeQuery(
			reader,
			"select  "
				+ qm.convert("char(10)", "getdate()", "102")
				+ " "
				+ " "
				+ "",
			"Query for convert ");

	}

	public void checkHelpDesk() {
	}

	public void checkRadiusLog() {
	}

	private void executeQuery(Reader reader, String query) {
		executeQuery(reader, query, "");
	}

	/**
	 * Exceptions are printed and swallowed, so a failing query leaves result null and the
	 * remaining queries still run.
	 */
	private void executeQuery(Reader reader, String query, String msg) {
		System.out.println("");
		System.out.println("Executing the query: " + msg);
		System.out.println("QUERY: " + query);
		Vector result = null;
		try {
			result = reader.executeSqlVector(query);
		} catch (Exception e) {
			System.out.println("Exception while executing query: " + e);
			e.printStackTrace();
		}
		System.out.println("Query Result: " + result);
		System.out.println("");

	}

	/**
	 * @param args
	 */
	public static void main(String[] args) throws Exception {
		// A missing first argument surfaces as ArrayIndexOutOfBoundsException and prints the usage
		// line.
		try {
			(new DbConvertChecker(args[0])).checkAll();
		} catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("usage: DbConverChecker <rmi-url>");
		}
	}
}
