package lanneria.util;

/**
 * The last key handed out for one PrimaryKeyManager cache entry: a prefix, a number and the
 * length of the whole key, e.g. "AB0042" is prefix AB, id 42, length 6.
 */
public class IDData
{
	private String m_strPrefix;
	private long m_nID;
	private int m_nLength;

	public IDData(String prefix, int id, int length)
	{
		m_strPrefix = prefix;
		m_nID = id;
		m_nLength = length;
	}

	/**
	 * Splits a key into the prefix and the number made by its trailing digits.
	 */
	public static IDData parse(String key)
	{
		int start = key.length();
		while (start > 0 && Character.isDigit(key.charAt(start - 1)))
		{
			start--;
		}
		IDData data = new IDData(key.substring(0, start), 0, key.length());
		data.m_nID = start < key.length() ? Long.parseLong(key.substring(start)) : 0;
		return data;
	}

	public int getID()
	{
		return (int) m_nID;
	}

	public synchronized int getIntNextID()
	{
		return (int) ++m_nID;
	}

	/**
	 * The next key: the prefix and the next number, zero-padded to the key's length.
	 */
	public synchronized String getStrNextID()
	{
		StringBuffer sb = new StringBuffer(String.valueOf(++m_nID));
		while (m_strPrefix.length() + sb.length() < m_nLength)
		{
			sb.insert(0, '0');
		}
		return m_strPrefix + sb;
	}
}
