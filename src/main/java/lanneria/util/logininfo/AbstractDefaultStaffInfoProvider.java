package lanneria.util.logininfo;

import java.util.Vector;

/**
 * The class <code>AbstractDefaultStaffInfoProvider</code> is an
 * abstract default implementation of the
 * <code>{@link lanneria.util.logininfo.StaffInfoProvider}</code>
 * interface. It executes the required SQL query to get information
 * about the staff. <code>JISP</code> and <code>Hotline</code>, the two
 * supported products use different SQL query to get staff
 * information. The concrete class has to provide the SQL query.
 */


abstract public class AbstractDefaultStaffInfoProvider
extends AbstractStaffInfoProvider {



    /**
     * Only the first row of the result is used, and its first four cells are cast to String in the
     * order staff id, first name, last name, security level. Both subclasses select their columns
     * in that order. The name is lowercased before the query is built, so the stored login name is
     * lowercase too. When there is no row, or no executor, the default object comes back with its
     * login name still null.
     */
    public LoggedInStaffInfo getLoginInfo(String strName) {

        if (strName != null) {
            strName = strName.toLowerCase();
        }
        LoggedInStaffInfo obInfo = getNewLoggedInStaffInfo();

        String strQuery = getStaffInfoSql(strName);

        Vector vcVector = null;
        Vector listInfo = fireSqlQuery(strQuery);
        if ((listInfo != null) && (!listInfo.isEmpty())) {
            vcVector = (Vector)listInfo.firstElement();
        }

        if ((vcVector != null) && (!vcVector.isEmpty())) {
            obInfo.setLoginName(strName);
            String strStaffId = (String)vcVector.elementAt(0);
            String strFName = (String)vcVector.elementAt(1);
            String strLName = (String)vcVector.elementAt(2);
            String strSecLevel = (String)vcVector.elementAt(3);
            obInfo.setStaffId(strStaffId);
            obInfo.setFirstName(strFName);
            obInfo.setLastName(strLName);
            obInfo.setSecurityLevel(strSecLevel);
        }
        return obInfo;
    }

    /**
     * The info object takes the provider's current executor at creation time. A later
     * setSqlVectorExecutor on the provider does not reach objects already returned.
     */
    public LoggedInStaffInfo getNewLoggedInStaffInfo() {
        DefaultLoggedInStaffInfo obInfo = new DefaultLoggedInStaffInfo();
        obInfo.setSqlVectorExecutor(getSqlVectorExecutor());
        return obInfo;
    }

    /**
     * Returns the SQL query used to obtain data about staff. The
     * argument to this method is name of the staff member.
     * @param strName the name of the staff
     */
    abstract public String getStaffInfoSql(String strName);

}
