package lanneria.util.logininfo;

/**
 * The class <code>DefaultJHotLineStaffInfoProvider</code> is a
 * <code>JHotLine</code> specific default implementation of the 
 * <code>{@link lanneria.util.logininfo.StaffInfoProvider}</code> 
 * interface. It executes the required SQL query to get information 
 * about the staff. <code>JISP</code> and <code>Hotline</code>, the two 
 * supported products use different SQL query to get staff 
 * information.
 */
public class DefaultJHotLineStaffInfoProvider 
extends AbstractDefaultStaffInfoProvider {


    /**
     * The name arrives already lowercased from getLoginInfo.
     */
    public String getStaffInfoSql(String strName) {
        // quotes are doubled so the name stays inside the SQL literal
        String strEscaped = (strName == null) ? null : strName.replace("'", "''");
        // For the name o'neil the query ends in WHERE Login = 'o''neil'. Every row's fourth column
        // is the constant '10', which equals LoginInfo.ADMIN.
        return new StringBuffer(" SELECT PersonID, Fname, "
                + " Lname, '10' FROM tblItOrg " 
                + " WHERE Login = '").append(strEscaped)
        .append("'").toString();
    }
}
