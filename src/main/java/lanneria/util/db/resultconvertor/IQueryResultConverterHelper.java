/*
 * Runs queries and returns their converted rows as a Collection or as a Map, either from raw SQL,
 * for the whole table, from a list of field values or from a where clause, and exposes a converter
 * for each form.
 */
package lanneria.util.db.resultconvertor;

import java.util.Collection;
import java.util.Map;

public interface IQueryResultConverterHelper {
	
	public Collection fireQueryAndMakeCollection(String sql) ;
	
    public Map fireQueryAndMakeMap(String sql) ;
     
    public Collection getAllDataCollection() ;

    public Map getAllDataMap() ;

    public Collection getCollectionByField(Collection fieldValues, String fieldName) ;

    public Collection getCollectionWithCondition(String where) ;
    
    /**
     * 根据字段值取得Map形式的结果
     * @param fieldValues
     * @param fieldName
     * @return
     */
    public Map getMapByField(Collection fieldValues, String fieldName) ;

    /**
     * 根据条件取得Map形式的结果
     * @param where
     * @return
     */
    public Map getMapWithCondition(String where) ;
    
    public IQueryResultConverter getQueryResultConvertorForCollection() ;
    
    public IQueryResultConverter getQueryResultConvertorForMap() ;
}
