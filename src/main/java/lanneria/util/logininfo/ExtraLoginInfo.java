/*
 * Declares the read side of a login beyond LoginInfo: the sets of location ids (available,
 * selected, up, down, working), the update location, the SQL filter clauses and an untyped extra
 * object.
 */
package lanneria.util.logininfo;

public interface ExtraLoginInfo 
extends LoginInfo {

    public String[] getAvailableLocationId();

    public String getDownFilterQueryString();
    public String getDownFilterQueryString(String str);

    public String[] getDownLocationId();

    public Object getOtherInfo();

    public String[] getSelectedLocationId();

    public String getUpFilterQueryString();
    public String getUpFilterQueryString(String str);

    public String[] getUpLocationId();

    public String getUpdateLocationId();

    public String getWorkingDownFilterQueryString();
    public String getWorkingDownFilterQueryString(String str);
    public String[] getWorkingLocationId();
}
