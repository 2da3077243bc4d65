/*
 * Provides a fixed set of date-format constants identified by an integer id. Equality and hashCode
 * use only the id, so a deserialized copy equals its constant even though it is a different
 * instance.
 */
package lanneria.util.db;

import java.io.Serializable;

public class DateFormat implements Serializable
{
	private int m_nId;

	public static final DateFormat MM_DD_YYYY = new DateFormat(0);
	public static final DateFormat DD_MM_YYYY = new DateFormat(1);
	public static final DateFormat HH_MM_SS = new DateFormat(2);
	public static final DateFormat DD_MM_YYYY_HH_MM_SS = new DateFormat(3);
	public static final DateFormat MM_DD_YYYY_HH_MM_SS = new DateFormat(4);
	
	private DateFormat(int nId )
	{
		m_nId = nId;				
	}
	
	public boolean equals(Object o)
	{
		boolean result = false;
		if(o != null && o instanceof DateFormat)
		{
			result = ((DateFormat)o).m_nId == m_nId;
		}
		return result;
	}

	public int hashCode()
	{
		return m_nId;
	}

	public int getId()
	{
		return m_nId;
	}

}
