package lanneria.util.location;

import lanneria.util.SqlVectorExecutor;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Abstraction of Location Info Provider. Subclasses supply the queries that read the location data
 * and the parent-child relationship; this class builds the LocationInfo hierarchy from their results.
 */

public abstract class LocationInfoProvider {
	
	/** This is the vector executor, it executes the queries given as strings.
	  */
	private SqlVectorExecutor 		m_sqlVectorExecutor;
	
	
	/** This is the tree's main root, determined while building the parent-child relationship.
	  */
	private LocationInfo 			m_locationInfoRoot = null;
 	
	/** This is the list of all LocationInfo objects keyed by location id, so that any LocationInfo can be
	  * reached directly without traversing the hierarchy.
	  */
	private Hashtable m_hashTableLocationInfo     = new Hashtable();
	
	// Vector of weak references to all listeners of location info changes.
	private Vector 	   			m_vectorListeners = new Vector();
	
	/**
	 * Default Constructor of the LocationInfoProvider. The vector executor is set separately.
	 */
	public LocationInfoProvider() {
	}

	/** This will add the location data as a child of the parent location info.
	  * @param parent current parent of the data, the root is used when null.
	  * @param data real data to be added using this function.
	  */
	public void addLocationData(LocationInfo parent, LocationData data){
		// getRoot stays null until init has found relationship rows, so a null parent needs init
		// to have run with data.
		if(parent == null){
			parent = getRoot();
		}
		LocationInfo newChild = new LocationInfo(data);
		parent.addChildLocationInfo(newChild);		
		//reinforce it by adding in HashTable of Location Info		
		m_hashTableLocationInfo.put(data.getLocationId(),newChild);
		// Listeners are told only after the child is in both the tree and the id table, so they
		// can look it up by id.
		fireLocationAdded(parent,newChild);
	}
	
	/**
	 * This method adds some location data to the parent with the given id.
	 * @param strId id of the parent location
	 * @param data  location data to be added.
	 */
	public void addLocationData(String strId, LocationData data){
		// An unknown id also gives a null parent, so the data goes under the root, as it does for
		// a null id.
		LocationInfo parent = getLocationInfo(strId);
		addLocationData(parent, data);
	}
	
	
	/**
	 * This method will add the LocationHierarchyListener so that it gets notified of changes in the location hierarchy.
	 * The listener is held by a weak reference.
	 * @param locationHierarchyListener listener which we need to add.
	 */
	public void addLocationHierarchyListener(LocationHierarchyListener locationHierarchyListener){
		// The listener is held weakly, so the caller must keep its own reference or the listener
		// is dropped at the next fire. Duplicates are not checked, so a listener added twice is
		// notified twice.
		m_vectorListeners.add(new WeakReference(locationHierarchyListener));
	}
	/** This is to clone the Location Info tree. Note that this cloning can be cloning of any LocationInfo not only the root.
	  * @param locationInfo
	  * @return
	  */
	public LocationInfo cloneLocationInfoTree(LocationInfo locationInfo){
		return locationInfo.cloneTree();
	}
	
