/*
 * Server-side RMI session object. Each instance keeps a table of readers keyed by lower-cased
 * database name, with its default reader under the empty key. Every query, update and transaction
 * call goes to that default reader. The constructor adds the instance to a ServerModel. unRegister
 * removes it, closes all its readers and nulls the default reader, and it is also reached from
 * unreferenced and finalize.
 */
package registration.server;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ClientHandlerImpl extends UnicastRemoteObject implements ClientHandler, Unreferenced	{

	private transient Hashtable m_hashTableReaders;
	private transient Reader m_reader ;	
    private transient ServerModel serverModel = new ServerModel();
	private static transient String m_strDefaultDatabase;

	static	{
		// Loads the default database name once for the class. A null name becomes the empty
		// string, and a failure is only logged, leaving the field null.
		try { 
			m_strDefaultDatabase = new ReaderProperties().getDataBaseName();
			if (m_strDefaultDatabase == null) {
                m_strDefaultDatabase = ""; 
            }
		} catch (Throwable e) {
			RMIServerLogger.printThrowable("Error while reading Reader.properties: ", e, RMIServerLogger.ERROR);
		}
	}

	public ClientHandlerImpl() throws RemoteException	{
		// Passing null keeps the ServerModel created by the field initializer.
		this(null) ;
	}

	public ClientHandlerImpl(ServerModel serverModel) throws RemoteException	{
        m_hashTableReaders = new Hashtable();        
		// The default reader is stored under the empty key
		m_hashTableReaders.put("", m_reader = new ReaderImpl(true)) ;
		// A supplied model replaces the field initializer's model before this handler registers
		// itself with it.
		if (serverModel != null) {
            this.serverModel = serverModel;
        }
		// Registration happens in the constructor, so the handler stays in the model until
		// unRegister removes it.
		getServerModel().addElement(this);
	}

	public boolean checkPOP3(String pOP3) throws RemoteException	{
		return true;
	}
	
	public void commit() throws RemoteException	{
		m_reader.commit();
	}
    
	public ResultSet executeSql(String pSql) throws RemoteException	{
        try	{
            return m_reader.executeSql(pSql);
		}
		catch	(SQLException se)	{
            // The SQLException is printed and swallowed, so the caller receives null instead of an
            // error.
            se.printStackTrace();
		}
        return null;
	}

	public String executeSqlString(String pSql) throws RemoteException	{
        return m_reader.executeSqlString(pSql);
	}

	public Vector executeSqlVector(String pSql) throws RemoteException	{
		return m_reader.executeSqlVector(pSql);
	}	

	public int executeUpdate(String pSql) throws RemoteException	{
        return m_reader.executeUpdate(pSql);
	}

	protected void finalize()	{
		removeReader();
	}	

	public Reader getReader() throws RemoteException	{
        return m_reader;
	}

	public Reader getReader(String pstrDataBaseName) throws RemoteException	{
		Reader reader;

		// Builds the table key. Null, or a name that matches the default database ignoring case
		// and surrounding spaces, maps to the empty key of the default reader. Other names are
		// trimmed and lower-cased. Because a missing reader is created and cached, later calls
		// with " Sales " and "sales" share one reader.
		String key = pstrDataBaseName;		
		if (key == null)	{
            key = "";
        } else	{
			key = key.trim();
			if(key.equalsIgnoreCase(m_strDefaultDatabase))	{
                key = "";
            }
		}
		reader = (Reader) m_hashTableReaders.get(key.toLowerCase());		
		if (reader == null)	{
			reader = new ReaderImpl(key, true);
			m_hashTableReaders.put(key.toLowerCase(), reader);
		}
		return reader;
	}

	public ServerModel getServerModel() {
        return serverModel;
    }

	public boolean isDatabaseConnected() throws RemoteException	{
        return m_reader.isDatabaseConnected();
	}

	public boolean isValidCD(String pCode,String pPass) throws RemoteException	{
		return true;
	}

	/**
	 * Shared cleanup for finalize and unreferenced, neither of which can throw RemoteException, so
	 * the exception is logged instead.
	 */
	private void removeReader()	{
		try	{
            unRegister();
		}
		catch	(RemoteException re)	{
            RMIServerLogger.printStackTrace(re, RMIServerLogger.ERROR);
		}
	}

	public void rollback() throws RemoteException	{
		m_reader.rollback();
	}
	
	public void setAutoCommit(boolean pbAutoCommit) throws RemoteException	{
		m_reader.setAutoCommit(pbAutoCommit);
	}

	public void setServerModel(ServerModel serverModel) {
        this.serverModel = serverModel;
    }

	public void unRegister() throws RemoteException	{
		// The null check makes a second call do nothing, for example unreferenced after an
		// explicit unRegister.
		if (m_reader != null)	{
            getServerModel().removeElement(this);
			// Every reader handed out closes, the default one among them.
			for (Enumeration readers = m_hashTableReaders.elements(); readers.hasMoreElements();)
				((Reader) readers.nextElement()).close();
			m_reader = null;
		}
	}

	/**
	 * When client stops responding unreferenced() is called after the
	 * java gc does a collection.
	 */
	public void unreferenced() {
    	removeReader();
	}
}
