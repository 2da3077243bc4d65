/*
 * Binds the DBHelper query methods to two inner converters that share the subclass hooks. One
 * converter collects each row's object into a Vector; the other stores it in a Hashtable under
 * getKey. The public get and fire methods delegate to them, and every conversion of a non-null
 * result set ends with postConvert, which releases the reader. init must run before any query by
 * condition, field or full table, because only then do the converters copy the base select and the
 * join text.
 */
package lanneria.util.db.resultconvertor;

import lanneria.util.db.DBHelper;
import lanneria.util.db.IDBContext;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public abstract class AbstractQueryResultConverterHelper extends DBHelper implements IQueryResultConverterHelper { 

    /**
     * Each is a non-static inner class, so it calls this helper's getNewObject, makeObject, getKey
     * and DBHelper's query methods directly.
     */
    private DefaultQueryResultToCollectionConverter m_collectionConverter = new DefaultQueryResultToCollectionConverter();
    private DefaultQueryResultToMapConverter m_mapConverter = new DefaultQueryResultToMapConverter();

    /**
     * Constructor for AbstractQueryResultConverterHelper.
     */
    public AbstractQueryResultConverterHelper(IDBContext dbContext) {
        super(dbContext);
    }
    
    protected Collection fireQueryAndGetCollection(String sql) {
        return super.fireQueryAndGetCollection(sql);
    }
    
    public Collection fireQueryAndMakeCollection(String sql) {
        Collection collection = fireQueryAndGetCollection(sql);
        return (Collection) m_collectionConverter.convert(collection);
    }
    
    public Map fireQueryAndMakeMap(String sql) {
        Collection collection = fireQueryAndGetCollection(sql);
        return (Map) m_mapConverter.convert(collection);
    }
    
    protected Vector fireSqlQuery(String sql) {
        return super.fireSqlQuery(sql);
    }
    
    public Collection getAllDataCollection() {
        return (Collection) m_collectionConverter.getAllData();
    }
    
    public Map getAllDataMap() {
        return (Map) m_mapConverter.getAllData();
    }
    
    protected abstract String getBaseSelectSql();

    public Collection getCollectionByField(Collection fieldValues, String fieldName) {
        return (Collection) m_collectionConverter.getByField(fieldValues, fieldName);
    }

    public Collection getCollectionWithCondition(String where) {
        return (Collection) m_collectionConverter.getWithCondition(where);
    }
    
    protected String getFirstJoinForBaseSelectSql() {
        return " where ";
    }

    protected abstract String getJoin() ;

    protected abstract Object getKey(Object obj) ;

    public Map getMapByField(Collection fieldValues, String fieldName) {
        return (Map) m_mapConverter.getByField(fieldValues, fieldName);
    }

    public Map getMapWithCondition(String where) {
        return (Map) m_mapConverter.getWithCondition(where);
    }
    
    /**
     * 返回其中对应一个值的对象
     * @return
     */
    protected abstract Object getNewObject() ;
    
    public IQueryResultConverter getQueryResultConvertorForCollection() {
       return null ;
    }

    public IQueryResultConverter getQueryResultConvertorForMap() {
        return null ;
    }
    
    protected String getWithCondition(Collection fieldValues, String join, String fieldName) {
        return super.getWithCondition(fieldValues, join, fieldName);
    }

    /**
     * The values are read once here, so later changes to what getBaseSelectSql or getJoin return
     * are not seen until init runs again.
     */
    public void init() {
        m_collectionConverter.init();
        m_mapConverter.init();
    }

    /**
     * @see lanneria.util.db.resultconvertor.AbstractQueryResultConverter#makeObject(java.lang.Object, Iterator)
     */
    protected abstract Object makeObject(Object objectToPopulate, Iterator iter) ;

    /**
     * Called in a finally block after each conversion, so the reader is released after every query
     * that returned rows, and after a failed one too.
     */
    protected void postConvert() {
    	releaseReader();
    }

    /**
     * Runs the same condition-to-SQL-to-convert path as AbstractQueryResultConverter, but builds
     * the base SQL from the values init cached in the outer helper.
     */
    class DefaultQueryResultToCollectionConverter {
        
        public Object convert(Collection resultSet){
            Collection data = new Vector() ;
            // A null result set skips the loop and returns an empty Vector, and postConvert is not
            // called in that case.
            if(resultSet != null){
                Iterator iter = resultSet.iterator() ;
                try{
	                while(iter.hasNext()){
	                    Iterator inner = ((Collection)iter.next()).iterator() ;
	                    //因为有的对象并不一定都有属性，如Vector之类的对象，所以getNewObject返回的可能就为null
	                    Object object = getNewObject() ;
	                    object = makeObject(object, inner) ;
	                    data.add(object);
	                }
                }finally{
                    // Also runs when a row fails; the error then reaches the caller.
                    postConvert();
                }   
            }
            return data;
        }
        
        //执行sql并返回结果集
        protected Collection fireQuery(String sql){
            return fireQueryAndGetCollection(sql);
        }
        
        public Object getAllData(){
    		return getWithCondition(null);
        }
        
        public Object getByField(Collection fieldValues, String fieldName){
        	// convert(null) is dispatched dynamically, so the map converter returns an empty
        	// Hashtable here and the collection converter returns an empty Vector.
        	if(fieldValues.isEmpty())
        		return convert(null);
        	
        	String strBaseSql = AbstractQueryResultConverterHelper.this.getWithCondition(fieldValues, " or ", fieldName) ;
            return getWithCondition(strBaseSql);
        }
        
        public Object getWithCondition(String where){
        	String sql = null ;
        	if((where != null) && (where.trim().length() > 0)){
        	    sql = m_strBaseSelect + m_strJoin + where ;
        	}else{
        	    sql = m_strBaseSelect ;
        	}
            return convert(fireQuery(sql));
        }
        
        private String m_strBaseSelect;
        private String m_strJoin;
        /**
         * Must run before getWithCondition; until it does, the base select and the join stay null.
         */
        public void init() {
            m_strBaseSelect = getBaseSelectSql();
            m_strJoin = getJoin();
        }
    }

    /**
     * Inherits the query methods and overrides only convert, so getAllData, getByField and
     * getWithCondition on this object all produce a Map.
     */
    class DefaultQueryResultToMapConverter extends DefaultQueryResultToCollectionConverter {
        public Object convert(Collection resultSet){
            Map map = new Hashtable() ;
            if(resultSet != null){
                Iterator iter = resultSet.iterator() ;
                try{
	                while(iter.hasNext()){
	                    Iterator inner = ((Collection)iter.next()).iterator() ;
	                    
	                    Object object = getNewObject() ;
	                    object = makeObject(object, inner) ;
	                    // Rows whose objects share a key overwrite each other, so the last one
	                    // wins; a null key or object makes the Hashtable throw
	                    // NullPointerException.
	                    map.put(getKey(object), object);
	                }
                }finally{
                    postConvert();
                }
            }
            return map;
        }
    }
}
