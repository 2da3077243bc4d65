package lanneria.util.log;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Makes loggers set from a properties bundle.
 */
public class LoggerProvider
{
	/**
	 * A Logger writing to the bundle's LOG_FILE (standard output when missing) up to its
	 * LOGGING_OPTION (LOG when missing).
	 */
	public Logger getLoggerFromProperty(String bundleName)
	{
		Logger logger = new Logger();
		ResourceBundle bundle;
		try
		{
			bundle = ResourceBundle.getBundle(bundleName);
		}
		catch (MissingResourceException e)
		{
			System.err.println("Cannot find " + bundleName + ".properties, logging to standard output");
			return logger;
		}
		String logFile = getString(bundle, "LOG_FILE");
		if (logFile != null && logFile.length() > 0)
		{
			logger.setLogFile(logFile);
		}
		LogType option = LogType.getLogType(getString(bundle, "LOGGING_OPTION"));
		if (option != null)
		{
			logger.setLoggingOption(option);
		}
		return logger;
	}

	private static String getString(ResourceBundle bundle, String key)
	{
		try
		{
			return bundle.getString(key).trim();
		}
		catch (MissingResourceException e)
		{
			return null;
		}
	}
}
