package lanneria.gui;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * Base of the classes that drive a JList they are given.
 */
public abstract class AbstractJList
{
	protected JList m_jlist;

	public AbstractJList(JList list)
	{
		m_jlist = list;
	}

	public void setModel(ListModel model)
	{
		m_jlist.setModel(model);
	}

	public boolean isEnabled()
	{
		return m_jlist.isEnabled();
	}
}
