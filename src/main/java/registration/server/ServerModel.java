/*
 * Holds the connected client handlers in a Vector, whose methods are synchronized;
 * ServerManagerImpl.noOfClients reports its size.
 */
package registration.server;

import java.util.Vector;

/**
 * The client handlers connected to the server.
 */
public class ServerModel
{
	private Vector m_clients = new Vector();

	public void addElement(Object client)
	{
		m_clients.addElement(client);
	}

	public boolean removeElement(Object client)
	{
		return m_clients.removeElement(client);
	}

	public int size()
	{
		return m_clients.size();
	}
}
