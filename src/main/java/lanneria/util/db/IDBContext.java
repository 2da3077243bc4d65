package lanneria.util.db;

import com.elitecore.utils.IEliteCurrencyInfo;

import lanneria.util.log.ILogger;
import lanneria.util.logininfo.LoggedInStaffInfo;

import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 * Gives named readers, a logger, currency and login info, and property-change notification.
 */
public interface IDBContext
{
	void addPropertyChangeListener(PropertyChangeListener propertychangelistener);

	void addPropertyChangeListener(String s, PropertyChangeListener propertychangelistener);

	Map getAvailableReaders();

	RemoteReader getBillingReader();

	IEliteCurrencyInfo getCurrencyInfo();

	RemoteReader getHelpDeskReader();

	ILogger getLogger();

	RemoteReader getRadiusLogReader();

	RemoteReader getReader(String s);

	String getReaderName();

	LoggedInStaffInfo getServerLoginInfo();

	String getUniqueAgentAlias();

	void removePropertyChangeListener(PropertyChangeListener propertychangelistener);

	void removePropertyChangeListener(String s, PropertyChangeListener propertychangelistener);

	void setLogger(ILogger ilogger);

	void setReaderName(String s);

	void setUniqueAgentAlias(String s);

	/**
	 * Property name for the reader. Listeners can register for it with the named
	 * addPropertyChangeListener.
	 */
	public final String PROPERTY_READER = "Reader";
	/**
	 * The chars 48 to 52 are '0' to '4', ordered from very low to very high.
	 */
	public final char CRITICAL_VERY_LOW = 48;
	public final char CRITICAL_LOW = 49;
	public final char CRITICAL_MEDIUM = 50;
	public final char CRITICAL_HIGH = 51;
	public final char CRITICAL_VERY_HIGH = 52;
}
