/*
 * A Swing panel that holds a vector of selected locations, which starts out empty when the panel
 * is constructed.
 */
package lanneria.util.location;

import java.util.Vector;

import javax.swing.JPanel;

public class LocationSelector extends JPanel {

	/**
	 * Set only in the constructor, so it is never null once the panel exists.
	 */
	private Vector m_vectorSelectedLocations;
	
	/**
	 * The constructor of this class
	 */
	public LocationSelector() {
		m_vectorSelectedLocations = new Vector();
	}
	
	public void setLocationInfo(LocationInfo rootLocationInfo){
		
	}

}
