package lanneria.util.location;

import lanneria.gui.AbstractJTree;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.TreeSelectionModel;

/**
 * This class represents the location tree which is linked to the default
 * tree class
 *
 * {@link javax.swing.JTree}
 *
 */
public class ELocationJTree extends AbstractJTree {

    /**
     * This is the constructor for the wrapped ELocationJTree class.
     *
     * @param locTree the tree on which all the operations should be performed
     */
    public ELocationJTree(JTree locTree) {
        super(locTree);
        // The getters below therefore look only at getLastSelectedPathComponent.
        m_jtree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /**
    	 * This method is used to add the location passed to the data present in the
    	 * tree. The object should be a <code>LocationInfo</code> object.
    	 * 
    	 * @param oLocInfo   the location to be added.
    	 */
    public void add(Object oLocInfo) {
        ((LocationTreeModel) m_jtree.getModel()).add(oLocInfo);
    }

    /**
    	 * This method is used to add a vector of locations passed. Each element
    	 * of the vector is a vector whose first element is the location; null
    	 * locations are skipped.
    	 * 
    	 * @param vValue   vector of locations to be added to the tree.
    	 */
    public void addAll(Vector vValue) {
        // A null vValue or null inner vector throws NullPointerException, and an empty inner
        // vector throws ArrayIndexOutOfBoundsException. Only null locations are skipped.
        for (int i = 0; i < vValue.size(); i++) {
            Vector vInnerList = (Vector) vValue.elementAt(i);
            if (vInnerList.elementAt(0) != null) {
                add(vInnerList.elementAt(0));
            }
        }
    }

    /**
    	 * This method is used to get the root location of the location tree.
    	 * The root is taken only if it is an allowed location and its children
    	 * are not movable. The method returns a collection of vector objects.
    	 * Each vector in this collection will have one location (object). 
    	 * 
    	 * @return collection with the root location if it satisfies the conditions.
    	 * 
    	 * @see 	#getSelectedElements()
    	 * 
    	 * @see 	#setFilterType(int)
    	 * @see 	#getFilterType()
    	 * 
    	 */
    public Vector getAllElements() {
        Vector returnValue = new Vector();
        // Only the root is examined, never its descendants, so the result holds at most one row.
        boolean bAllowedLocation = ((LocationTreeModel) m_jtree.getModel()).allowedLocation(m_jtree.getModel().getRoot());
        // A node whose children are movable is left out even when allowed. getSelectedElements and
        // getSelectedValue apply the same rule.
        if (!((LocationTreeModel) m_jtree.getModel()).isChildMovable(m_jtree.getModel().getRoot())) {
            if (bAllowedLocation) {
                Vector vRow = new Vector();
                // The root is wrapped in a one-element vector to match the row format addAll and
                // removeAll take.
                vRow.addElement(m_jtree.getModel().getRoot());
                returnValue.addElement(vRow);
            }
        }
        return returnValue;
    }

    /**
    	 *  This method is used to get the <code>TreeLocationType</code> currently set.
    	 *
    	 *@return the <code>TreeLocationType</code> currently set.
    	 *
    	 * @see #setFilterType(int)
    	 */
    public int getFilterType() {
        return ((LocationTreeModel) m_jtree.getModel()).getFilterType();
    }

    /**
    	 * This method is used to get the selected location from this location tree.
    	 * The location is taken only if it is an allowed location and its children
    	 * are not movable.
    	 * 
    	 * @return   selected location from this tree. If no matching location is
    	 *         selected, empty collection will be returned
    	 * 
    	 * @see 		#getAllElements()
    	 * 
    	 * @see 		#setFilterType
    	 * @see 		#getFilterType()
    	 * 
    	 */
    public Vector getSelectedElements() {
        Vector returnValue = new Vector();
        if (m_jtree.getLastSelectedPathComponent() != null) {
            boolean bAllowedLocation = ((LocationTreeModel) m_jtree.getModel()).allowedLocation(m_jtree.getLastSelectedPathComponent());
            if (!((LocationTreeModel) m_jtree.getModel()).isChildMovable(m_jtree.getLastSelectedPathComponent())) {
                if (bAllowedLocation) {
                    // Unlike getAllElements, the node is added directly, without a wrapping
                    // vector.
                    returnValue.addElement(m_jtree.getLastSelectedPathComponent());
                }
            }
        }
        return returnValue;
    }

    /**
     * This method is used to get the selected location.
     * The location is taken only if it is an allowed location and its children
     * are not movable.
     * The method returns a location object.
     *
     * @return selected location or null if none selected or doesn't match with filter
     *
     * @see #getAllElements
     *
     * @see #setFilterType
     * @see #getFilterType()
     *
     */
    public Object getSelectedValue() {
        // Null is returned both when nothing is selected and when the selection fails the filter.
        if (m_jtree.getLastSelectedPathComponent() != null) {
            boolean bAllowedLocation = ((LocationTreeModel) m_jtree.getModel()).allowedLocation(m_jtree.getLastSelectedPathComponent());
            if (!((LocationTreeModel) m_jtree.getModel()).isChildMovable(m_jtree.getLastSelectedPathComponent())) {
                if (bAllowedLocation) {
                    return m_jtree.getLastSelectedPathComponent();
                }
            }
            return null;
        }
        return null;
    }

    /**
    	 * This method is used to get the size of the tree: 0 if the root is the
    	 * "Empty" placeholder, else 1.
    	 * 
    	 * @return size of the location tree
    	 */
    public int getsize() {
        // This counts on the model's placeholder root printing as "Empty". A real location whose
        // toString gives that text also counts as 0.
        if (((LocationTreeModel) m_jtree.getModel()).getRoot().toString().equals("Empty")) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
    	 * This method is used to reload this tree. This method can be used when 
    	 * a changes is done to one of the data (say location name is modified) 
    	 * in the tree which needs to be reflected in the tree.
    	 */
    public void refresh() {
        ((LocationTreeModel) m_jtree.getModel()).refresh();
        m_jtree.validate();
        m_jtree.repaint();
    }

    /**
    	 * This method is used to remove a location(object) from the tree. After
    	 * removal the row above the previously selected row is highlighted.
    	 * 
    	 * @param oLocInfo   object to be removed from the location tree
    	 * 
    	 */
    public void remove(Object oLocInfo) {
        // The row above the selection is computed before removal. With the first row selected, pos
        // is -1. With no selection, getRowForPath returns -1, so pos is -2.
        int pos = m_jtree.getRowForPath(m_jtree.getSelectionPath()) - 1;
        ((LocationTreeModel) m_jtree.getModel()).remove(oLocInfo);
        m_jtree.setSelectionRow(pos);
        m_jtree.validate();
        m_jtree.repaint();
    }

    /**
    * This method is used to remove a collection of location given in the vector
    * passed as the parameter. Each element of the vector is a vector whose
    * first element is the location; null locations are skipped.
    *
    * @param vValue   collection of locations to be removed from the location tree
    */
    public void removeAll(Vector vValue) {
        // Each removal goes through remove(Object), so the selection moves up once per location
        // removed.
        for (int i = 0; i < vValue.size(); i++) {
            Vector vInnerList = (Vector) vValue.elementAt(i);
            if (vInnerList.elementAt(0) != null) {
                remove(vInnerList.elementAt(0));
            }
        }
    }

    /**
    	 * This method is used to remove all the location objects present in the tree.
    	 */
    public void removeAllElements() {
        ((LocationTreeModel) m_jtree.getModel()).remove(((LocationTreeModel) m_jtree.getModel()).getRoot());
        ((LocationTreeModel) m_jtree.getModel()).refresh();
    }

    /**
     * This method is used to set the filter of the tree model with the
     * passed parameter.
     * 
     * @param vValue vector containing the locations that needs to be added as filter
     */
    public void setFilter(Vector vValue) {
        ((LocationTreeModel) m_jtree.getModel()).setFilter(vValue);
    }

    /**
     * This method is used to set the <code>TreeLocationType</code> 
     * 
     * @param iTreeLocationType location type that needs to be set
     */
    public void setFilterType(int iTreeLocationType) {
        ((LocationTreeModel) m_jtree.getModel()).setFilterType(iTreeLocationType);
    }
}
