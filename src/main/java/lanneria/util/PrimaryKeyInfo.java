package lanneria.util;

import java.io.Serializable;

/**
 * A primary key handed out by PrimaryKeyManager: the whole key, its prefix and its number.
 */
public class PrimaryKeyInfo implements Serializable
{
	private String m_strPKPrefix;
	private String m_strPrimaryKey;
	private int m_nPKNumber;

	public String getPKPrefix()
	{
		return m_strPKPrefix;
	}

	public void setPKPrefix(String prefix)
	{
		m_strPKPrefix = prefix;
	}

	public String getPrimaryKey()
	{
		return m_strPrimaryKey;
	}

	public void setPrimaryKey(String primaryKey)
	{
		m_strPrimaryKey = primaryKey;
	}

	public int getPKNumber()
	{
		return m_nPKNumber;
	}

	public void setPKNumber(int number)
	{
		m_nPKNumber = number;
	}
}
