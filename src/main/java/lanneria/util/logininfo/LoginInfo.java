package lanneria.util.logininfo;

import java.io.Serializable;

/**
 * The interface <code>LoginInfo</code> specifies the basic 
 * information about a user who has logged in.
 */
public interface LoginInfo extends Serializable {
	
    /** Security level of an administrator. */
    public static final String ADMIN = "10";

    /**
     * Returns the first name of the user.
     * @return <code>String</code> the first name
     */
    public String getFirstName();

    /**
     * Returns the last name of the user.
     * @return <code>String</code> the last name
     */
    public String getLastName();

    /**
     * Returns the login name used by the user to login.
     * @return <code>String</code> the login name
     */
    public String getLoginName();

    /**
     * Returns the security level of the user name.
     * @return <code>String</code> the security level
     */
    public String getSecurityLevel();

    /**
     * Returns the session id assigned to this connection.
     * @return <code>String</code> the session id
     */
    public String getSessionId();

    /**
     * Returns the staff id assigned to this user.
     * @return <code>String</code> the staff id
     */
    public String getStaffId();

}
