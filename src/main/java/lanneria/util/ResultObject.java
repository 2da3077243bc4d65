package lanneria.util;

import java.io.Serializable;

/**
 * The outcome of a database call: an error code (a count or zero on success, negative on failure)
 * and the object it produced. Crosses RMI, so it is Serializable.
 */
public class ResultObject implements Serializable
{
	private int m_nErrorCode;
	private Object m_object;

	public ResultObject()
	{
	}

	public ResultObject(int errorCode, Object object)
	{
		m_nErrorCode = errorCode;
		m_object = object;
	}

	public int getErrorCode()
	{
		return m_nErrorCode;
	}

	public void setErrorCode(int errorCode)
	{
		m_nErrorCode = errorCode;
	}

	public Object getObject()
	{
		return m_object;
	}

	public void setObject(Object object)
	{
		m_object = object;
	}
}
