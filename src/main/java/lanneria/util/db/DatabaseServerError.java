/*
 * Provides an Error that keeps its own optional cause. The cause's message is appended by
 * getMessage(prefix), and its class name and stack trace are printed after this error's trace; the
 * cause can be given at construction or set later.
 */
package lanneria.util.db;

import java.io.PrintStream;
import java.io.PrintWriter;

public class DatabaseServerError extends Error
{

	/**
	 * Kept apart from Throwable's built-in cause; set only through setCause and may be null.
	 */
	private Throwable m_thCause;
	
	public DatabaseServerError()
	{
		super();
	}
	
	public DatabaseServerError(String msg)
	{
		super(msg);
	}

	public DatabaseServerError(String msg, Throwable cause)
	{
		this(msg);
		setCause(cause);
	}


	/**
	 * Returns the message of this error, followed by
	 * the message of the cause if one is set.
	 *
	 * @param              prefix	not used
	 * @return             String 	
	 */

	public String getMessage(String prefix)
	{
		// With message "x" and a cause whose message is "y", the result is "x", a line separator,
		// then " CAUSE was: y"; without a cause it is just "x".
		String msg = super.getMessage();

		if(m_thCause != null)
		{
			StringBuffer sb = new StringBuffer();		
			sb.append(msg);
			sb.append(System.getProperty("line.separator"));
			sb.append(" CAUSE was: ");
			sb.append(m_thCause.getMessage());
			msg = sb.toString();
		}
		return msg;
	}

	/**
	 * The no-argument form prints to standard output rather than standard error.
	 */
	public void printStackTrace()
	{
		printStackTrace(System.out);
	}

	public void printStackTrace(PrintStream pw)
	{
		super.printStackTrace(pw);	
		if(m_thCause != null)
		{	
			StringBuffer sb = new StringBuffer();		
			sb.append("CAUSE was : ");
			sb.append(m_thCause.getClass().getName());
			
			pw.println(sb.toString());

			m_thCause.printStackTrace(pw);		
		}
	}

	public void printStackTrace(PrintWriter pw)
	{
		super.printStackTrace(pw);	
		if(m_thCause != null)
		{	
			StringBuffer sb = new StringBuffer();		
			sb.append("CAUSE was : ");
			sb.append(m_thCause.getClass().getName());
			
			pw.println(sb.toString());

			m_thCause.printStackTrace(pw);		
		}
	}
	
	public void setCause(Throwable thr)
	{
		m_thCause = thr;
	}

}