	/**
	 * to get the Vector of all rows on all columns of for directly Executing the query.
	 * @return Vector containing the result of all the columns as 
	 * or null in case it fails for some reason.
	 */
	protected Vector executeQuery(String strQuery) 
	{
		// Any exception from the executor, including one raised when no executor is set, is
		// printed and swallowed. Callers see only null.
		Vector result = null;
		try {
			result = m_sqlVectorExecutor.executeSqlVector(strQuery);
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
	/** This is to fire an event of an added location info. Listeners that have been garbage collected are removed.
	  * @param parentLocationInfo parent location info the child was added to
	  * @param addedChildLocationInfo added child info
	  */
	public void fireLocationAdded(LocationInfo parentLocationInfo,LocationInfo addedChildLocationInfo){
		// Collected listeners are removed through the iterator. A listener that adds or removes
		// listeners from inside its callback makes the next step of this Vector iterator throw
		// ConcurrentModificationException.
		Iterator iterHashListener = m_vectorListeners.iterator();
		while(iterHashListener.hasNext())
		{

			// Only WeakReference instances are ever added, so the cast cannot fail.
			Reference wref  = (WeakReference)iterHashListener.next();
			if( wref != null){
				LocationHierarchyListener listener = (LocationHierarchyListener)wref.get();
				if(listener != null){
					listener.locationAdded(parentLocationInfo, addedChildLocationInfo);
				}
				else {
					iterHashListener.remove();
				}
			}
		}
	}	
	/** This is to fire an event of a deleted location info
	  * 
	  * @param parentLocationInfo
	  * @param deletedChildLocationInfo
	  */
	public void fireLocationDeleted(LocationInfo parentLocationInfo, LocationInfo deletedChildLocationInfo){
		// Same cleanup rule as fireLocationAdded.
		Iterator iterHashListener = m_vectorListeners.iterator();
		while(iterHashListener.hasNext()){
			Reference wref  = (WeakReference)iterHashListener.next();
			if( wref != null){
				LocationHierarchyListener listener = (LocationHierarchyListener)wref.get();
				if(listener != null){
					listener.locationDeleted(parentLocationInfo, deletedChildLocationInfo);
				}
				else {
					iterHashListener.remove();
				}
			}
		}
	}
	/**
	 * These functions must be overridden by the subclasses, because the structure of the database can not be predicted here.
	 * @return returns the query which will execute returning vector for the location data. Each row must hold
	 * the fields from which getNewLocationData builds the LocationData.
	 */
	protected abstract String getLocationDataQuery();	
	
	/**
	 * returns the Vector of all the rows of the location data query.
	 * @return data result for the location data, or null on failure.
	 */
	protected Vector getLocationDataVector(){
		return executeQuery(getLocationDataQuery());
	}
	
	/**
	 * 
	 * @return returns the query which will execute returning vector for the location Id and its parent ID.
	 */
	protected abstract String getLocationIdParentIdQuery();
	
	protected Vector getLocationIdParentIdVector(){
		return executeQuery(getLocationIdParentIdQuery());
	}	
	/** This is to get the location info of the given string ID; null gives the root.
	  * @param strLocationId string id of the location
	  * @return the location info, or null if none is known.
	  */
	public LocationInfo getLocationInfo(String strLocationId){
		LocationInfo locationInfo = null;
		if(strLocationId == null){
			locationInfo = m_locationInfoRoot;
		}
		else{
			// Only the lookup key is trimmed. Ids are stored as given, so an id stored with
			// surrounding spaces is never found here.
			String strId = strLocationId.trim();
			locationInfo = (LocationInfo) m_hashTableLocationInfo.get(strId);
		}
		return locationInfo;
	}
	/**
	 * Creates the location data from one row of data returned by the executor.
	 * @param vectorData data from the executor
	 * @return new Location data
	 */
	protected abstract LocationData getNewLocationData(Vector vectorData);

	/**
	 * @param locationData
	 * @return location info which we create with this location Data.
	 */
	protected LocationInfo getNewLocationInfo(LocationData locationData){
		return new LocationInfo(locationData);
	}
	/**
	 * @param strLocationId string id for which the location info needs to be created, used for ids without location data.
	 * @return
	 */
	protected LocationInfo getNewLocationInfo(String strLocationId){
		return new LocationInfo(strLocationId);	
	}
	

	
	/**
	 * This simply returns the root of the location info hierarchy.
	 * @return root location info.
	 */
	public LocationInfo getRoot(){
		return getLocationInfo(null);
	}
		
	/**
	 * @return
	 */
	public SqlVectorExecutor getVectorExecutor(){
		return m_sqlVectorExecutor;
	}
	/**
	 * The location data must be read first, so the relationship pass links the LocationInfo
	 * objects that carry data. In the other order the tree would hold bare id-only nodes, and the
	 * table would then be overwritten with unlinked ones.
	 */
	public void init(){
		initLocationData();
		initParentChildRelationship();
	}
	/**
	 * Reads all location data and creates a location info for each of them.
	 */
	protected void initLocationData(){
		// A failed query leaves the table unchanged.
		Vector locationDataVector = getLocationDataVector();
		if(locationDataVector == null){
			
			return;
		}
		//iterate , on all the elements initialize the location info.
		Enumeration enumLocationDatas = locationDataVector.elements();
		while (enumLocationDatas.hasMoreElements()) {
			LocationData newLocationData = getNewLocationData((Vector) enumLocationDatas.nextElement());
			LocationInfo newLocationInfo = getNewLocationInfo(newLocationData);
			// A duplicate id replaces the earlier entry in the table.
			m_hashTableLocationInfo.put(newLocationData.getLocationId(),newLocationInfo);
		}
	}
	/**
	 * This is the function for the parent and child relationship, it also sets the root.
	 */
	protected void initParentChildRelationship(){
		// The root is reset on every call, but the id table is not, so a second run reuses the
		// existing objects.
		Vector locationVector = getLocationIdParentIdVector();
		m_locationInfoRoot = null;
		if ((locationVector == null)||(locationVector.isEmpty())) { // no relationship data, the root stays null
			return;
		}
		
		Enumeration enumLocationData = locationVector.elements();		
		if (!enumLocationData.hasMoreElements()) {
			m_locationInfoRoot = new LocationInfo();	
		}
		while (enumLocationData.hasMoreElements()) {
			// Each row holds the child id at index 0 and the parent id at index 1, both as String.
			Vector rowVector = (Vector) enumLocationData.nextElement();
			//each row hence is a vector of strings.
			//get the child first
			
			String strChildId = (String) (rowVector.elementAt(0));
			// get the parent
			String strParentId = (String) (rowVector.elementAt(1));
			
			//get the parent
			LocationInfo parentLocationInfo = (LocationInfo) m_hashTableLocationInfo.get(strParentId);
			// A parent with no data row still gets an id-only node, so the hierarchy can be built.
			if (parentLocationInfo == null) {
				parentLocationInfo= getNewLocationInfo(strParentId);
				m_hashTableLocationInfo.put(strParentId,parentLocationInfo);
			}
			//get the child information
			LocationInfo childLocationInfo = (LocationInfo) m_hashTableLocationInfo.get(strChildId);
			if (childLocationInfo == null) {
				childLocationInfo= getNewLocationInfo(strChildId);
				m_hashTableLocationInfo.put(strChildId,childLocationInfo);
			}
			// check if the child exists
			if (!parentLocationInfo.hasChild(strChildId)) {
				parentLocationInfo.addChildLocationInfo(childLocationInfo);
			}
			// the root is found as we go on
			if (m_locationInfoRoot == null){
				// The first row's parent is the first guess for the root, and later rows move it
				// upward. For rows (B,A) then (A,R), the root is A after the first row and R after
				// the second.
				m_locationInfoRoot = parentLocationInfo;
			}
			else {
				// if the current root is this child, its parent becomes the root; if it is this parent, the parent's parent does
				if (m_locationInfoRoot.equals(childLocationInfo)) {
					m_locationInfoRoot = parentLocationInfo;
				}
				else if (m_locationInfoRoot.equals(parentLocationInfo)){
					m_locationInfoRoot = parentLocationInfo.getParentLocationInfo();
				}
				
			}
		} // end of the main while loop for the set of data.
		
		
	}
	
	/**
	 * This method moves the location info under a new parent.
	 * @param locationInfo location info to be moved
	 * @param locationInfoParent
	 */
	public void moveLocationInfo(LocationInfo locationInfo,LocationInfo locationInfoParent){
		// No listener is notified of the move, and the id table is left as it is.
		locationInfoParent.addChildLocationInfo(locationInfo);
	}
	
	/** This function removes the location hierarchy listener.
	  * @param locationHierarchyListener listener which we need to remove.
	  */
	public void removeLocationHierarchyListener(LocationHierarchyListener locationHierarchyListener){
		
	}
	/** This function removes the location info from its parent and notifies the listeners.
	  * @param locationInfoMovedItem location info to be removed
	  * @param bIsHardDelete
	  */
	public void removeLocationInfo(LocationInfo locationInfoMovedItem, boolean bIsHardDelete){
		// The root is its own parent. For it nothing is detached or unmapped, yet the deleted
		// event still fires with the parent equal to the child.
		LocationInfo parent = locationInfoMovedItem.getParentLocationInfo();
		if(locationInfoMovedItem!=parent){
			parent.removeLocationInfo(locationInfoMovedItem);
			// Only this node's id is unmapped; its descendants stay in the table.
			m_hashTableLocationInfo.remove(locationInfoMovedItem.getLocationId());

		}
		fireLocationDeleted(parent, locationInfoMovedItem);
	}
	
	/**
	 * Must be set before init, because the queries run through it.
	 */
	public void setVectorExecutor(SqlVectorExecutor sqlVectorExecutor){
		m_sqlVectorExecutor = sqlVectorExecutor;
	}
}
