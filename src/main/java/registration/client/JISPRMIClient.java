package registration.client;

import registration.server.Reader;

/**
 * Client side wrapper giving readers for the billing, help desk and radius
 * log databases.
 */
public class JISPRMIClient extends Client {

	public static final String BILLING = "ISPBilling";
	public static final String DIRECTOR = "HelpDesk";
	public static final String RADIUSLOG = "RadiusLog";


	public JISPRMIClient() {
		super();
	}

	/**
	 * @param host
	 */
	public JISPRMIClient(String host) {
		super(host);
	}

	/**
	 * Billing uses the handler's default reader; the BILLING name is not passed.
	 */
	public Reader getBillingReader() {
		return getReader();
	}

	/**
	 * Alias for the help desk reader; DIRECTOR holds "HelpDesk".
	 */
	public Reader getDirectorReader() {
		return getHelpDeskReader();
	}

	public Reader getHelpDeskReader() {
		return super.getReader(DIRECTOR);
	}

	public Reader getRadiusLogReader() {
		return super.getReader(RADIUSLOG);

	}

	public Reader getReader() {
		return super.getReader();
	}

}
