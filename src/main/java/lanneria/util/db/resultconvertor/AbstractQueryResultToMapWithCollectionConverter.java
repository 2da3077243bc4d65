/*
 * Groups converted objects by getKey into a Hashtable, where each key holds a sorted collection of
 * its objects. Map access goes through containsKey, getData and putData, so a subclass can
 * override those three to store the groups some other way.
 */
package lanneria.util.db.resultconvertor;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeSet;

/**
 * 将结果集转化成Map,其中Map中的Entry key表示对应对象在表中的唯一值，
 * 对于其中key相同的对象,保存在value中的一个Collection（value与key是一对多的关系）
 * 在table中没有一个特定字段(如主键)来作为Map key
 *
 */
public abstract class AbstractQueryResultToMapWithCollectionConverter extends AbstractQueryResultConverter{
    /**
     *取得根据某个域的值能对应生成一个Map的key值，为一个Object类型
     * @param object
     * @return
     */
    protected abstract Object getKey(Object object) ;
    
    //Puts the object into the collection stored under its key.
    protected void addToData(Object object, Object data){
        Object key = getKey(object);
        //如果该key已经放在了Map中，就把Collection中再加上该对象
        if(containsKey(data, key)){
             // The stored collection is updated in place and then put back through putData under
             // the same key.
             Collection oldvalue = (Collection)getData(data, key);
             oldvalue.add(object);
             putData(data, key, oldvalue);
        }else{
            //使用TreeSet排序
            Collection newvalue = new TreeSet();
            // A TreeSet sorts by natural order, so objects must be Comparable or the add throws
            // ClassCastException, and objects that compare equal are kept only once.
            newvalue.add(object);
            putData(data, key, newvalue);
        }
    }
    protected boolean containsKey(Object data, Object key){
    	return ((Map)data).containsKey(key);
    }
    protected Object getData(Object data, Object key){
    	return ((Map)data).get(key);
    }
    //Map的data初始化成Hashtable
    protected Object getNewData() {
        return new Hashtable() ;
    }
    protected void putData(Object data, Object key, Object value){
        (((Map)data)).put(key, value);
    }
}
