package lanneria.gui;

import javax.swing.JTree;

/**
 * Base of the classes that drive a JTree they are given.
 */
public abstract class AbstractJTree
{
	protected JTree m_jtree;

	public AbstractJTree(JTree tree)
	{
		m_jtree = tree;
	}
}
