package registration.server;

/**
 *  Utility class to get values related to reader.
 */
public class ReaderProperties extends PropertySupport {
    public ReaderProperties() {
        super("Reader");
    }
    
    public ReaderProperties(String propertyFileName) {
        super(propertyFileName);
    }
    
    /**
     *  Method to get the name of the database.
     */
    public String getDataBaseName() {
        return super.getResource("DataBaseName", null);
    }
    /**
     *  Method to get the name of the database type.
     */
    public String getDataBaseType() {
        return super.getResource("DBType", "MSSQL");
    }
    
    /**
     *  Method to get the name of the database type.
     */
    public String getDataBaseType(String defaultValue) {
        return super.getResource("DBType", defaultValue);
    }
    
    /**
     *  Method to get the data source name.
     */
    public String getDataSourceName() {
        return super.getResource("JDBCConnectionURL", null);
    }
    
    /**
     *  Method to get the JDBC driver name.
     */
    public String getDriverName() {
        return super.getResource("JDBCDriver", null);
    }
    
    /**
     *  Method to get the database password.
     */
    public String getPassword() {
        return super.getResource("Password", null);
    }
    
    /**
     *  Method to get the database user name.
     */
    public String getUser() {
        return super.getResource("User", null);
    }
}
