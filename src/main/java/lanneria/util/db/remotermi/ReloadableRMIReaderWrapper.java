/*
 * Wraps an RMI reader whose connection can be rebuilt: each reconnect builds a new JISPRMIClient
 * for the stored URL and installs its reader for the stored database, or throws
 * DatabaseServerError if the client is not connected.
 */
package lanneria.util.db.remotermi;

import lanneria.util.db.DatabaseServerError;
import lanneria.util.db.localrmi.RMIReaderWrapper;

import java.rmi.ConnectException;

import registration.client.Client;
import registration.client.JISPRMIClient;

public class ReloadableRMIReaderWrapper extends RMIReaderWrapper {

    private String m_strUrl;
    private String m_strDatabase;

    public ReloadableRMIReaderWrapper(String strUrl, String strDatabase) {
        // No reader exists yet, so null goes to the parent and reconnect supplies it; a
        // disconnected server makes construction throw.
        super(null);
        m_strUrl = strUrl;
        m_strDatabase = strDatabase;

        reconnect();
    }

    protected void reconnect() {
        Client client = new JISPRMIClient(m_strUrl);

        if (client.isDatabaseConnected()) {
            super.setReader(client.getReader(m_strDatabase));
        } else {
            throw new DatabaseServerError("RMI Server is disconnected ");
        }
    }

    protected void reconnect(ConnectException ex) {
        reconnect();
    }
}
