/*
 * Supplies ReloadableRMIReaderWrapper readers for the database name asked for, all aimed at the
 * RMI URL given when the factory is built.
 */
package lanneria.util.db.remotermi;

import lanneria.util.db.Reader;
import lanneria.util.db.ReaderFactory;

public class RemoteReaderFactory extends ReaderFactory {
	private String m_rmiUrl ;
	
	public RemoteReaderFactory(String rmiUrl) {
		m_rmiUrl = rmiUrl ;
	}
	
	protected Reader getNewReader(String database) {
	    // Use ReloadableRMIReaderWrapper here so that the reader can
	    // reconnect after connection errors.
		ReloadableRMIReaderWrapper remoteReader = null;
		try {
			remoteReader = 
			    new ReloadableRMIReaderWrapper(m_rmiUrl, database);
		} catch (Exception e) {
			System.out.println("Error in initializing the RemoteReader ----> ");
			e.printStackTrace();
		}
		return remoteReader;
	}
}
