package lanneria.util.logininfo;

/**
 * The class <code>DefaultJISPStaffInfoProvider</code> is a 
 * <code>JISP</code> specific default implementation of the 
 * <code>{@link lanneria.util.logininfo.StaffInfoProvider}</code> 
 * interface. It executes the required SQL query to get information 
 * about the staff. <code>JISP</code> and <code>Hotline</code>, the two 
 * supported products use different SQL query to get staff 
 * information.
 */
public class DefaultJISPStaffInfoProvider
extends AbstractDefaultStaffInfoProvider {


    /**
     * For the name o'neil the query ends in where loginname = 'o''neil'. Column order must stay
     * id, first name, last name, security level to match getLoginInfo.
     */
    public String getStaffInfoSql(String strName) {
        // quotes are doubled so the name stays inside the SQL literal
        String strEscaped = (strName == null) ? null : strName.replace("'", "''");
        return new StringBuffer("Select staffid, "
                + "firstname, lastname, securitylevel "
                + " from tblstaff "
                + " where loginname = '").append(strEscaped)
        .append("'").toString();
    }
}
