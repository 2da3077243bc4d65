/*
 * Reads the location hierarchy once through the Billing reader and shows the same root three ways;
 * the combo and the tree each get their own LocationTreeModel over it.
 */
package lanneria.util.location;

import lanneria.util.db.defpool.DefaultReaderFactory;

import java.awt.BorderLayout;
import java.util.Enumeration;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;

/**
 * The library's example: the Billing database's locations in an EliteLocationTreeCombo, an
 * ELocationJTree and an ELocationJList, in one frame.
 */
public class LocationControlsExample
{
	public static void main(String[] args)
	{
		LocationInfo root = LocationInfoProviderFactory.getJISPLocationInfoProvider(
			new DefaultReaderFactory().getBillingReader()).getRoot();

		EliteLocationTreeCombo combo = new EliteLocationTreeCombo();
		combo.setModel(new LocationTreeModel(root));

		JTree tree = new JTree(new LocationTreeModel(root));
		tree.setCellRenderer(new DefaultLocationTreeCellRenderer());
		// Nothing keeps a reference to this ELocationJTree; it is created only around the tree.
		new ELocationJTree(tree);

		JList list = new JList();
		ELocationJList locations = new ELocationJList(list);
		locations.setRenderer(new DefaultLocationListCellRenderer());
		// Only the root's direct children are handed to the list wrapper, in the order
		// getChildLocations() gives them.
		for (Enumeration children = root.getChildLocations().elements(); children.hasMoreElements();)
		{
			locations.add(children.nextElement());
		}

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(combo, BorderLayout.NORTH);
		panel.add(tree, BorderLayout.CENTER);
		panel.add(list, BorderLayout.EAST);
		LocationTreeModel.testComponentInFrame(panel);
	}
}
