/*
 * Connects to an RMI URL, takes the reader for the named database and prints its table list, using
 * sp_tables for MSSQL or select * from tab for ORACLE.
 */
package registration.client;

import lanneria.util.db.RemoteReader;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Lists the tables of a database through the RMI server.
 */
public class Test {
	public static void main (String[] args) {
		try {
			test(args);
		}catch (ArrayIndexOutOfBoundsException e) {
			System.out.println("Insufficient Arguments: <rmi-url> <database> <MSSQL|ORACLE> ");
		}
		
	}
	private static void test(String[] args) {
		String url = args[0]; String database = args[1]; String vendor = args[2];
		Client c = new regClient(url);
		try {
			Vector v= null;
			RemoteReader rr = c.getReader(database);
			if ("MSSQL".equalsIgnoreCase(vendor)) {
				v = rr.executeSqlVector("sp_tables");
			}else if ("ORACLE".equalsIgnoreCase(vendor)) {
				v = rr.executeSqlVector("select * from tab");
			}else {
				// Any other vendor is thrown as a missing argument, so main prints the usage line.
				throw new ArrayIndexOutOfBoundsException();
			}
			System.out.println(v);
		}catch (RemoteException e1) {
			System.out.println("Exception: "+e1);
		}
	}
}
