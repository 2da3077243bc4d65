package lanneria.util.location;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * TreeModel over a LocationInfo tree. Nodes whose id is a key of m_parent are hidden. getChild,
 * getChildCount and getIndexOfChild skip hidden nodes in the same way, so they stay consistent
 * with each other. The root is the node that is its own parent, and ancestor walks stop there.
 */
public class LocationTreeModel implements TreeModel {

	/**
	 * Root LocationInfo of the tree
	 */
	private LocationInfo  m_locationInfo;

	/**
	 * Handle the list of listeners
	 */
	private Vector m_vectorTreeModelListener;

	
	/**
	 * A list of the nodes that are hidden from the tree model
	 */
	private Hashtable m_parent;
	
	/**
	 * A list to filter which node can be populated
	 */
	private Hashtable m_filter;
	

	/**
	 * Placeholder node returned as root when the root itself is hidden
	 */
	private static LocationInfo  m_defaultlocationInfo;
	
	/// Enumeration for FilterType
	
	public static final int RECURSIVE = 0;
	public static final int NONRECURSIVE = 1;
	
	/**
	 * Read only by allowedLocation.
	 */
	private int m_nFilterType;
	/**
	 * The constructor of this class
	 * @param locationInfo
	 */
	public LocationTreeModel (LocationInfo locationInfo) 
	{
		super();
		m_nFilterType = RECURSIVE;
		
		m_locationInfo = locationInfo;
		m_vectorTreeModelListener = new Vector();
		// The placeholder is static, so each new model replaces the one shared by all instances.
		m_defaultlocationInfo = new LocationInfo("Empty");
		m_parent = new Hashtable();
		m_filter = new Hashtable();
	}
	
	public void add(Object  aNewObject)
	{
		LocationInfo  locationNew = (LocationInfo) aNewObject;
		
		/// if the node has been hidden, show it again
		if(m_parent.containsKey(locationNew.getLocationId()))
		{
			m_parent.remove(locationNew.getLocationId());
			reload(aNewObject);
		}
	}
	
	public void add(Object  aParentObject, Object  aNewChild)
	{
		LocationInfo  locationParent = (LocationInfo) aParentObject;
		LocationInfo  locationChild  = (LocationInfo) aNewChild;
		
		/// if the parent has been hidden, show it again, with the new child
		if(m_parent.containsKey(locationParent.getLocationId()))
		{
			m_parent.remove(locationParent.getLocationId());
			locationParent.addChildLocationInfo(locationChild);
			reload(aNewChild);
		}
		else
		{
			// A node is never added as its own child.
			if(!locationParent.equals(locationChild))
			{
				locationParent.addChildLocationInfo(locationChild);
				reload(aNewChild);
			}
		}	
	}
	
	/**
	 * @param l listener which needs to be added to the list of tree listener
	 */
	public void addTreeModelListener(TreeModelListener l) 
	{
		// A listener registered twice is kept once.
		if(!m_vectorTreeModelListener.contains(l))
			m_vectorTreeModelListener.addElement(l);
	}
	public boolean allowedLocation(Object  aChild)
	{
		LocationInfo  child  = (LocationInfo) aChild;
		boolean allowed = false;
		
		/// the node or one of its ancestors must be in the filter
		if(m_nFilterType == RECURSIVE)
		{
			// Every node on the way up must lead to a root that is its own parent; the loop stops
			// on reaching that root.
			do
			{
				if(m_filter.containsKey(child.getLocationId()))
					allowed = true;
				child = child.getParentLocationInfo();
			}while(!child.equals(child.getParentLocationInfo()));
			
			// The do-while exits before testing the root, so the root is checked here.
			if(m_filter.containsKey(child.getLocationId()))
				allowed = true;
			
			/// if no node is in the list, the whole tree will be allowed
			if(m_filter.size()<=0)
				allowed = true;
		}
		else
		{
			// In this mode an empty filter allows nothing.
			if(m_filter.containsKey(child.getLocationId()))
				allowed = true;
		}
		
		return allowed;
	}
	
	public void fireRemoveEvent(TreeModelEvent evt)
	{
		TreeModelListener l;
		for(int i=0;i<m_vectorTreeModelListener.size();i++)
		{
			l = (TreeModelListener) m_vectorTreeModelListener.elementAt(i);
			// Additions, hides and deletions are all reported as structure changes.
			l.treeStructureChanged(evt);
		}
	}
	
