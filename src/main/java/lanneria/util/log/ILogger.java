package lanneria.util.log;

/**
 * Writes messages of a type, as far as the logging option lets that type through.
 */
public interface ILogger
{
	public static final LogType LOG = LogType.LOG;
	public static final LogType INFO = LogType.INFO;
	public static final LogType ERROR = LogType.ERROR;
	public static final LogType DEBUG = LogType.DEBUG;

	public void print(String msg, LogType type);

	public void println(String msg, LogType type);

	public void printStackTrace(Throwable th, LogType type);

	public void printThrowable(String msg, Throwable th, LogType type);

	public void setLoggingOption(LogType option);

	public LogType getLoggingOption();
}
