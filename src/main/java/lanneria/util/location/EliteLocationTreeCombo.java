/*
 * Tree combo box for locations whose tree uses a DefaultLocationTreeCellRenderer set to show names
 * and whose popup is a LocationComboTreePopup.
 */
package lanneria.util.location;

import com.elitecore.gui.EliteTreeCombo;
import com.elitecore.gui.TreeComboPopup;

import javax.swing.JTree;

public class EliteLocationTreeCombo extends EliteTreeCombo
{
	
	private DefaultLocationTreeCellRenderer m_locaRenderer;
	
	/**
	 * This method is used to create a location tree combo
	 * which displays names for the location. 
	 */
	public EliteLocationTreeCombo()
	{
		this.setModel(null);
		setLocationTreeRenderer();
	}
	
	protected TreeComboPopup createPopup() 
	{
		return new LocationComboTreePopup(this);
	}
	
	/**
	 * A selection counts as valid only when the tree's LocationTreeModel reports the last selected
	 * node as an allowed location.
	 */
	protected boolean isValidSelection()
	{
		Object oLinfo = ((JTree)getTreeComponent()).getLastSelectedPathComponent();
		return ((LocationTreeModel)
				((JTree)getTreeComponent()).getModel()).allowedLocation(oLinfo);
	}
	
	/**
	 * A LocationInfo value is shown by its LocationData, null by an empty string; other types fail
	 * the cast.
	 */
	public void setDisplayText(Object value) 
	{
		Object obDisplay = null;
		if (value != null)
		{	
			obDisplay = ((LocationInfo)value).getLocationData(); }
		else
		{  
			obDisplay ="";}
		super.setDisplayText(obDisplay);
	}
	
	
	private void setLocationTreeRenderer()
	{
		m_locaRenderer = new DefaultLocationTreeCellRenderer();
		m_locaRenderer.setDisplayType(lanneria.util.location.DefaultLocationTreeCellRenderer.SHOW_NAME);
		((JTree)getTreeComponent()).setCellRenderer(m_locaRenderer);
	}
}
