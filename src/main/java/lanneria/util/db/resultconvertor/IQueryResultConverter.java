/*
 * Converts a query result set into objects and runs queries for all rows, by field values or by a
 * where clause.
 */
package lanneria.util.db.resultconvertor;

import java.util.Collection;

public interface IQueryResultConverter {
    public abstract Object convert(Collection resultSet);
    public abstract Object getAllData() ;
    public abstract Object getByField(Collection fieldValues, String fieldName) ;
    public abstract Object getWithCondition(String where) ;
}
