package lanneria.util.logininfo;

import lanneria.util.SqlVectorExecutor;

import java.io.Serializable;
import java.util.Vector;

/**
 * The class <code>{@link lanneria.util.logininfo.DefaultLoggedInStaffInfo}</code>
 * is a default implementation of the
 * <code>{@link lanneria.util.logininfo.LoggedInStaffInfo}</code> interface. 
 * Use this class to store and retrieve the information about the staff 
 * member, who has logged in.
 */

public class DefaultLoggedInStaffInfo 
implements LoggedInStaffInfo {

    /**
     * Equality compares only nType rather than identity. A deserialized copy is a new instance and
     * would never be == to a constant, but it still equals it.
     */
    public static class StoreType
    implements Serializable
    {
        int nType = 0;

        /**
         * The private constructor limits the values made in code to the three constants below.
         */
        private StoreType(int n) {
            nType = n;
        }
        public boolean equals(Object obj) {
            if (obj != null) {
                if (obj instanceof StoreType) {
                    StoreType type = (StoreType)obj;
                    if (type.nType == nType) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static final StoreType STRING_ARRAY = new StoreType(0);
    public static final StoreType SINGLE_VECTOR = new StoreType(1);
    public static final StoreType DOUBLE_VECTOR = new StoreType(2);


    protected String m_strLoginName;
    protected String m_strStaffId;
    protected String[] m_astrAvailableLocationId;
    protected String[] m_astrSelectedLocationId;
    protected String[] m_astrUpLocationId;
    protected String[] m_astrDownLocationId;
    protected String   m_strUpdateLocationId;

    protected String m_strUpFilterQuery;
    protected String m_strDownFilterQuery;
    protected String m_strSessionId;

    protected String[] m_astrWorkingLocationId;
    protected String   m_strWorkingDownFilterQuery;
    protected String   m_strWorkingUpFilterQuery;
    protected String[] m_astrWorkingDownLocationId;

    protected String m_strFirstName;
    protected String m_strLastName;
    protected String m_strSecurityLevel;
    protected Object m_obOtherInfo;

    protected boolean m_bApplyDownFilter = true;

    /**
     * Transient, so after serialization this is null and fireQuery returns null until an executor
     * is set again.
     */
    protected transient SqlVectorExecutor m_vectorExecutor;

    /**
     * Creates an instance of <code>DefaultLoggedInStaffInfo</code> with the 
     * default values. The default available location is set to 
     * <code>"L00000"</code>. The default selected location is set 
     * to <code>"L00000"</code>. The default update location is set 
     * to <code>"L00000"</code>.
     */
    public DefaultLoggedInStaffInfo() {
        // Each field gets its own array, so changing an element of one default does not change the
        // others.
        m_astrAvailableLocationId = new String[]{"L00000"};
        m_astrSelectedLocationId = new String[]{"L00000"};
        m_astrWorkingLocationId = new String[]{"L00000"};
        m_astrUpLocationId = new String[]{"L00000"};
        m_astrDownLocationId = new String[]{"L00000"};
        m_strUpdateLocationId = "L00000"; 
    }

    /**
     * Returns null when no executor is set or when the query throws. The exception is only
     * printed.
     */
    protected Vector fireQuery(String strSqlQuery) {
        Vector vcVector = null;
        if (m_vectorExecutor != null) {
            try {
                vcVector = m_vectorExecutor.executeSqlVector(strSqlQuery);
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
        return vcVector;
    }


    /**
     * Returns the locations that staff member can access. The array 
     * contains unique location id.
     * @return <code>String[]</code> an array of available location id.
     */
    public String[] getAvailableLocationId() {
        // Returns the stored array itself rather than a copy. A caller changing its elements
        // changes this object.
        return m_astrAvailableLocationId;
    }

    /**
     * Gets the SQL clause used to create SQL query to retrieve 
     * data about the children of staff.
     * @return <code>String</code> the SQL clause to apply filter.
     * @see #getDownFilterQueryString
     */
    public String getDownFilterQueryString() {
        return m_strDownFilterQuery;
    }

    /**
     * Gets the SQL clause used to create SQL query to retrieve 
     * data about the children of staff. The argument is ignored.
     * @return <code>String</code> the SQL clause to apply filter.
     * @see #getDownFilterQueryString
     */
    public String getDownFilterQueryString(String str) {
        return m_strDownFilterQuery;
    }

    /**
     * Returns the location id of the children of staff. 
     * @return <code>String[]</code> an array of location id
     */
    public String[] getDownLocationId() {
        return m_astrDownLocationId;
    }

    /**
     * Returns the first name of the staff member.
     * @return <code>String</code> the first name
     */
    public String getFirstName() {
        return m_strFirstName;
    }

    /**
     * Returns the last name of the staff member.
     * @return <code>String</code> the last name
     */
    public String getLastName() {
        return m_strLastName;
    }

    /**
     * Returns the login name used by the staff member to login.
     * @return <code>String</code> the login name
     */
    public String getLoginName() {
        return m_strLoginName;
    }

    /**
     * Returns the object that stores additional information about
     * the staff member.
     * @return <code>Object</code> the additional information
     */
    public Object getOtherInfo() {
        return m_obOtherInfo;
    }

    /**
     * Returns the security level of the staff.
     * @return <code>String</code> the security level
     */
    public String getSecurityLevel() {
        return m_strSecurityLevel;
    }

    /**
     * Gets the locations selected by the staff. If the staff
     * has not selected any location, the 
     * <code>getAvailableLocationId()</code> is used.
     * @return <code>String[]</code> the array of selected 
     * location id.
     * @see #getAvailableLocationId
     */
    public String[] getSelectedLocationId() {
        // A null or zero-length selection is replaced by the available array itself, not a copy.
        // From then on both fields share one array.
        if ((m_astrSelectedLocationId == null)
                || (m_astrSelectedLocationId.length <= 0)) {
            m_astrSelectedLocationId = m_astrAvailableLocationId;
        }
        return m_astrSelectedLocationId;
    }

    /**
     * Returns the session id assigned to this connection.
     * @return <code>String</code> the session id
     */
    public String getSessionId() {
        return m_strSessionId;
    }

    /**
     * Gets the executor used to execute SQL query.
     * @return <code>SqlVectorExecutor</code> the executor to
     * execute SQL query
     */
    public SqlVectorExecutor getSqlVectorExecutor() {
        return m_vectorExecutor;
    }

    /**
     * Gets the staff id corresponding to the login name.
     * @return <code>String</code> the staff id
     */
    public String getStaffId() {
        return m_strStaffId;
    }
    /**
     * Gets the SQL clause used to create SQL query to retrieve 
     * information about the parents of the staff.
     * @return <code>String</code> the SQL clause to apply filter.
     * @see #getUpFilterQueryString(String)
     */
    public String getUpFilterQueryString() {
        return m_strUpFilterQuery;
    }

    /**
     * Gets the SQL clause used to create SQL query to retrieve 
     * information about the parents of the staff. The argument 
     * is ignored.
     * @return <code>String</code> the SQL clause to apply filter.
     * @see #getUpFilterQueryString()
     */
    public String getUpFilterQueryString(String str) {
        return m_strUpFilterQuery;
    }

    /**
     * Returns the location id of the parents of staff. 
     * @return <code>String[]</code> an array of location id
     */
    public String[] getUpLocationId() {
        return m_astrUpLocationId;
    }

    /**
     * Gets the update location of the staff. If none is set, the
     * first available location id is used.
     * @return <code>String</code> the update location id
     */
    public String getUpdateLocationId() {
        // Null or empty falls back to the first available id, and the result is kept. An empty
        // available array throws ArrayIndexOutOfBoundsException here, and a null one throws
        // NullPointerException.
        if ((m_strUpdateLocationId == null)
                || (m_strUpdateLocationId.length() <= 0)) {
            m_strUpdateLocationId = m_astrAvailableLocationId[0];
        }
        return m_strUpdateLocationId;
    }

    /**
     * Gets the SQL clause used to create SQL query to retrieve 
     * data about the children of working staff.
     * @return <code>String</code> the SQL clause to apply filter.
     * @see #getWorkingDownFilterQueryString
     */
    public String getWorkingDownFilterQueryString() {
        return m_strWorkingDownFilterQuery;
    }

    /**
     * Gets the SQL clause used to create SQL query to retrieve 
     * data about the children of working staff. The argument 
     * is ignored.
     * @return <code>String</code> the SQL clause to apply filter.
     * @see #getWorkingDownFilterQueryString
     */
    public String getWorkingDownFilterQueryString(String str) {
        return m_strWorkingDownFilterQuery;
    }

    /**
     * Returns the location id of the children of working staff. 
     * @return <code>String[]</code> an array of location id
     */
    public String[] getWorkingDownLocationId() {
        return m_astrWorkingDownLocationId;
    }

    /**
     * Returns the locations that working staff member can access. 
     * The array contains unique location id.
     * @return <code>String[]</code> an array of available location id.
     */
    public String[] getWorkingLocationId() {
        return m_astrWorkingLocationId;
    }

    /**
     * True unless setWorkingLocationId was given false. setSelectedLocationId always passes true.
     */
    protected boolean isApplyDownFilterForWorkingLocation() {
        return m_bApplyDownFilter;
    }

    /**
     * Formats an array for toString. {"L1","L2"} gives [(size=2),value=(L1,L2)], an empty array
     * gives [(size=0),value=()], and null gives null. Null elements print as null.
     */
    protected String makeStr(String[] astr) {
        String strTmp = "null";
        if (astr != null) {
            StringBuffer strBff = new StringBuffer("[(size=");
            strBff.append(astr.length).append("),value=(");
            if (astr.length > 0) {
                strBff.append(String.valueOf(astr[0]));
                for (int nI = 1; nI < astr.length; nI++) {
                    strBff.append(",");
                    strBff.append(astr[nI]);
                }
            }
            strBff.append(")]");
            strTmp = new String(strBff);
        }
        return strTmp;
    }

    /**
     * Refreshes the location information of the staff. This 
     * implementation does nothing; subclasses may override it.
     *
     * @see lanneria.util.logininfo.LoggedInStaffInfo
     */
    public void refreshLocations() {
    }

    /**
     * Sets the locations that staff can access. 
     * @param astr the array of location id
     */
    public void setAvailableLocationId(String[] astr) {
        m_astrAvailableLocationId = astr;
    }

    /**
     * Sets the SQL clause used to create SQL query to retrieve 
     * data about the children of staff.
     * @param str the SQL clause to apply filter.
     * @see #getDownFilterQueryString(String)
     */
    public void setDownFilterQueryString(String str) {
        m_strDownFilterQuery = str;
    }

    /**
     * Sets the location id of the children staff. 
     * @param astr an array of child location id
     */
    public void setDownLocationId(String[] astr) {
        m_astrDownLocationId = astr;
    }

    /**
     * Sets the first name of the staff member.
     * @param str the first name
     */
    public void setFirstName(String str) {
        m_strFirstName = str;
    }

    /**
     * Sets the last name of the staff member.
     * @param str the last name
     */
    public void setLastName(String str) {
        m_strLastName = str;
    }

    /**
     * Sets the login name used by the staff member to login.
     * @param str the login name
     */
    public void setLoginName(String str) {
        m_strLoginName = str;
    }

    /**
     * Sets the object that stores additional information 
     * about the staff member.
     * @param ob the additional information
     */
    public void setOtherInfo(Object ob) {
        m_obOtherInfo = ob;
    }

    /**
     * Sets the security level of the staff.
     * @param str the security level
     */
    public void setSecurityLevel(String str) {
        m_strSecurityLevel = str;
    }

    /**
     * Sets the locations selected by the staff. 
     * @param astr array of selected 
     * location id.
     * @see #getSelectedLocationId
     */
    public void setSelectedLocationId(String[] astr) {
        // Also makes the selection the working locations and turns the down filter on. The two
        // arrays are then the same object.
        m_astrSelectedLocationId = astr;
        setWorkingLocationId(m_astrSelectedLocationId, true);
    }

    /**
     * Sets the session id assigned to this connection.
     * @param str the session id
     */
    public void setSessionId(String str) {
        m_strSessionId = str;
    }

    /**
     * Sets the executor used to execute SQL query.
     * @param vectorExecutor the executor to execute SQL query
     */
    public void setSqlVectorExecutor(SqlVectorExecutor vectorExecutor) {
        m_vectorExecutor = vectorExecutor;
    }

    /**
     * Sets the staff id.
     * @param str the staff id
     */
    public void setStaffId(String str) {
        m_strStaffId = str;
    }

    /**
     * Sets the SQL clause used to create SQL query to retrieve 
     * information about the parents of the staff.
     * @param str the SQL clause
     * @see #getUpFilterQueryString(String)
     */
    public void setUpFilterQueryString(String str) {
        m_strUpFilterQuery = str;
    }

    /**
     * Sets the location id of the parents of staff. 
     * @param astr array of updated location id
     */
    public void setUpLocationId(String[] astr) {
        m_astrUpLocationId = astr;
    }

    /**
     * Sets the update location id. A <code>null</code> value 
     * resets it to <code>"L00000"</code>.
     * @param str the updated location id
     */
    public void setUpdateLocationId(String str) {
        // Only null resets to L00000. An empty string is stored as given, and getUpdateLocationId
        // then swaps it for the first available id.
        if (str == null) {
            m_strUpdateLocationId = "L00000";
        } else {
            m_strUpdateLocationId = str;
        }
    }

    /**
     * Sets the SQL clause used to create SQL query to retrieve 
     * data about the children of working staff.
     * @param str the SQL clause to apply filter.
     * @see #getWorkingDownFilterQueryString
     */
    public void setWorkingDownFilterQueryString(String str) {
        m_strWorkingDownFilterQuery = str;
    }

    /**
     * Sets the location id of the children of working 
     * staff members. 
     * @param astr an array of child location id
     */
    public void setWorkingDownLocationId(String[] astr) {
        m_astrWorkingDownLocationId = astr;
    }

    /**
     * Sets the locations that working staff will access. 
     * @param astr an array of available location id.
     * @param bForDown true to apply the down filter
     */
    public void setWorkingLocationId(String[] astr, boolean bForDown) {
        // The array is stored without copying. The flag is read back through
        // isApplyDownFilterForWorkingLocation.
        m_astrWorkingLocationId = astr;
        m_bApplyDownFilter = bForDown;
    }

    /**
     * Sets the SQL clause used to create SQL query to retrieve 
     * information about the parents of the working staff.
     * @param str the SQL clause
     * @see #getUpFilterQueryString(String)
     */
    public void setWorkingUpFilterQueryString(String str) {
        m_strWorkingUpFilterQuery = str;
    }

    /**
     * The working locations and working filters are not included, and no query is run.
     */
    public String toString() {
        StringBuffer strBuffer = new StringBuffer("");
        strBuffer.append("LoginName="+m_strLoginName);
        strBuffer.append(",Staffid="+m_strStaffId);
        strBuffer.append(",FirstName="+m_strFirstName);
        strBuffer.append(",LastName="   +m_strLastName);
        strBuffer.append(",SecurityLevel="+m_strSecurityLevel);
        strBuffer.append(",AvailableLocation="
                +makeStr(m_astrAvailableLocationId));
        strBuffer.append(",SelectedLocation="
                +makeStr(m_astrSelectedLocationId));
        strBuffer.append(",UpdateLocationId="+m_strUpdateLocationId);
        strBuffer.append(",UpFilterQuery="+m_strUpFilterQuery);
        strBuffer.append(",DownFilterQuery="+m_strDownFilterQuery);
        strBuffer.append(",SessionId="+m_strSessionId);
        return new String(strBuffer);
    }

}
