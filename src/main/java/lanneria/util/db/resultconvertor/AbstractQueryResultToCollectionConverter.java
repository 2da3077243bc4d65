/*
 * Stores each row's converted object in a Vector, in the order of the rows, as the query result.
 */
package lanneria.util.db.resultconvertor;

import java.util.Collection;
import java.util.Vector;

/**
 * 采用 Collection作为转化后的存储结构
 * 先初始化一个Collection的对象，将其看作Data内容
 */
public abstract class AbstractQueryResultToCollectionConverter extends AbstractQueryResultConverter{
    
    protected void addToData(Object object, Object data){
        ((Collection)data).add(object);
    }
    
    protected Object getNewData() {
        return new Vector() ;
    }
}
