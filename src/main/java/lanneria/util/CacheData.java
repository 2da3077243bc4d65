package lanneria.util;

/**
 * A cached object with the time it was last used.
 */
public class CacheData
{
	private long m_lTimeStamp;
	private Object m_object;

	public CacheData(long timeStamp, Object object)
	{
		m_lTimeStamp = timeStamp;
		m_object = object;
	}

	public long getTimeStamp()
	{
		return m_lTimeStamp;
	}

	public void setTimeStamp(long timeStamp)
	{
		m_lTimeStamp = timeStamp;
	}

	public Object getObject()
	{
		return m_object;
	}
}
