/*
 * Adds setters to ExtraLoginInfo so that a provider can fill a login record after querying staff
 * data, plus refreshLocations for reloading the location sets.
 */
package lanneria.util.logininfo;

public interface LoggedInStaffInfo 
extends ExtraLoginInfo {

    public void refreshLocations();

    public void setAvailableLocationId(String[] astr);

    public void setDownFilterQueryString(String str);

    public void setDownLocationId(String[] astr);

    public void setFirstName(String str);

    public void setLastName(String str);

    public void setLoginName(String str);

    public void setOtherInfo(Object ob);

    public void setSecurityLevel(String str);

    public void setSelectedLocationId(String[] astr);

    public void setSessionId(String str);

    public void setStaffId(String str);

    public void setUpFilterQueryString(String str);

    public void setUpLocationId(String[] astr);

    public void setUpdateLocationId(String str);

    /**
     * bForDown records whether the down filter applies to these working locations, and
     * DefaultLoggedInStaffInfo.setSelectedLocationId calls this with true.
     */
    public void setWorkingLocationId(String[] astr, boolean bForDown);

}
