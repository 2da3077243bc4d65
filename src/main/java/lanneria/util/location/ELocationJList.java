package lanneria.util.location;

import lanneria.gui.AbstractJList;

import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

/**
 * This class represents the location list which is linked to the default
 * list class
 *
 * {@link javax.swing.JList}
 *
 */
public class ELocationJList extends AbstractJList {

    /**
     * This is the constructor for the wrapped ELocationJList class.
     *
     * @param locList the list on which all the operations should be performed
     */
    public ELocationJList(JList locList) {
        super(locList);
        // Every method here casts getModel() to DefaultListModel, so setting a different model
        // elsewhere makes them throw.
        setModel(new DefaultListModel());
    }

    /**
     * This method is used to add the object(location) to the list. If the
     * list is enabled and the added location is the only one, it will be
     * highlighted. If the object passed is null, null will be added to the
     * list.
     *
     * @param oLocInfo the location object to be added
     */
    public void add(Object oLocInfo) {
        ((DefaultListModel) m_jlist.getModel()).addElement(oLocInfo);
        // Only the first element ever added is auto-selected, and only while the list is enabled.
        // Later adds keep the current selection.
        if (isEnabled()) {
            if (((DefaultListModel) m_jlist.getModel()).size() == 1) {
                m_jlist.setSelectedValue(((DefaultListModel) m_jlist.getModel()).elementAt(0), true);
            }
        }
    }

    /**
     * This method is used to add a vector of locations that is passed to the
     * list.
     *
     * @param vValue the vector of locations to be added to the list
     */
    public void addAll(Vector vValue) {
        // setData appends and does not clear. Calling addAll twice with the same data lists each
        // location twice.
        setData(vValue);
        m_jlist.validate();
        m_jlist.repaint();
    }

    /**
     * This method is used to remove a particular location object from the
     * list (based on the index specified).
     *
     * @param iIndex index of the location to be removed
     */
    public void remove(int iIndex) {
        ((DefaultListModel) m_jlist.getModel()).remove(iIndex);
    }

    /**
     * This method is used to remove a location(object) from the list. After
     * removal the element at the previously selected index is highlighted, or
     * the last element if the selection was past the end of the list. If the
     * object passed is null nothing is done.
     *
     * @param oLocInfo the location object to be removed
     */
    public void remove(Object oLocInfo) {
        // The selected index is read before removal so the same position can be reselected.
        int pos = m_jlist.getSelectedIndex();
        if (oLocInfo == null) {
            return;
        }
        ((DefaultListModel) m_jlist.getModel()).removeElement(oLocInfo);
        int size = ((DefaultListModel) m_jlist.getModel()).size();
        // Example: row 2 of 3 is selected and one element is removed. The size becomes 2, pos
        // equals size, so row 1 is selected. If the list empties, nothing is selected.
        if (pos >= 0 && size > 0) {
            if (pos == size && pos != 0) {
                pos--;
            }
            m_jlist.setSelectedValue(((DefaultListModel) m_jlist.getModel()).elementAt(pos), true);
        }
    }

    /**
     * This method is used to remove locations from the list. The locations
     * present in the vector passed as the parameter will be removed from the
     * list. If passed parameter is null or an empty list, no location will be
     * removed from the list.
     *
     * @param vValue the vector of locations to be removed from the list
     */
    public void removeAll(Vector vValue) {
        if (vValue == null) {
            return;
        }
        int size = vValue.size();
        for (int iIndex = 0; iIndex < size; iIndex++) {
            // Each element is a vector holding the location at index 0. Null or empty inner
            // vectors are skipped.
            Vector vInnerList = (Vector) vValue.elementAt(iIndex);
            if (vInnerList != null && vInnerList.size() > 0) {
                ((DefaultListModel) m_jlist.getModel()).removeElement(vInnerList.elementAt(0));
            }
        }
    }

    /**
     * This method is used to remove all locations from the list.
     */
    public void removeAllElements() {
        ((DefaultListModel) m_jlist.getModel()).removeAllElements();
    }

    /**
     * This method is used to add the passed locations to the list data. The
     * first element of the list will be highlighted.
     *
     * @param vValue list to be set in the location list
     */
    public void setData(Vector vValue) {
        int size = vValue.size();
        for (int iIndex = 0; iIndex < size; iIndex++) {
            // Unlike removeAll, inner vectors are not checked here. A null vValue or null inner
            // vector throws NullPointerException, and an empty one throws
            // ArrayIndexOutOfBoundsException.
            Vector innerList = (Vector) vValue.elementAt(iIndex);
            ((DefaultListModel) m_jlist.getModel()).addElement(innerList.elementAt(0));
            if (iIndex == 0) {
                // This selects model element 0, the first item overall. If the list already held
                // items, that is not the one just added.
                m_jlist.setSelectedValue(((DefaultListModel) m_jlist.getModel()).elementAt(0), true);
            }
        }
    }

    /**
     * Sets the renderer telling how the location will be displayed.
     */
    public void setRenderer(DefaultLocationListCellRenderer locRenderer) {
        m_jlist.setCellRenderer(locRenderer);
    }
}
