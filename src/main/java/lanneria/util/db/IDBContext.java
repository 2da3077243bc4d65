/*
 * Contract for a shared database context. It hands out RemoteReaders by fixed role or by name,
 * holds a logger, currency info, server login info, a reader name and a unique agent alias, and
 * lets listeners register for all properties or one named property. The CRITICAL_ constants are
 * single characters '0' to '4'.
 */
package lanneria.util.db;

import com.elitecore.utils.IEliteCurrencyInfo;

import lanneria.util.log.ILogger;
import lanneria.util.logininfo.LoggedInStaffInfo;

import java.beans.PropertyChangeListener;
import java.util.Map;

public interface IDBContext
{
	void addPropertyChangeListener(PropertyChangeListener listener);

	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	Map getAvailableReaders();

	RemoteReader getBillingReader();

	IEliteCurrencyInfo getCurrencyInfo();

	RemoteReader getHelpDeskReader();

	ILogger getLogger();

	RemoteReader getRadiusLogReader();

	RemoteReader getReader(String readerName);

	String getReaderName();

	LoggedInStaffInfo getServerLoginInfo();

	String getUniqueAgentAlias();

	void removePropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void setLogger(ILogger logger);

	void setReaderName(String readerName);

	void setUniqueAgentAlias(String alias);

	/**
	 * A property name that can be passed to the named-property listener methods.
	 */
	public final String PROPERTY_READER = "Reader";
	/**
	 * Ordered from very low to very high.
	 */
	public final char CRITICAL_VERY_LOW = '0';
	public final char CRITICAL_LOW = '1';
	public final char CRITICAL_MEDIUM = '2';
	public final char CRITICAL_HIGH = '3';
	public final char CRITICAL_VERY_HIGH = '4';
}
