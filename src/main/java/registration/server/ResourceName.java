package registration.server;

/**
 * Constants for database resource names.
 */
public final class ResourceName {
    private static final String ISPBILLING = "ISPBilling";
    private static final String HELPDESK = "HelpDesk";
    private static final String RADIUSLOG = "RadiusLog";
    private static final String READER_SUFFIX = "Reader";
    private static final String CONNECTION_SUFFIX = "Connection";
    private static final String DEFAULT = "";
    
    /**
     * Get the connection suffix.
     */
    public static String getConnectionSuffix() {
        return CONNECTION_SUFFIX;
    }
    
    /**
     * Get the default resource name.
     */
    public static String getDefault() {
        return DEFAULT;
    }
    
    /**
     * Get the help desk database name.
     */
    public static String getHelpDesk() {
        return HELPDESK;
    }
    
    /**
     * Get the ISP Billing database name.
     */
    public static String getISPBilling() {
        return ISPBILLING;
    }
    
    /**
     * Get the radius log database name.
     */
    public static String getRadiusLog() {
        return RADIUSLOG;
    }
    
    /**
     * Get the reader suffix.
     */
    public static String getReaderSuffix() {
        return READER_SUFFIX;
    }
}
