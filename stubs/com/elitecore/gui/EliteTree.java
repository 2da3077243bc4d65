/*
 * Stand-in for the tree control of an outside Swing library that no registry serves: a plain
 * JTree that starts with no model.
 */
package com.elitecore.gui;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;

public class EliteTree extends JTree
{
	public EliteTree()
	{
		super((TreeModel) null);
	}
}
