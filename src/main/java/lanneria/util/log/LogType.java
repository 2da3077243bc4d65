package lanneria.util.log;

import java.io.Serializable;

/**
 * The types of log message, from the least verbose to the most: ERROR, INFO, LOG, DEBUG. A
 * logger set to one type writes that type and every less verbose one.
 */
public class LogType implements Serializable
{
	public static final LogType ERROR = new LogType(0, "ERROR");
	public static final LogType INFO = new LogType(1, "INFO");
	public static final LogType LOG = new LogType(2, "LOG");
	public static final LogType DEBUG = new LogType(3, "DEBUG");

	private static final LogType[] TYPES = { ERROR, INFO, LOG, DEBUG };

	private int m_nLevel;
	private String m_strName;

	private LogType(int level, String name)
	{
		m_nLevel = level;
		m_strName = name;
	}

	/**
	 * The type of that name, in any letter case, or null.
	 */
	public static LogType getLogType(String name)
	{
		for (int i = 0; i < TYPES.length; i++)
		{
			if (TYPES[i].m_strName.equalsIgnoreCase(name == null ? null : name.trim()))
			{
				return TYPES[i];
			}
		}
		return null;
	}

	/**
	 * Whether a message of this type is written by a logger set to option.
	 */
	public boolean isWrittenAt(LogType option)
	{
		return option != null && m_nLevel <= option.m_nLevel;
	}

	public boolean equals(Object o)
	{
		return o instanceof LogType && ((LogType) o).m_nLevel == m_nLevel;
	}

	public int hashCode()
	{
		return m_nLevel;
	}

	public String toString()
	{
		return m_strName;
	}
}