	/**
	 * Used to get a child from a parent, hidden children are skipped
	 * @param aParent
	 * @param index index among the visible children
	 */
	public Object getChild(Object  aParent, int index) 
	{
		LocationInfo  parent = (LocationInfo) aParent;
		Vector vectorLocationInfo  = parent.getChildLocations();
		int    size                = vectorLocationInfo.size();
		// The index counts only visible children. For children A, B, C with B hidden, index 1
		// returns C.
		int    validIndex  = -1;
		
		for(int i=0;i<size;i++)
		{
			if(!m_parent.containsKey(((LocationInfo) vectorLocationInfo.elementAt(i)).getLocationId()))
			{
				validIndex ++;
				if(validIndex == index)
					return (LocationInfo) vectorLocationInfo.elementAt(i);
			}
		}
		
		// Null when the index is past the last visible child.
		return null;
	}

	/**
	 * Used to get the count of visible children of a parent
	 * @param aParent the parent we want to find child count for
	 */
	public int getChildCount(Object  aParent) 
	{
		int countChild = 0;
		// A null parent has no children, so isLeaf(null) is true.
		if(aParent!=null)
		{	
			LocationInfo  parent = (LocationInfo) aParent;
			Vector vectorChildLocationInfo  = parent.getChildLocations();
			
			int size = vectorChildLocationInfo.size();
			for(int i=0;i<size;i++)
			{
				if(!m_parent.containsKey(((LocationInfo) vectorChildLocationInfo.elementAt(i)).getLocationId()))
					countChild++;
			}
			
			return countChild;
		}
		return countChild;
	}
	
	public int getFilterType()
	{
		return m_nFilterType;
	}
	
	
	/**
	 * This method is used to get the index of child among the visible children of the parent
	 * @param aParent the parent of the child
	 * @param aChild the child whose index is wanted
	 */
	public int getIndexOfChild(Object  aParent, Object  aChild) 
	{
		LocationInfo  parent = (LocationInfo) aParent;
		Vector vectorLocationInfo  = parent.getChildLocations();
		int validIndex = -1;
		int size         = vectorLocationInfo.size();
		for(int i=0;i<size;i++)
		{
			if(!m_parent.containsKey(((LocationInfo) vectorLocationInfo.elementAt(i)).getLocationId()))
			{
				validIndex++;
				if(vectorLocationInfo.elementAt(i).equals(aChild))
				{
					return validIndex;
				}
			}
		}
		
		// Hidden or unknown children give -1.
		return -1;
	}
	
	
	/**
	 * Get the root Object
	 */
	public Object getRoot()
	{
		
		// A hidden root is shown as the "Empty" placeholder.
		if(m_parent.containsKey(m_locationInfo.getLocationId()))
		{
			return m_defaultlocationInfo;
		}
		return m_locationInfo;
	}
	
	/**
	 * Used to check if a parent has any one or more child or not??
	 * @param aParent which parent we want to check whether it has child or not
	 */
	public boolean isChildExist(Object  aParent)
	{
		LocationInfo  parent = (LocationInfo) aParent;
		Vector vectorLocationInfo  = parent.getChildLocations();
		// Unlike getChildCount, this also counts hidden children.
		if( vectorLocationInfo == null || vectorLocationInfo.isEmpty())
			return false;
		else
			return true;
	}
	
	/**
	 * Checks whether any descendant of the parent is hidden
	 * @param aParent
	 * @return
	 */
	public boolean isChildMovable(Object  aParent)
	{
		LocationInfo  parent = (LocationInfo) aParent;
		Vector vectorLocationInfo  = parent.getChildLocations();
		for(int i=0;i<vectorLocationInfo.size();i++)
		{
			// True if a hidden node exists at any depth below the parent.
			if(m_parent.containsKey(((LocationInfo) vectorLocationInfo.elementAt(i)).getLocationId()))
				return true;
			else if(!((LocationInfo) vectorLocationInfo.elementAt(i)).getChildLocations().isEmpty())
			{
				if(isChildMovable(vectorLocationInfo.elementAt(i)))
				return true;
			}
		}
		
		return false;
	}
	/**
	 * Used to check if a child is a leaf or not???
	 * @param aNode which node we want to find is a leaf or not
	 */
	public boolean isLeaf(Object  aNode)
	{
		if(getChildCount(aNode)==0)
			return true;
		else
			return false;
	}
	
