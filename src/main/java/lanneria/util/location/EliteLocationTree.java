/*
 * Selects a location in the tree by rebuilding its full path from the root through parent links,
 * then expanding, revealing and scrolling to it; null clears the selection.
 */
package lanneria.util.location;

import com.elitecore.gui.EliteTree;

import java.awt.Container;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * This class is the location tree.
 * 
 * @see lanneria.util.location.LocationTreeModel
 * 
 */


public class EliteLocationTree extends EliteTree
{
	
	
	public void setSelectedObject(Object selectedObject)
	{
		
		Vector nodes = null;
		if (selectedObject != null)
		{
			nodes = new Vector();
			LocationInfo locationInfo = (LocationInfo)selectedObject;
			LocationInfo parent = locationInfo.getParentLocationInfo();
			// Example: for C with parent B and B with parent A, where A is its own parent, nodes
			// grows [C], [B, C], [A, B, C].
			nodes.addElement(locationInfo);
			// walk up to the root, which is its own parent
			while (!locationInfo.equals(parent))
			{
				locationInfo = parent;
				parent = locationInfo.getParentLocationInfo();
				nodes.insertElementAt(locationInfo,0);
			}
			Object[] objectNodes = nodes.toArray();
			
			TreePath selectionPath = new TreePath(objectNodes);
			this.setSelectionPath(selectionPath);
			this.expandPath(selectionPath);
			this.expandRow(this.getRowForPath(selectionPath));
			this.makeVisible(selectionPath);
			this.setSelectionPath(selectionPath);
			this.scrollPathToVisible(selectionPath);
			validate();

		}
		else
		{
			this.setSelectionPath(null);
		}
	}
}
