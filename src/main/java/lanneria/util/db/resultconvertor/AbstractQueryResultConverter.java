/*
 * Turns rows returned by a remote SQL query into objects held in one result container.
 * getWithCondition builds the SQL from the base select, the join text and a where clause;
 * fireQuery runs it through the RemoteReader; convert walks each row, and the subclass's
 * makeObject builds one object from the row's fields while its addToData stores it in the
 * container from getNewData. getAllData and getByField are both routed through getWithCondition,
 * so they share the same query path.
 */
package lanneria.util.db.resultconvertor;

import lanneria.util.db.DatabaseServerError;
import lanneria.util.db.RemoteReader;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * 解析sql执行后所返回的结果集。
 * 通过new Object类型的Data，然后使用convert对其进行填充值(makeObjectAndStore)
 * getAllData、getByField、getWithCondition三个查询操作
 * 对于不包含大量明细信息的结果集的处理
 */
abstract class AbstractQueryResultConverter implements IQueryResultConverter{
    private String m_strBaseSql;
    private RemoteReader m_remoteReader;
    
    public AbstractQueryResultConverter(){
        this(null, null);
    }
    
    public AbstractQueryResultConverter(RemoteReader remoteReader){
        this(remoteReader, null);
    }
    
    public AbstractQueryResultConverter(RemoteReader remoteReader, String strBaseSql){
        m_remoteReader = remoteReader ;
        m_strBaseSql = strBaseSql;
    }
    
    public AbstractQueryResultConverter(String strBaseSql){
        this(null, strBaseSql);
    }
    
    //Puts the created object into the data that the derived class creates.
    abstract void addToData(Object obj, Object data) ;

    /**
     * @see lanneria.util.db.resultconvertor.IQueryResultConverter#convert(java.util.Collection)
     * 通过getNewData得到data，然后对每条记录调用makeObjectAndStore，最后得到的data就是所需的对象
     */
    public Object convert(Collection resultSet){
        // The container is created first, so a null result set still returns an empty container of
        // the subclass's type.
        Object data = getNewData() ;
        if(resultSet != null){
        	Iterator iter = resultSet.iterator() ;
        	while(iter.hasNext()){
        		Iterator inner = ((Collection)iter.next()).iterator() ;
        		//因为有的对象并不一定都有属性，如Vector之类的对象，所以getNewObject返回的可能就为null
        		makeObjectAndStore(data, getNewObject(), inner) ;
        	}
            return data ;
        } else {
            return data ;
        }
    }
    
    //执行sql并返回结果集，sql为空时返回null
    protected Collection fireQuery(String sql){
		Vector vector = null;
		// A null or blank SQL string skips the query and returns null, and convert then turns that
		// null into empty data.
		if((sql != null) && (!sql.trim().equals(""))){
			try{
				vector = m_remoteReader.executeSqlVector(sql);
			}catch(Exception e){
				e.printStackTrace();
				// Any failure is reported as DatabaseServerError and carries the SQL text along
				// with the cause.
				throw new DatabaseServerError("Query failed: " + sql, e);
			}		
		}
		return vector ;
    }
    
    public Object getAllData(){
        return getWithCondition(null);
    }
    
    //获取基本查询语句前面部分，不包含where语句及order by语句部分
    protected String getBaseSelectSql(){
        return m_strBaseSql;
    }
    
    public Object getByField(Collection fieldValues, String fieldName){
        // An empty value list returns empty data without calling the database; the remaining
        // values are joined with " or " in the subclass's getWithCondition.
        if(fieldValues.isEmpty()){
            return getNewData() ;
        }
        String strBaseSql = getWithCondition(fieldValues, " or ", fieldName) ;
        return getWithCondition(strBaseSql);
    }
    
    protected abstract String getJoin() ;
    
    /**
     * 创建用于存放结果的data对象
     * @return
     */
    protected abstract Object getNewData() ;
    
    /**
     * 返回其中对应一个值的对象
     * @return
     */
    protected abstract Object getNewObject() ;
    
    protected RemoteReader getReader(){
    	return m_remoteReader;
    }
    
    public Object getWithCondition(String where){
        String sql = null ;
        // With base "select * from t", a join of " where " and a where of "a=1", the SQL becomes
        // "select * from t where a=1"; a null or blank where runs the base select alone.
        if((where != null) && (where.trim().length() > 0)){
            sql = getBaseSelectSql() + getJoin() + where ;
        }else{
            sql = getBaseSelectSql() ;
        }
        return convert(fireQuery(sql));
    }

    /**
     * 根据字段值生成条件语句，各条件之间用join连接
     * @param fieldValues
     * @param join
     * @param fieldName
     * @return
     */
    protected abstract String getWithCondition(Collection fieldValues, String join, String fieldName) ;
    
    /**
     * 逐个对对象域赋值
     * @param objectToPopulate
     * @param iter
     * @return
     */
    protected abstract Object makeObject(Object objectToPopulate, Iterator iter) ;
    
    //提取数据对象，并添加到需要返回的数据中。其中需要子类创建此数据对象并添加到当前数据中
    protected void makeObjectAndStore(Object data, Object objectToPopulate, Iterator iter){
    	// Each row's iterator is used once, by makeObject, before the object is stored.
    	Object object = makeObject(objectToPopulate, iter) ;
    	addToData(object, data);
    }
}
