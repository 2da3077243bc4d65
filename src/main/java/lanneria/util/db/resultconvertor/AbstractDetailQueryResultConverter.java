/*
 * Adds a key step to the parent's row handling, so that each row is filed under its own first
 * field and the subclass's three-argument addToData decides how it is stored.
 */
package lanneria.util.db.resultconvertor;

import java.util.Iterator;

/**
 * 封装专门针对包含大量明细结果集的解析操作
 * 而AbstractQueryResultConverter只用了初始化结果集就添加到数据项中的解析。
 */
abstract class AbstractDetailQueryResultConverter extends AbstractQueryResultConverter{
    
    //将生成的对象根据key添加到data中
    abstract void addToData(Object detailObj, Object data, Object key) ;
    
    /*
     * 根据一个新生成的Object的属性得到key
     */
    protected abstract Object getKey(Object obj) ;
    
    /**
     * 从结果集中提取数据对象，并添加到需要返回的数据中。其中需要子类创建此数据对象并添加到当前数据中
     * 每条记录的第一个字段作为key
     * @param data
     * @param objectToPopulate
     * @param it
     */
    protected void makeObjectAndStore(Object data, Object objectToPopulate, Iterator it){
    	Object detailData = null ;
    	// The key is taken off the iterator before makeObject runs, so makeObject sees only the
    	// remaining fields; row [k1, a, b] gives key k1 and builds the object from a and b.
    	detailData = it.next();
    	Object object = makeObject(objectToPopulate, it) ;
    	addToData(object, data, detailData);
    }
}
