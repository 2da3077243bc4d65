package lanneria.util.db.rscollection;

import java.sql.ResultSet;
import java.util.Iterator;

/**
 *
 * The Collection implementation that holds the results obtained from a
 * ResultSet. The table wich is been queried using a ResultSet, the rows of
 * this table are represented as a ResultSetCollection and the columns as a
 * ResultSetColumnCollection. The ResultSet is used by the iterator of this
 * collection.
 *
 * {@link ResultSetRowIterator}
 */
public class ResultSetCollection extends CollectionAdapter {

    private ResultSet m_resultSet;

    /**
     * Constructs the ResultSetCollection using the jdbc ResultSet passed.
     * @param rs The ResultSet object representing the results of the query.
     */
    public ResultSetCollection(ResultSet rs) {
        m_resultSet = rs;
    }

    /**
     * The iterator method.
     *
     * @return The iterator containing rows of the ResultSet encapsulated in a
     * collection of ResultSetColumnCollection objects.
     */
    public Iterator iterator() {
        // Each call wraps the same ResultSet, so all iterators share one cursor. Rows read by one
        // iterator are gone for the next, and the collection can be walked only once.
        return new ResultSetRowIterator(m_resultSet);
    }
}
