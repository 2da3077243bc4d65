/*
 * Offers static logging calls that all go to one shared Logger. The field starts as a default
 * Logger, and init replaces it with one that LoggerProvider builds from a named properties
 * resource, so anything logged before init goes to the default one. Calls that give no LogType are
 * logged as LOG.
 */
package registration.server;

import lanneria.util.log.LogType;
import lanneria.util.log.Logger;
import lanneria.util.log.LoggerProvider;

import java.io.PrintStream;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class RMIServerLogger
{
    /**
     * These mirror the LogType values, so callers can pass RMIServerLogger.INFO without importing
     * LogType.
     */
    public static final LogType LOG = LogType.LOG;
    public static final LogType INFO = LogType.INFO;
    public static final LogType ERROR = LogType.ERROR;
    private static Logger m_logger = new Logger();

	public static LogType getLoggingOption() {
		return m_logger.getLoggingOption();
	}

	private static String getProperty (String filePath, ResourceBundle bundle, String key, String defaultValue) {
		String result = defaultValue;
		try {
			result = bundle.getString (key);
		}
		catch (MissingResourceException e) {
			System.err.println ("Cannot find the property " + key + " in " + filePath + ".properties, setting default to: " + defaultValue);
		}
		return result;
	}

	public static void init(String resourceName) {
		LoggerProvider loggerProvider = new LoggerProvider ();
		// The logger object is swapped, so settings made earlier through setLogFile, setLogStream
		// or setLoggingOption applied to the previous object.
		m_logger = loggerProvider.getLoggerFromProperty (resourceName);
	}

	public static void print(String strText) {
		m_logger.print(strText, LogType.LOG);
	}

	public static void print(String strText, LogType type) {
		m_logger.print(strText, type);
	}

	public static void printStackTrace(Throwable e, LogType type) {
		m_logger.printStackTrace(e, type);
	}

	public static void printThrowable(String strText, Throwable e, LogType type) {
		m_logger.printThrowable(strText, e, type);
	}

	public static void println(String strText) {
		m_logger.println(strText, LogType.LOG);
	}

	public static void println(String strText, LogType type) {
		m_logger.println(strText, type);
	}

	public static void setLogFile(String strLogFileName) {
		m_logger.setLogFile(strLogFileName);
	}

	public static void setLogStream(PrintStream outStream) {
		m_logger.setLogStream(outStream);
	}

	public static void setLoggingOption(LogType loggingOption) {
		m_logger.setLoggingOption(loggingOption);
	}

	public static void stopLogging() {
		m_logger.stopLogging();
	}
}
