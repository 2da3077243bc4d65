/*
 * Stand-in for the tree combo of an outside Swing library that no registry serves: a field showing
 * the display text, and a button that opens a popup holding a tree. A node picked in that tree
 * closes the popup and, when isValidSelection() allows it, becomes the display text.
 */
package com.elitecore.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.TreeModel;

public class EliteTreeCombo extends JPanel
{
	private final JTextField field = new JTextField(20);
	private final TreeComboPopup popup;

	public EliteTreeCombo()
	{
		super(new BorderLayout());
		field.setEditable(false);
		JButton button = new JButton("...");
		add(field, BorderLayout.CENTER);
		add(button, BorderLayout.EAST);
		popup = createPopup();
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				popup.show(EliteTreeCombo.this, 0, getHeight());
			}
		});
	}

	protected TreeComboPopup createPopup()
	{
		return new TreeComboPopup(this);
	}

	public void setModel(TreeModel model)
	{
		popup.getTree().setModel(model);
	}

	public JComponent getTreeComponent()
	{
		return popup.getTree();
	}

	protected boolean isValidSelection()
	{
		return true;
	}

	public void setDisplayText(Object value)
	{
		field.setText(value == null ? "" : value.toString());
	}

	void nodePicked(Object node)
	{
		popup.setVisible(false);
		if (isValidSelection())
		{
			setDisplayText(node);
		}
	}
}
