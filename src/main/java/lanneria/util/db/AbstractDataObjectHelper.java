package lanneria.util.db;

import lanneria.util.ResultObject;
import lanneria.util.db.resultconvertor.AbstractQueryResultConverterHelper;
import lanneria.util.db.resultconvertor.AbstractQueryResultToMapWithCollectionConverter;
import lanneria.util.db.resultconvertor.IQueryResultConverter;
import lanneria.util.db.resultconvertor.IQueryResultConverterHelper;
import lanneria.util.log.ILogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public abstract class AbstractDataObjectHelper extends DBHelper implements IMasterDBHelper {

	/**
	 * <description>Whether the full View-Base Query is created, including the master-detail<br>
	 * 				group-by condition. By default it is <code>true</code>.
	 * </description>
	 */
	private boolean m_bCreateWholeViewBaseQuery = true;
	
	/**
	 * @param reader the reader that will enable access to the data
	 * @param logger the logger to use
	 */
	public AbstractDataObjectHelper(RemoteReader reader,ILogger logger) {
		super(reader,logger);
		
	}

	
	/**
	 * @param dBContext the DBContext that will enable access to the data
	 */
	public AbstractDataObjectHelper(IDBContext dBContext) {
		super(dBContext);
		
	}
	/**
	 * <description> The reader enables us to access data</description>
	 * @param reader the reader that will enable access to the data
	 */
	public AbstractDataObjectHelper(RemoteReader reader) {
		super(reader);		
	}
	
	protected String getOrderByClause()
	{
		return " order by ";
	}
	
	protected String getGroupByClause()
	{
		return " group by ";
	}
	
	protected String getHavingClause()
	{
		return " having ";
	}
	
	protected String getFromClause()
	{
		return " from ";
	}
	
	/** 
	 * the deleteAll() method deletes the business objects of each collection 
	 * in the collection passed as parameter. 
	 * Operation is aborted on the first deletion failure and 
	 * entire set of deletions are rolled back.
	 * 
	 * @param obsColl Collection of collections of business objects to delete
	 * @return int Total number of business objects deleted, or -1 if deletion failed.
	 */
	public int deleteAll(Collection obsColl){
		int iOverallNoOfRowsDel = 0;
		boolean bSuccess = false;
		
		beginTransaction();
		
		try{
			for(Iterator objIter=obsColl.iterator();objIter.hasNext();){
				int iKeyVal = delete((Collection)objIter.next());
				if( iKeyVal >= 0 ){
					iOverallNoOfRowsDel += iKeyVal;
				} else {
					iOverallNoOfRowsDel = -1;
					break;
				}
			}
			
			// final determination of success: no collection failed.
			bSuccess = (iOverallNoOfRowsDel >= 0);
		} finally {
			if( !bSuccess ){
				iOverallNoOfRowsDel = -1;
			}
			endTransaction(bSuccess);
		}
		
		return iOverallNoOfRowsDel;
	}
	
	/** 
	 * the delete() method executes all the delete sqls, 
	 * corresponding to the collection of business objects passed as parameter. 
	 * Operation is aborted on the first deletion failure and 
	 * entire set of deletions are rolled back.
	 * 
	 * @param obsColl Collection of business objects to delete
	 * @return Number of business objects deleted, 0 if there was nothing to delete,
	 * otherwise -1 if deletion failed.
	 */
	public int delete(Collection obsColl){
		
		int iNoOfRowsDel = 0;
		Collection deleteSQLs = getDeleteSqls(obsColl);
		boolean bSuccess = false;
		int iNoOfRowsChanged = 0;
		if(! deleteSQLs.isEmpty()) {
			Iterator deleteSQLIter = deleteSQLs.iterator();
			beginTransaction();
			try{
				while(deleteSQLIter.hasNext()) {
					String sDeleteStmt = (String)deleteSQLIter.next();
					int iWhereIndex = sDeleteStmt.toLowerCase().indexOf("where");
					iNoOfRowsChanged = fireUpdate(sDeleteStmt);

					if( iNoOfRowsChanged < 0 ){
						break;
					}
					iNoOfRowsDel++;
				}
				bSuccess = (deleteSQLs.size() == iNoOfRowsDel);
				if( bSuccess ){
					iNoOfRowsDel = obsColl.size();
				}
			} finally {

				if( !bSuccess ){
					iNoOfRowsDel = -1;
				}
				endTransaction(bSuccess);
			}
		}
		
		return iNoOfRowsDel;
	}
	
	protected abstract String getDeleteSql(Collection obsColl);
	
	
	/**
	 * the getDeleteSqls() method returns a collection of String. 
	 * Each string element in the collection contains a delete sql string. 
	 * If no delete SQL needs to be executed, 
	 * an empty collection of String is returned.
	 * Default implementation returns the result of getDeleteSql(), if not null.
	 * 
	 * @param obsColl
	 * @return
	 */
	protected Collection getDeleteSqls(Collection obsColl) {
		Collection deleteSQLs = new Vector();
		
		debugln("PENDING: AbstractDataObjectHelper::getDeleteSqls() method to be implemented in "+ getClass().getName());
		
		String deleteSql = getDeleteSql(obsColl);
		if (deleteSql!=null) {
			deleteSQLs.add(deleteSql);
		}
		
		return deleteSQLs;
	}
	
	public Collection getAllViewCollection(){
		
		return getAllViewCollection(getNewViewQueryResultHelper());
	}
	protected Collection getAllViewCollection(IQueryResultConverterHelper helper){
		return helper.getAllDataCollection();
	}
	/**
	 * Returns all records through the given converter.
	 * 
	 * @param helper
	 * @return
	 */
	protected Collection getAllViewCollection(IQueryResultConverter helper){
		
		return (Collection)helper.getAllData();
	}
	
	public Map getAllViewMap(){
		return getAllDataMap(getNewViewQueryResultHelper());
	}
	

	/**
	 * <description>The getViewCollectionWithCondition returns a collection of business Objects that satisfy some
	 * criteria. Creates the View Query</description>
	 * @param sConditionStr
	 * @return
	 */
	protected Collection getViewCollectionWithCondition(String sConditionStr){

		Collection newDataCollection = null; 
		StringBuffer sbQuery = new StringBuffer();
		sbQuery.append(sConditionStr);
		
		// the group-by condition is appended here, so the view base query must not add it again
		if(isMasterDetailViewSupported()) {
			
			m_bCreateWholeViewBaseQuery = false;
			
			sbQuery.append(" ");
			sbQuery.append(getViewMasterDetailGroupByCondition());
		}
		
		newDataCollection = getCollectionWithCondition(getNewViewQueryResultHelper(),sbQuery.toString());
		
		m_bCreateWholeViewBaseQuery = true;
		
		
		return newDataCollection;
	}


	
	/**
	 * <description>The method helps in getting the Order by clause for the View Query..</description>
	 * @return
	 */
	protected String getViewOrderByColumns() {
		return getViewGroupByColumns();
	}
	
	/**
	 * <description> Default value is always getViewBaseSelectParams()</description>
	 * @return
	 */
	protected String getViewGroupByColumns() {
		return getViewBaseSelectParams();
	}
	/**
	 * <description> Default value is always null..</description>
	 * @return
	 */
	protected String getViewHavingCondition() {
		return null;
	}
	
	/**
	 * <description> Decides whether the group-by, order-by and having clauses are added to the View-Base Query.</description>
	 * @return
	 */
	protected boolean shouldApplyViewGroupBy() {
		return false;
	}
	
	/**
	 * <description> Condition appended to master-detail view queries. Default value is empty.</description>
	 * @return
	 */
	protected String getViewMasterDetailGroupByCondition() {
		return "";
	}
	
	
	protected abstract Object getNewObject();
	
	/**
	 * <description>return the New View Object..</description>
	 * @return
	 */
	protected Object getNewViewObject(){
		
		debugln("["+getClass().getName()+"] Using default getNewViewObject to be implemented..");
		return getNewObject();
	}
	
	protected abstract Object makeObject(Object obData, Iterator detailDataIter);
	
	/**
	 * <description>Default Implementation using makeObject(Object, Iterator)</description>
	 * @param data Master Detail object
	 * @param detailDataIter Detail records in case of View
	 * @return
	 */
	protected Object makeViewObject(Object data, Iterator detailDataIter) {
		debugln("["+getClass().getName()+"] Using default makeViewObject to be implemented..");
		
		return makeObject(data, detailDataIter);
	}
	
	
	
	/**
	 * <description>Default implementation returns the given object unchanged</description>
	 * @param obData
	 * 
	 * @param detailDataIter Iteration for the detail Records Object
	 * 
	 * @return
	 */
	protected Object makeViewDetailObject(Object obData, Iterator detailDataIter) {
		if(isMasterDetailViewSupported()) {
			debugln("["+getClass().getName()+"] Using default makeViewDetailObject to be implemented..");
		}
		return obData;
	}
	
	protected Object getKey(Object ob) {
		System.out.println("TODO: getKey to be implemented in " + getClass().getName());
		return null;
	}
	
	protected abstract String getUpdateSql(Object obData);

	/**
	 * the getUpdateSqls() method returns a collection of String. 
	 * Each string element in the collection contains an update sql string. 
	 * If no update SQL needs to be executed, 
	 * an empty collection of String is returned.
	 * 
	 * @param obData
	 * @return
	 */
	protected Collection getUpdateSqls(Object obData) {
		Collection updateSQLs = new Vector();
		
		debugln("PENDING: AbstractDataObjectHelper::getUpdateSqls() method to be implemented in "+ getClass().getName());
		
		String updateSql = getUpdateSql(obData);
		if (updateSql!=null) {
			updateSQLs.add(updateSql);
		}
		
		return updateSQLs;
	}
	
		
	protected abstract String getInsertSql(Object obData);
	/**
	 * the getInsertSqls() method returns a collection of String. 
	 * Each string element in the collection contains an insert sql string. 
	 * If no insert SQL needs to be executed, 
	 * an empty collection of String is returned.
	 * 
	 * @param obData
	 * @return
	 */
	protected Collection getInsertSqls(Object obData) {
		Collection insertSQLs = new Vector();
		
		debugln("PENDING: AbstractDataObjectHelper::getInsertSqls() method to be implemented in "+ getClass().getName());
		
		String insertSql = getInsertSql(obData);
		if (insertSql!=null) {
			insertSQLs.add(insertSql);
		}
		
		return insertSQLs;
	}
	
	/** 
	 * the insert() method inserts all the business objects 
	 * of the collection passed as parameter. 
	 * Operation is aborted on the first insertion failure and 
	 * entire set of insertions are rolled back.
	 * 
	 * @param obsColl Collection of business objects to insert
	 * @return ResultObject with the number of business objects inserted, 
	 * or -1 if insertion failed.
	 */
	public ResultObject insert(Collection obsColl){
		boolean bSuccess = false;
		int iNoOfObsAdded = 0;
		beginTransaction();
		Iterator iter = obsColl.iterator();
		try {
			while(iter.hasNext() && insert(iter.next()).getErrorCode() > 0) {
				iNoOfObsAdded++;
			}
			
			// final determination of success.
			bSuccess = (obsColl.size()==iNoOfObsAdded);
		} finally {
			if( !bSuccess ){
				iNoOfObsAdded = -1;
			}
			endTransaction(bSuccess);
		}
		
		return new ResultObject(iNoOfObsAdded, obsColl);
	}


	
	public ResultObject insert(Object obdata){
		
		int iNoOfRowsChanged = -1;
		ResultObject cstrslt = new ResultObject(iNoOfRowsChanged,obdata);
		Collection insertSQLs = getInsertSqls(obdata);
		if(! insertSQLs.isEmpty()) {
			Iterator insertSQLIter = insertSQLs.iterator();
			boolean bSuccess = false;
			int iNoOfStmtsDone = 0;


			beginTransaction();
			try{
				while(insertSQLIter.hasNext()) {
					String sInsertStmt = (String)insertSQLIter.next();
					iNoOfRowsChanged = fireUpdate(sInsertStmt);
					if( iNoOfRowsChanged <= 0 ){ // if even ONE operation fails, then break..
						break;
					}
					iNoOfStmtsDone++;
				}
				bSuccess = insertSQLs.size() == iNoOfStmtsDone;
			} finally {
				
				cstrslt.setErrorCode(iNoOfRowsChanged);
				if( !bSuccess ){
					cstrslt.setObject(null);
				}
				endTransaction(bSuccess);
			}
		}
		
		return cstrslt;
	}
	
	protected String getViewBaseSelectSql(){
		return "select " + getViewBaseSelectParams() +" "+ getViewBaseCondition();
	}
	
	/**
	 * <description>Constructs the Main View-query that has whereCondition only..</description>
	 * @return
	 */
	protected String getViewBaseCondition() {
		String sCondition = "";
		if(getViewTableNames() != null && ! getViewTableNames().trim().equals("")) {
			sCondition = getFromClause() + " " + getViewTableNames() + " where " +getViewBaseSelectCondition();
		}else{
			sCondition = getViewBaseSelectCondition();
		}
		
		
		return sCondition;
	}
	
	protected String getViewBaseSelectCondition(){
		return getBaseSelectCondition();
	}
	
	/**
	 * the getBaseViewSelectSqlInternal() method gets the base select string of the view 
	 * as "select <columns> from <tables> where <restrn>..". 
	 * This sql string is used internally by the view converter helper only.
	 * 
	 * Default implementation returns the result of getViewBaseSql(), followed by 
	 * the master-detail group-by condition when master-detail views are supported 
	 * and the whole view base query is to be created.
	 * 
	 * @return 
	 */
	protected String getBaseViewSelectSqlInternal() {
		StringBuffer sSqlQuery = new StringBuffer();
		
			sSqlQuery.append(getViewBaseSql());
		
			if(isMasterDetailViewSupported() && m_bCreateWholeViewBaseQuery) {
				sSqlQuery.append(" " + getViewMasterDetailGroupByCondition());
			}
		
		return sSqlQuery.toString();
	}
	
	/**
	 * <description>The central logic has to be in this method.</description>
	 * @return
	 */
	protected String getViewBaseSql() {
		String sBaseSelectSql = getViewBaseSelectSql();
		if ( isDistributedLoaded() && getLocationFilter()!=null ){
			if(getViewTableNames() != null && ! getViewTableNames().trim().equals("")) {
				sBaseSelectSql = getViewBaseSelectSql() + " and " + getLocationFilter();
			}else{
				sBaseSelectSql  = getViewBaseSelectSql() + getViewFirstJoinForBaseSelectSql() + getLocationFilter();
			}
		}
		
		if (shouldApplyViewGroupBy()) {
			sBaseSelectSql += getGroupByClause() + getViewGroupByColumns();
			String sHavingCondn = getViewHavingCondition();
			if(sHavingCondn != null){
			sBaseSelectSql += getHavingClause() + getViewHavingCondition();
			}
			sBaseSelectSql += getOrderByClause() + getViewOrderByColumns();
		}
		
		return sBaseSelectSql;
	}
	protected String getViewFirstJoinForBaseSelectSql() {
		return getFirstJoinForBaseSelectSql();
	}
	
	/**
	 * the getViewBaseSelectParams() method gets the columns part 
	 * of the view base select string, as in "select <columns>". 
	 *  
	 * Default implementation returns the result of getBaseSelectParams().
	 * @return
	 */
	protected String getViewBaseSelectParams() {
		
		debugln("["+getClass().getName()+"] Using default getViewBaseSelectParams to be implemented..");
		
		return getBaseSelectParams();
	}
	
	/**
	 * @return Returns the base select sql, with the location filter when distributed loaded.
	 */
	protected String getBaseSql() {
		String sBaseSelectSql = getBaseSelectSql();
		if ( isDistributedLoaded() && getLocationFilter()!=null ){
			sBaseSelectSql  = getBaseSelectSql() + getFirstJoinForBaseSelectSql() + getLocationFilter();
		}
		return sBaseSelectSql;
	}
	
	
	protected String getBaseSelectSql() {
		return "SELECT " + getBaseSelectParams() + " " + getBaseSelectCondition();
	}
	
	/**
	 * the getBaseSelectParams() method gets the columns part 
	 * of the base select string, as in "select <columns>". 
	 * 
	 * @return String The columns of the base select string. 
	 */
	protected String getBaseSelectParams() {
		return "";
	}
	
	protected String getBaseSelectSqlInternal() {
		return getBaseSql();
	}
	protected abstract String getBaseSelectCondition();
	protected String getFirstJoinForBaseSelectSql() {
		return " where ";
	}
	
	protected String getFieldAlias(){
		System.out.println("TODO: getFieldAlias to be implemented in " + getClass().getName());
		return null;
	}
	
	protected IQueryResultConverterHelper viewHelper  = null;
	
	protected IQueryResultConverterHelper helper = null;
	
	protected Collection fireQueryAndMakeCollection(IQueryResultConverter helper, String sql) {
		return (Collection)helper.convert(fireSqlQuery(sql));
	}
	
	public Map getAllDataMap(IQueryResultConverter helper){
		
		return (Map)helper.getAllData();
	}
	
	protected Map fireQueryAndMakeMap(IQueryResultConverter helper, String sql) {
		return (Map)helper.convert(fireSqlQuery(sql));
	}
	
	
	/**
	 * <p>Delegates to the parent helper.</p>
	 * @param sql
	 * @return
	 */
	protected Collection fireQueryAndGetCollection(String sql){
		return super.fireQueryAndGetCollection(sql);
	}
	
	private Collection fireQueryAndMakeCollection(IQueryResultConverterHelper helper, String sql) {
		return helper.fireQueryAndMakeCollection(sql);
	}
	
	private Map fireQueryAndMakeMap(IQueryResultConverterHelper helper, String sql) {
		return helper.fireQueryAndMakeMap(sql);
	}
	
	protected Collection fireQueryAndMakeCollection(String sql) {
		IQueryResultConverterHelper helper = getNewQueryResultHelper();
		return fireQueryAndMakeCollection(helper, sql);
	}
	
	protected Map fireQueryAndMakeMap(String sql) {
		IQueryResultConverterHelper helper = getNewQueryResultHelper();
		return fireQueryAndMakeMap(helper, sql);
	}
	/**
	 * <p>Lazily creates the conversion helper used for view queries.</p>
	 * @return
	 */
	protected IQueryResultConverterHelper getNewViewQueryResultHelper() {
		if (viewHelper == null ) {
			AbstractQueryResultConverterHelper queryResultHelper = new DefaultViewQueryResultConverterHelper(this, getDBContext());
			queryResultHelper.setReader(getReader());
			queryResultHelper.init();
			viewHelper = queryResultHelper;
		}
		return viewHelper;
	}
	
	/**
	 * <p>Lazily creates the conversion helper used for data queries.</p>
	 * @return
	 */
	protected IQueryResultConverterHelper getNewQueryResultHelper() {
		if (helper == null ) {
			AbstractQueryResultConverterHelper queryResultHelper = new DefaultQueryResultConverterHelper(this, getDBContext());
			queryResultHelper.setReader(getReader());
			queryResultHelper.init();
			helper = queryResultHelper;
		}
		return helper;
	}
	
	/**
	 * <p>Returns the Collection of objects satisfying the given condition</p>
	 * @param helper
	 * @param sConditionStr
	 * @return
	 */
	protected Collection getCollectionWithCondition(
		IQueryResultConverterHelper helper,
		String sConditionStr) {
		return helper.getCollectionWithCondition(sConditionStr);
	}
	
	protected Collection getCollectionWithCondition(String sConditionStr) {
		return getCollectionWithCondition(getNewQueryResultHelper(), sConditionStr);
	}
	
	
	protected Collection getViewCollectionWithCondition(IQueryResultConverter helper, String sCondition) {
		return (Collection)helper.getWithCondition(sCondition);
	}
	
	protected Map getMapWithCondition(IQueryResultConverter helper, String sCondition) {
		return (Map)helper.getWithCondition(sCondition);
	}

	/**
	 *  <description>Returns the collection of objects satisfying the given condition.
	 *  
	 * </description>
	 * @param helper
	 * @param sConditionStr
	 * @return
	 */
	protected Collection getViewCollectionWithCondition(
		IQueryResultConverterHelper helper,
		String sConditionStr) {
		
		return helper.getCollectionWithCondition(sConditionStr);
	}
	
	protected Map getMapWithCondition(IQueryResultConverterHelper helper,
		String sConditionStr) {
		return helper.getMapWithCondition(sConditionStr);
	}
	
	protected Map getMapWithCondition(String sConditionStr) {
		return getMapWithCondition(getNewQueryResultHelper(), sConditionStr);
	}
	

	/**
	 * get the Data Objects for the given field values as a map keyed by the given field.
	 * @param helper
	 * @param obsColl the field values to look up
	 * @param sPrimaryKeyFieldAlias the field to look up by
	 * @return the map of data objects
	 */
	protected Map getMapByField(IQueryResultConverterHelper helper, Collection obsColl, String sPrimaryKeyFieldAlias) {
		return helper.getMapByField(obsColl, sPrimaryKeyFieldAlias);
	}
	
	protected Map getMapByField(IQueryResultConverter helper, Collection obsColl, String sPrimaryKeyFieldAlias) {
		return (Map) helper.getByField(obsColl, sPrimaryKeyFieldAlias);
	}
	
	protected Map getMapByField(Collection obsColl, String sPrimaryKeyFieldAlias) {
		return getMapByField(getNewQueryResultHelper(),obsColl, sPrimaryKeyFieldAlias);
	}
	protected Collection getCollectionByField(Collection obsColl, String sPrimaryKeyFieldAlias) {
		return getCollectionByField(getNewQueryResultHelper(),obsColl, sPrimaryKeyFieldAlias);
	}
	
	protected Collection getViewCollectionByField(Collection obsColl, String sPrimaryKeyFieldAlias) {
		return getCollectionByField(getNewViewQueryResultHelper(),obsColl, sPrimaryKeyFieldAlias);
	}
	
	protected Map getViewMapByField(Collection obsColl, String sPrimaryKeyFieldAlias) {
		return getMapByField(getNewViewQueryResultHelper(),obsColl, sPrimaryKeyFieldAlias);
	}
	
	/**
	 * get a collection of data objects for a set of field values. 
	 * Internally formulate the sql and accomplishes the retrieval.
	 * @param helper
	 * @param obsColl a collection of field values.
	 * @param sPrimaryKeyFieldAlias the field to look up by
	 * @return A Collection of Data Objects
	 */
	protected Collection getCollectionByField(IQueryResultConverter helper, Collection obsColl, String sPrimaryKeyFieldAlias) {
		return (Collection) helper.getByField(obsColl, sPrimaryKeyFieldAlias);
	}
	
	/**
	 * get a collection of data objects for a set of field values. 
	 * Internally formulate the sql and accomplishes the retrieval.
	 * @param helper
	 * @param obsColl a collection of field values.
	 * @param sPrimaryKeyFieldAlias the field to look up by
	 * @return A Collection of Data Objects
	 */
	protected Collection getCollectionByField(IQueryResultConverterHelper helper, Collection obsColl, String sPrimaryKeyFieldAlias) {
		return helper.getCollectionByField(obsColl, sPrimaryKeyFieldAlias);
	}

	
	/**
	 * Return a Collection of business logic objects that satisfy the specified where clause
	 * @param helper
	 * @param condition the where clause
	 * @return
	 */
	protected Collection getCollectionWithCondition(IQueryResultConverter helper, String condition) {
		return (Collection)helper.getWithCondition(condition);
	}
	
	/**
	 * Returns the count of the given column for the records satisfying the condition, or -1.
	 */
	protected int getCountWithCondition(String sColumn, String sCondition) {
		int iCount = -1;
		Vector records = getDistinctOrCountWithCondition("count", sColumn, sCondition);
		if (records != null) {
			Enumeration recordEnum = records.elements();
			if (recordEnum.hasMoreElements()) {
				iCount = ((Number) ((Vector) recordEnum.nextElement()).firstElement()).intValue();
			}
		}
		return iCount;
	}
	
	/**
	 * Returns the count of the given column for the view records satisfying the condition, or -1.
	 */
	protected int getCountWithConditionForView(String sColumn, String sCondition) {
		int iCount = -1;
		Vector records = getDistinctOrCountWithConditionForView("count", sColumn, sCondition);
		if (records != null) {
			Enumeration recordEnum = records.elements();
			if (recordEnum.hasMoreElements()) {
				iCount = ((Number) ((Vector) recordEnum.nextElement()).firstElement()).intValue();
			}
		}
		return iCount;
	}
	
	private Vector getDistinctOrCountWithCondition(String sFunction, String sColumn, String sCondition) {
		String sSelect = "select " + sFunction + " ( " + sColumn + ") ";
		return fireSqlQuery(sSelect + getBaseSelectCondition() + getFirstJoinForBaseSelectSql() + sCondition);
	}
	
	private Vector getDistinctOrCountWithConditionForView(String sFunction, String sColumn, String sCondition) {
		String sSelect = "select " + sFunction + " ( " + sColumn + ") ";
		String sQuery;
		if(getViewTableNames() != null && ! getViewTableNames().trim().equals("")) {
			sQuery = sSelect + getViewBaseCondition() + " and " + sCondition;
		}else{
			sQuery = sSelect + getViewBaseSelectCondition() + getFirstJoinForBaseSelectSql() + sCondition;
		}
		return fireSqlQuery(sQuery);
	}
	
	protected Collection getDistinctValuesWithCondition(String sColumn, String sCondition) {
		Vector records = getDistinctOrCountWithCondition("distinct", sColumn, sCondition);
		Collection values = new Vector();
		if (records != null) {
			Enumeration recordEnum = records.elements();
			while (recordEnum.hasMoreElements()) {
				values.add(((Vector) recordEnum.nextElement()).firstElement());
			}
			return values;
		}
		return values;
	}
	
	protected Collection getDistinctValuesWithConditionForView(String sColumn, String sCondition) {
		Vector records = getDistinctOrCountWithConditionForView("distinct", sColumn, sCondition);
		Collection values = new Vector();
		if (records != null) {
			Enumeration recordEnum = records.elements();
			while (recordEnum.hasMoreElements()) {
				values.add(((Vector) recordEnum.nextElement()).firstElement());
			}
			return values;
		}
		return values;
	}
	
	/**
	 * Returns a map from each value of the group column to the selected value of its group.
	 */
	protected Map getGroupValuesMapWithCondition(String sGroupColumn, String sValueColumn, String sCondition) {
		Vector records = getGroupValuesWithCondition(sGroupColumn, sValueColumn, sCondition);
		Map groupValues = new HashMap();
		if (records != null) {
			Enumeration recordEnum = records.elements();
			while (recordEnum.hasMoreElements()) {
				Vector record = (Vector) recordEnum.nextElement();
				groupValues.put(record.elementAt(0), record.elementAt(1));
			}
			return groupValues;
		}
		return groupValues;
	}
	
	private Vector getGroupValuesWithCondition(String sGroupColumn, String sValueColumn, String sCondition) {
		String sSelect = "select " + sGroupColumn + ", " + sValueColumn + " ";
		String sQuery = sSelect + getBaseSelectCondition() + getFirstJoinForBaseSelectSql() + sCondition;
		return fireSqlQuery(sQuery + " group by " + sGroupColumn);
	}
	
	protected String getJoin() {
		if (getLocationFilter()!=null) {
			return " and ";
		} else {
			return getFirstJoinForBaseSelectSql();
		}		
	}
	

	protected String getViewJoin() {
		// With view tables the base view SQL already has its where clause.
		if (getLocationFilter()!=null || (getViewTableNames() != null && ! getViewTableNames().trim().equals(""))) {
			return " and ";
		} else {
			return getViewFirstJoinForBaseSelectSql();
		}		
	}
	
	

	
	/**
	 * isEntryExists() checks if a parameterized record already exists or not.
	 * Default implementation always returns true. 
	 * 
	 * @param ob
	 * @return boolean : true if entry exists else false.
	 */
	public boolean isEntryExists(Object ob){
		return true;
	}
	
	/** 
	 * the update() method updates all the business objects 
	 * of the collection passed as parameter. 
	 * Operation is aborted on the first update failure and 
	 * entire set of updates are rolled back.
	 * 
	 * @param obsColl Collection of business objects to update
	 * @return ResultObject with the total number of rows affected, 
	 * or the failing result if the update failed.
	 */
	public ResultObject update(Collection obsColl){
		
		Collection updateSQLs = new ArrayList(); 
		for(Iterator iter = obsColl.iterator(); iter.hasNext() ;) {
			Object ob = iter.next();
			updateSQLs.addAll(getUpdateSqls(ob));
		}
		
		Iterator updateSQLIter = updateSQLs.iterator();
		
		int iTotRowsEffected = 0;
		int iNoOfRowsChanged = 0;
		boolean bSuccess = false;

		try {
			beginTransaction();
			while( updateSQLIter.hasNext() && (iNoOfRowsChanged >= 0)){
				String sUpdateStmt = (String)updateSQLIter.next();
				iNoOfRowsChanged = fireUpdate(sUpdateStmt);
				
				// get up the total effected rows count.
				iTotRowsEffected += iNoOfRowsChanged;
			}

			bSuccess = iNoOfRowsChanged >= 0;
		} finally {

			endTransaction(bSuccess);
		}
		
		// prepare the return object now.
		ResultObject cstRsOb;
		if( bSuccess ){
			cstRsOb = new ResultObject(iTotRowsEffected,obsColl);
		} else {
			cstRsOb = new ResultObject(iNoOfRowsChanged, obsColl);
		}
		
		return cstRsOb;
	}
	
	/** 
	 * the update() method executes all the update sqls 
	 * of the business object passed as parameter. 
	 * Operation is aborted on the first update failure and 
	 * entire set of updates are rolled back.
	 * 
	 * @param ob object to update
	 * @return ResultObject with the result of the last executed update; 
	 * its object is null if the update failed.
	 */
	public ResultObject update(Object ob) {
		int iNoOfRowsChanged = -1;
		ResultObject cstrslt = new ResultObject(iNoOfRowsChanged,ob);
		Collection updateSQLs = getUpdateSqls(ob);
		if(! updateSQLs.isEmpty()) {
			Iterator updateSQLIter = updateSQLs.iterator();
			boolean bSuccess = false;
			int iNoOfStmtsDone = 0;

			beginTransaction();
			try{
				while( updateSQLIter.hasNext() ){
					String sUpdateStmt = (String)updateSQLIter.next();
					iNoOfRowsChanged = fireUpdate(sUpdateStmt);
					if( iNoOfRowsChanged < 0 ){
						// return accordingly.
						break;
					}
					
					iNoOfStmtsDone++;
				}

				bSuccess = updateSQLs.size() == iNoOfStmtsDone;
			} finally {
				
				cstrslt.setErrorCode(iNoOfRowsChanged);
				if( !bSuccess ){
					cstrslt.setObject(null);
				}
				endTransaction(bSuccess);
			}
		}
		
		return cstrslt;
	}
	
	public Collection getAllData(Collection helper) {
		return new Vector();
	}
	
	protected Map getAllDataMap(IQueryResultConverterHelper helper){
		return helper.getAllDataMap();
	}
	
	public Collection getAllDataCollection(){
		return getAllDataCollection(getNewQueryResultHelper());
	}
	

	
	public Map getAllDataMap(){
		return getAllDataMap(getNewQueryResultHelper());
	}
	protected Collection getAllDataCollection(IQueryResultConverterHelper helper) {
		return helper.getAllDataCollection();
	}

	protected Collection getAllDataCollection(IQueryResultConverter helper){
		return (Collection)helper.getAllData();
	}

	/**
	 * <description>Executes a query through the parent helper</description>
	 * @param sSqlPreparedStatement
	 * @return
	 */
	protected Vector fireSqlQuery(
			String sSqlPreparedStatement) {
		return super.fireSqlQuery(sSqlPreparedStatement);
	}
	
	/**
	 * <description>Executes an update through the parent helper</description>
	 * @param sSqlPreparedStatement
	 * @return
	 */
	protected int fireUpdate(
			String sSqlPreparedStatement){
		return super.fireUpdate(sSqlPreparedStatement);
	}

	protected String getViewTableNames(){
		return null;
	}
	protected boolean isMasterDetailViewSupported(){
		return false;
	}
	
	public Object getObjectByID(String key) {
		Object retObj = null;
		Collection objects = getCollectionByID(key);
		if (objects!=null && !objects.isEmpty()) {
			retObj = objects.iterator().next();
		}
		
		return retObj;
	}

	public Collection getCollectionByID(Collection dataCollection) {

		return getCollectionByField(dataCollection, getFieldAlias());
	}
	
	public Collection getCollectionByID(String sKey) {
		
		String whereClause = getFieldAlias() +"=" + str(sKey);
		return getCollectionWithCondition(whereClause);
	}
	
	public Map getMapByID(Collection dataCollection){
		return getMapByField(dataCollection, getFieldAlias());
	}
	
	/**
	 * <description>Returns a Map associating each Key with a Collection of records instead of a single record...</description>
	 * @param dataCollection
	 * @return
	 */
	public Map getMapCollectionByID(Collection dataCollection) {
		return (Map) new DefaultQueryResultToMapWithCollectionConverter().getByField(dataCollection, getFieldAlias());
	}
	
	public Collection getViewCollectionByID(Collection dataCollection){
		
		String sCondition = null; 
		if(!dataCollection.isEmpty())
			sCondition = getWithCondition(dataCollection, " or ", getFieldAlias());
		//condition to return Blank collection
		if(sCondition == null || sCondition.trim().equals("")){
			return new Vector();
		}		
		return getViewCollectionWithCondition(sCondition);
	}
	
	public Map getViewMapByID(Collection dataCollection){
		return getViewMapByField(dataCollection, getFieldAlias());
	}
	
	
	public static class DefaultQueryResultConverterHelper  extends AbstractQueryResultConverterHelper {
		private final AbstractDataObjectHelper owner;
		public DefaultQueryResultConverterHelper(AbstractDataObjectHelper owner, IDBContext dBContext) {
			super(dBContext);
			this.owner = owner;
		}

		protected String getBaseSelectSql() {
			return owner.getBaseSelectSqlInternal();
		}

		protected String getJoin() {
			return owner.getJoin();
		}

		protected Object getKey(Object ob) {
			return owner.getKey(ob);
		}

		protected Object getNewObject() {
			return owner.getNewObject();
		}

		protected Object makeObject(Object ob, Iterator childObIter) {
			return owner.makeObject(ob,childObIter);
		}
	}
	
	
	class DefaultQueryResultToMapWithCollectionConverter extends AbstractQueryResultToMapWithCollectionConverter {

		protected Collection fireQuery(String sql) {
			return AbstractDataObjectHelper.this.fireSqlQuery(sql);
		}

		protected String getBaseSelectSql() {
			return AbstractDataObjectHelper.this.getBaseSelectSqlInternal();
		}

		protected String getJoin() {
			return AbstractDataObjectHelper.this.getJoin();
		}

		protected Object getKey(Object ob) {
			return AbstractDataObjectHelper.this.getKey(ob);
		}

		public Object getNewObject() {
			return AbstractDataObjectHelper.this.getNewObject();
		}

		protected RemoteReader getReader() {
			return AbstractDataObjectHelper.this.getReader();
		}

		protected String getWithCondition(Collection obsColl, String joinStr, String field) {
			return AbstractDataObjectHelper.this.getWithCondition(obsColl, joinStr, field);
		}

		public Object makeObject(Object ob, Iterator childObIter) {
			return AbstractDataObjectHelper.this.makeObject(ob, childObIter);
		}
	}
	
	
	public static class DefaultViewQueryResultConverterHelper  extends AbstractQueryResultConverterHelper {
		private final AbstractDataObjectHelper owner;
		public DefaultViewQueryResultConverterHelper(AbstractDataObjectHelper owner, IDBContext dBContext) {
			super(dBContext);
			this.owner = owner;
		}

		protected String getBaseSelectSql() {
			return owner.getBaseViewSelectSqlInternal();
		}

		protected String getJoin() {
			return owner.getViewJoin();
		}

		protected Object getKey(Object ob) {
			return owner.getKey(ob);
		}

		protected Object getNewObject() {
			return owner.getNewViewObject();
		}

		protected Object makeObject(Object ob, Iterator childObIter) {
			Object viewData = owner.makeViewObject(ob,childObIter);
			return owner.makeViewDetailObject(viewData,childObIter);
		}
	}

}
