/*
 * Command-line probe that connects a Client to the URL in the first argument, prints its host,
 * whether the database is connected and a customer row count, then unregisters.
 */
package registration.client;

public class regClient extends Client {

    public regClient() {
    }

    public regClient(String pURL) {
        super(pURL);
    }

    public static void main(String args[]) {
        Client client = new regClient(args[0]);
        System.out.println(client.getHost());	

        System.out.println(client.isDatabaseConnected());
        System.out.println(client.executeSqlVector("select count(*) from tblcustomer"));
        client.unRegister();
    }
}
