/*
 * Groups the detail objects into a Hashtable by the first field of each row, so each key maps to a
 * collection that holds every object whose row began with that key.
 */
package lanneria.util.db.resultconvertor;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * 将结果集转化成Map,其中Map中的Entry key表示明细信息的key,
 * value中对应Collection 表示所对应的主信息对象的Collection
 *
 */
public abstract class AbstractDetailQueryResultToMapConverter extends AbstractDetailQueryResultConverter{

     /*
      * Not used: objects are stored through addToData(detailObj, data, key).
      */
     protected void addToData(Object object, Object data){
     	
     }
    
    protected void addToData(Object detailObj, Object data, Object key){
        Map map = (Map)data ;
        // Rows [1, x], [1, y], [2, z] give {1: [x', y'], 2: [z']}; a null first field makes the
        // Hashtable throw NullPointerException.
        if(map.containsKey(key )){
            ((Collection)map.get(key)).add(detailObj);
        }else{
            // The first row for a key creates its collection, so overriding getDetailStoreObject
            // changes the container used for every group.
            Collection value = getDetailStoreObject();
            value.add(detailObj) ;
            map.put(key, value);
        }
    }
    
    /**
     * 每个Entry的value中，对应存储的明细的一部分
     * 一般是Vector
     * @return
     */
    protected Collection getDetailStoreObject(){
        return new Vector();
    } ;
    
    protected Object getKey(Object obj){
    	return null;
    }
    
    protected Object getNewData() {
        return new Hashtable() ;
    }
}
