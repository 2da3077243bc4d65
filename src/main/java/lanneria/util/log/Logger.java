package lanneria.util.log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Writes to standard output until setLogStream or setLogFile says otherwise; stopLogging ends
 * output. Writes messages up to LOG unless the logging option is changed.
 */
public class Logger implements ILogger
{
	private PrintStream m_out = System.out;
	private LogType m_loggingOption = LOG;

	public synchronized void print(String msg, LogType type)
	{
		if (isWritten(type))
		{
			m_out.print(msg);
			m_out.flush();
		}
	}

	public synchronized void println(String msg, LogType type)
	{
		if (isWritten(type))
		{
			m_out.println(msg);
		}
	}

	public synchronized void printStackTrace(Throwable th, LogType type)
	{
		if (isWritten(type) && th != null)
		{
			th.printStackTrace(m_out);
		}
	}

	public synchronized void printThrowable(String msg, Throwable th, LogType type)
	{
		println(msg + th, type);
		printStackTrace(th, type);
	}

	private boolean isWritten(LogType type)
	{
		return m_out != null && type != null && type.isWrittenAt(m_loggingOption);
	}

	public LogType getLoggingOption()
	{
		return m_loggingOption;
	}

	public void setLoggingOption(LogType option)
	{
		m_loggingOption = option;
	}

	public synchronized void setLogStream(PrintStream out)
	{
		m_out = out;
	}

	/**
	 * Appends to the named file from now on; when it cannot be opened, output stays where it was.
	 */
	public synchronized void setLogFile(String fileName)
	{
		try
		{
			m_out = new PrintStream(new FileOutputStream(fileName, true), true);
		}
		catch (FileNotFoundException e)
		{
			System.err.println("Cannot open the log file " + fileName + ": " + e);
		}
	}

	public synchronized void stopLogging()
	{
		m_out = null;
	}
}
