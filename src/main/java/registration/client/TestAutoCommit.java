/*
 * Runs a manual transaction check against a remote reader. It reads a SELECT and an UPDATE
 * statement from the AutoCommit resource bundle and turns auto-commit off. It then selects,
 * updates, rolls back and selects again, so the two printed results can be compared. The RMI URL
 * comes from the first command-line argument, and the reader is closed and the client unregistered
 * at the end.
 */
package registration.client;

import lanneria.util.db.RemoteReader;

import java.rmi.RemoteException;
import java.util.ResourceBundle;
import java.util.Vector;

public class TestAutoCommit {	

	public static void main(String[] args) throws RemoteException{	
		ResourceBundle rsc = ResourceBundle.getBundle("AutoCommit");
		String strSelectSql = rsc.getString("Select");
		String strUpdateSql = rsc.getString("Update");
		String url = args[0];		
		JISPRMIClient client = new JISPRMIClient(url);
		RemoteReader reader = client.getBillingReader();
		System.out.println("RMI URL: " + url);
		System.out.println("SELECT SQL: " + strSelectSql);
		System.out.println("UPDATE SQL: " + strUpdateSql);
		System.out.println();
		
        System.out.println("Autocommit false .....");
		// Auto-commit is switched off before the update so that the later rollback has an open
		// transaction to undo.
		reader.setAutoCommit(false);
        
        System.out.println("Selecting .....");
        Vector vec = reader.executeSqlVector(strSelectSql);
		System.out.println("SELECTED DATA: " + vec);
		System.out.println();

		System.out.println("Updating .....");
		int iRet = reader.executeUpdate(strUpdateSql);
		System.out.println("UPDATE RETURNED: " + iRet);
		System.out.println();

		System.out.println("Rollback .....");
		reader.rollback();
		System.out.println();

		System.out.println("Re Selecting .....");
		vec = reader.executeSqlVector(strSelectSql);
		System.out.println("RE-SELECTED DATA: " + vec);
		
		reader.close();
		client.unRegister();
	}
}
