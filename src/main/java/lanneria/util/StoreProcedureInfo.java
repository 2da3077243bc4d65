package lanneria.util;

import java.io.Serializable;

/**
 * One stored-procedure parameter: its 1-based JDBC position, its java.sql.Types type and its
 * value. Out parameters get their value written back after the call.
 */
public class StoreProcedureInfo implements Serializable
{
	private int m_nIndex;
	private int m_nType;
	private Object m_value;

	public StoreProcedureInfo(int index, int type, Object value)
	{
		m_nIndex = index;
		m_nType = type;
		m_value = value;
	}

	public int getIndex()
	{
		return m_nIndex;
	}

	public int getType()
	{
		return m_nType;
	}

	public Object getValue()
	{
		return m_value;
	}

	public void setValue(Object value)
	{
		m_value = value;
	}
}
