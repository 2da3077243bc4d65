package lanneria.util.db.resultconvertor;

import java.util.Hashtable;
import java.util.Map;

/**
 * 将结果集转化成Map,其中Map中的Entry key表示对应对象的唯一值，
 * 由getKey从对象中取得
 *
 */
public abstract class AbstractQueryResultToMapConverter extends AbstractQueryResultConverter{
    /**
     * @param object
     * @return
     */
    protected abstract Object getKey(Object object);
    
    //Puts the object into the map under its key.
    protected void addToData(Object object, Object data){
        ((Map)data).put(getKey(object), object);
    }
    protected Object getNewData() {
        return new Hashtable() ;
    }
}