	/**
	 * Shows all hidden nodes again
	 */
	public void refresh() 
	{
		Enumeration e = m_parent.keys();
		while(e.hasMoreElements())
		{
			m_parent.remove( e.nextElement() );
		}
		reload(m_locationInfo);
	}
	/**
	 * Used to fire an event of tree structure changed
	 * 
	 * */
	public void reload(Object  aNode) 
	{
		LocationInfo node = (LocationInfo) aNode;
		Vector vectorLocationInfo = new Vector();
		// The path holds the ancestors of the node, root first, without the node itself. For C
		// under B under root R the path is [R, B]; for R itself it is [R].
		do
		{
			node = node.getParentLocationInfo();
			vectorLocationInfo.insertElementAt(node,0);
		}while(!node.equals(node.getParentLocationInfo()));
		
		Object[] path = new Object[vectorLocationInfo.size()];
		for(int i=0;i<vectorLocationInfo.size();i++)
		{
			path[i] = vectorLocationInfo.elementAt(i);
		}
		TreePath treePathInfo = new TreePath(path);
		fireRemoveEvent(new TreeModelEvent(this,treePathInfo));
	}
	
	
	/**
	 * Remove a node in the tree
	 * @param aNode the node we want to remove
	 */
	public void remove(Object  aNode)
	{
		if(aNode!=null)
			remove(aNode,false);
	}	
	
	/**
	 * Used to remove a node from a parent
	 * @param aNode which node we want to remove
	 * @param bDelete if true, the node is removed from its parent, otherwise it is only hidden
	 */
	public void remove(Object  aNode, boolean bDelete)
	{
		LocationInfo locationInfo = (LocationInfo) aNode;
		// The placeholder can be neither hidden nor deleted.
		if(!locationInfo.equals(m_defaultlocationInfo))	/// check if we removing the empty node
		{
			if(bDelete==false)	/// just add a node to the m_parent
			{
				// Hiding is keyed by id, so all nodes sharing an id are hidden together. The node
				// stays in its parent.
				m_parent.put(locationInfo.getLocationId(),locationInfo);
				reload(aNode);
			}
			else	/// delete a node from the parent
			{
				LocationInfo parent = locationInfo.getParentLocationInfo();	
				// The root is its own parent, so it is never deleted.
				if(!parent.equals(locationInfo))
				{
					parent.removeLocationInfo(locationInfo);	/// remove the node from the parent
					reload(parent);
				}
			}
		}	
	}
	
	/**
	 * Used to remove a listener form the list of TreeModelListeners
	 */
	public void removeTreeModelListener(TreeModelListener l) 
	{
		if(m_vectorTreeModelListener.contains(l))
			m_vectorTreeModelListener.removeElement(l);
	}
	
	/**
	 * 
	 * @param vectorLocationInfo the location infos allowed by the filter
	 */
	public void setFilter(Vector vectorLocationInfo)
	{
		// A null vector clears the filter; in RECURSIVE mode that allows the whole tree.
		m_filter.clear();
		
		if(vectorLocationInfo!=null)
		{	
			for(int i=0;i<vectorLocationInfo.size();i++)
			{
				LocationInfo locationInfo = (LocationInfo) vectorLocationInfo.elementAt(i);
				m_filter.put(locationInfo.getLocationId(),locationInfo);
			}
		}
	}
	
	/**
	 * 
	 * @param nType RECURSIVE or NONRECURSIVE
	 */
	public void setFilterType(int nType)
	{
		// The value is not checked, and any value other than RECURSIVE behaves as NONRECURSIVE.
		m_nFilterType = nType;
	}
	/**
	 * Used to display a component in a frame
	 */
	public static void testComponentInFrame(Component comp)
	{
		JFrame frame = new JFrame ( "Test Tree" );
		frame.setContentPane(new JScrollPane(comp));
		frame.addWindowListener(new WindowAdapter(){
			public void windowClosed(WindowEvent e)
			{
				// Closing the test frame ends the whole JVM.
				System.exit(0);
			}
			public void windowClosing(WindowEvent e)
			{
				System.exit(0);
			}
		});
		frame.setBounds(0,0,500,400);
		frame.setVisible(true);
	}
	public void valueForPathChanged(TreePath path, Object newValue)
	{
		System.out.println("valueForPathChanged: -- to be implemented");
	}
}
