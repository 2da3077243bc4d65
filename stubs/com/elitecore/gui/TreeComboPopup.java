/*
 * Stand-in for the popup of an outside Swing library's tree combo, which no registry serves: it
 * holds the tree that createTree() makes in a scroll pane, and hands a clicked node to its combo.
 */
package com.elitecore.gui;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

public class TreeComboPopup extends JPopupMenu
{
	private final EliteTree tree;

	public TreeComboPopup(final EliteTreeCombo combo)
	{
		tree = createTree();
		JScrollPane scrollPane = new JScrollPane(tree);
		scrollPane.setPreferredSize(new Dimension(250, 200));
		add(scrollPane);
		tree.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path != null)
				{
					tree.setSelectionPath(path);
					combo.nodePicked(path.getLastPathComponent());
				}
			}
		});
	}

	protected EliteTree createTree()
	{
		return new EliteTree();
	}

	EliteTree getTree()
	{
		return tree;
	}
}
