/*
 * Builds an in-memory location tree. Each node wraps one LocationData and keeps its parent link,
 * an ordered child vector and a hashtable of the same children keyed by id. A node whose parent
 * field points to itself has no parent, and every constructor starts that way.
 * addChildLocationInfo and setParentLocationInfo keep both ends of a link in step by calling each
 * other with the flag false, so neither call bounces back. Node equality uses LocationData
 * equality, which compares ids ignoring case.
 */
package lanneria.util.location;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class LocationInfo implements Serializable {
    public static final String DEFAULT_LOCATION_ID
        = LocationData.DEFAULT_LOCATION_ID;
    private LocationData m_locationData;
    private LocationInfo m_parentLocation;
    /**
     * Children in insertion order. This vector is used for printing, filtering and traversal.
     */
    private Vector m_vChildLocations;    
    /**
     * A scratch buffer reused by every getAllChildLocations call.
     */
    private Vector m_vAllChildren;	
    /**
     * Holds the same children as m_vChildLocations, keyed by exact id, for hasChild lookups.
     */
    private Hashtable m_hashTableChildLocations;

    public LocationInfo() {
        this(DEFAULT_LOCATION_ID);
    }

    public LocationInfo(LocationData locationData) {
        m_locationData = locationData;
        // A node is its own parent when it has none. The tree methods test this with != this
        // rather than with null.
        m_parentLocation = this;
        m_vChildLocations = new Vector();
           m_vAllChildren = new Vector();
        m_hashTableChildLocations = new Hashtable();
    }

    public LocationInfo(String locationId) {
        this(new LocationData(locationId));
    }

    public void addChildLocationInfo(LocationInfo childLI) {
        addChildLocationInfo(childLI, true);
    }

    protected void addChildLocationInfo(LocationInfo childLI, boolean setParentLinks) {
        // Adding a node to itself is ignored. Adding a duplicate is also ignored, where contains
        // uses equals, so any node with the same id ignoring case counts.
        if (childLI != this && !(m_vChildLocations.contains(childLI))) {
            // A single child equal to new LocationInfo(), meaning id DEFAULT_LOCATION_ID ignoring
            // case, is a placeholder. It is removed before a real child is added.
            if (m_vChildLocations.size() == 1 
                && m_vChildLocations.elementAt(0).equals(new LocationInfo())) {
                removeLocationInfo((LocationInfo) m_vChildLocations.elementAt(0));
            }

            // The child is first detached from its current parent; a parentless child points to
            // itself and is skipped. When setParentLinks is true, the removal resets the child's
            // parent to itself, and the lines below then point it at this node.
            LocationInfo parentLocationInfo = childLI.getParentLocationInfo();
            if (parentLocationInfo != childLI) {
                parentLocationInfo.removeLocationInfo(childLI, setParentLinks);
            }
            m_vChildLocations.addElement(childLI);
            m_hashTableChildLocations.put(
                childLI.getLocationId(), 
                childLI
                );
            // The false flag stops the child from calling addChildLocationInfo back on this node.
            if (setParentLinks) {
                childLI.setParentLocationInfo(this, false);
            }
        }
    }

    public LocationInfo cloneTree() {
        System.out.println("LocationInfo::cloneTree to be implemented");
        return null;
    }

    /**
     * Takes LocationInfo object to compare with.
     * @param obj LocationInfo Object for comparing.
     * @return boolean true if both hold equal location data, else false.
     */ 

    public boolean equals(Object obj)
    {
        boolean boolResultEqual = false;
        if(
            (obj != null)
            &&
            (obj instanceof LocationInfo)
        )
        {
            LocationInfo locationInfo = (LocationInfo)obj;
            boolResultEqual = this.m_locationData.equals(locationInfo.getLocationData());
        }
        return boolResultEqual;
    }    
      
    /**
     * Clears the shared buffer, then fills it with the ids of locInfo and all its descendants in
     * depth-first pre-order. For root R with children A (which has child C) and B, the result is
     * [R, A, C, B]. The same Vector object is returned each time, so a later call overwrites what
     * an earlier caller holds.
     */
    public Vector getAllChildLocations(LocationInfo locInfo){
        
        if(!m_vAllChildren.isEmpty()){
            m_vAllChildren.removeAllElements();
        }
        
        getAllChildrenVector(locInfo);
        return m_vAllChildren;
    }    
      
    protected LocationInfo getAllChildrenVector(LocationInfo locationInfo){


        // recursive function
        LocationInfo retval = locationInfo;

        m_vAllChildren.addElement(locationInfo.getLocationId());
        Enumeration enumeration = (locationInfo.getChildLocations()).elements();
        LocationInfo inner;
        while (enumeration.hasMoreElements()) {
            inner = (LocationInfo)enumeration.nextElement();

            // Skips the receiving node if it appears among the children being walked.
            if ((inner != this)){


                inner = getAllChildrenVector(inner);
                if(! m_vAllChildren.contains(inner.getLocationId())){
                    m_vAllChildren.addElement(inner.getLocationId());
                }
            }
        }

        return retval;
     }

    public Vector getChildLocations() {
        return m_vChildLocations;
    }

    /**
     * Returns a new vector with only the direct children whose LocationData type matches. The
     * result is empty, not null, when none match.
     */
    public Vector getChildLocationsByType(char locationType) {
        Vector filteredChildVector = new Vector();
        if (m_vChildLocations != null) {
            Iterator iterator = m_vChildLocations.iterator();
            while (iterator.hasNext()) {
                LocationInfo locationInfo = ((LocationInfo)iterator.next());
                if (locationInfo.getLocationData().getLocationType() == locationType) {
                    filteredChildVector.add(locationInfo);
                }
            }
            return filteredChildVector;
        } else {
            return filteredChildVector;
        }
    }

    public LocationData getLocationData() {
        return m_locationData;
    }

    public String getLocationId() {
        return m_locationData.getLocationId();
    }


    /**
     * Returns this node itself, not null, when there is no parent.
     */
    public LocationInfo getParentLocationInfo() {
        return m_parentLocation;
    }

    /**
     * An exact-case key lookup, unlike equals, which ignores case.
     */
    public boolean hasChild(String locationId) {
        return m_hashTableChildLocations.containsKey(locationId);
    }

    /**
     * Decided from the ids in LocationData, not from the parent link held in the tree.
     */
    public boolean isRootLocation() {
        String currentId = getLocationId();
        String parentId = getLocationData().getParentLocationId();
        boolean isRoot = false;
        if (currentId != null && parentId != null) {
            isRoot = currentId.equals(parentId);
        }
        return isRoot;
    }

    public void printTree() {
        printTree("---");
    }

    public void printTree(String indentString) {
        System.out.println("LocationInfo:");
        printTree("", indentString);
    }

    /**
     * Prints one id per line, and each level adds "|" plus indentString to the prefix. With the
     * default "---" the lines are "R", "|---A", "|---|---C".
     */
    public void printTree(String sPrefix, String indentString) {
        System.out.println(sPrefix + getLocationData().getLocationId());
        Enumeration enumeration = m_vChildLocations.elements();
        LocationInfo childLocationInfo;
        while (enumeration.hasMoreElements()) {
            childLocationInfo = (LocationInfo)enumeration.nextElement();
            if (childLocationInfo != this) {
                childLocationInfo.printTree(
                    (sPrefix + "|" + indentString), 
                    indentString
                    );
            }
        }
    }

    public void removeLocationInfo(LocationInfo locationInfo) {
        removeLocationInfo(locationInfo,true);
    }

    /**
     * When the flag is true, the removed child is reset to parentless. When it is false, the
     * child's parent link is left for the caller to set. Nothing happens if the node is not a
     * child.
     */
    public void removeLocationInfo(LocationInfo locationInfo,boolean insertIntoTree) {
        if (m_vChildLocations.contains(locationInfo)) {
            m_vChildLocations.removeElement(locationInfo);
            m_hashTableChildLocations.remove(locationInfo.getLocationId());
            if (insertIntoTree) {
                locationInfo.setParentLocationInfo(null, false);
            }
        }
    }



    public void setChildLocationId(Vector childLocationInfoVector) {
        setChildLocationId(childLocationInfoVector, true);
    }

    /**
     * Stores the caller's Vector itself, so later changes made through it change this node's
     * children; null becomes an empty vector. The false flag on each child stops it from adding
     * itself back into the vector being enumerated.
     */
    protected void setChildLocationId(
        Vector childLocationInfoVector, 
        boolean insertIntoTree
        ) {
        if (childLocationInfoVector == null) {
            childLocationInfoVector = new Vector();
        }
        m_vChildLocations = childLocationInfoVector;
        Enumeration enumeration = m_vChildLocations.elements();
        LocationInfo childLI;
        while (enumeration.hasMoreElements()) {
            childLI = (LocationInfo)enumeration.nextElement();
            if (childLI != this) {
                m_hashTableChildLocations.put(
                    childLI.getLocationId(), 
                    childLI
                    );
                if (insertIntoTree) {
                    childLI.setParentLocationInfo(this, false);
                }
            }
        }
    }


    public void setLocationData(LocationData locationData) {
        m_locationData = locationData;
    }


    public void setParentLocationInfo(LocationInfo parentLI) {
        setParentLocationInfo(parentLI, true);
    }

    /**
     * Does nothing when the parent is unchanged, and null means parentless. The field is set
     * before the calls, so the new parent's addChildLocationInfo sees itself as the current parent
     * and its detach step finds nothing. The old parent is therefore detached explicitly here, and
     * the false flags stop either side from calling back.
     */
    protected void setParentLocationInfo(
        LocationInfo parentLI, 
        boolean insertIntoTree
        ) {
        if (parentLI != m_parentLocation) {

            LocationInfo oldParent = m_parentLocation;
            if (parentLI == null) {
                m_parentLocation = this;
            } else {
                m_parentLocation = parentLI;
            }
            if (insertIntoTree) {
                if (oldParent != this) {
                    oldParent.removeLocationInfo(this, false);
                }
                if (m_parentLocation != this) {
                    m_parentLocation.addChildLocationInfo(this, false);
                }
            }
        }
    }


    /**
     * Uses the LocationData text, which holds only the id and active flag.
     */
    public String toString() {
        return m_locationData.toString();
    }

}
