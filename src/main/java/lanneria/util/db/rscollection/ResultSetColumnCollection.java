package lanneria.util.db.rscollection;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Iterator;

/**
 *
 * The Collection implementation that holds the jdbc columns representation of
 * a ResultSet. This is used by the ResultSetCollection which basically holds
 * the rows results of a jdbc ResultSet. The collection is constructed from a
 * ResultSet object, which allows the iterator to scan through the current row.
 *
 * @see ResultSetColumnIterator
 *
 */
public class ResultSetColumnCollection extends CollectionAdapter {

    private ResultSet m_resultSet;
    private int m_nColumnCount;

    /**
     * The constructor. In this case the ResultSet is basically used for
     * holding the collection results and the column count is found using the
     * jdbc ResultSetMetaData object which finds the number of columns in a
     * ResultSet.
     *
     * @param result The jdbc ResultSet containing the results of a query.
     * @exception SQLException Exception thrown when there is any database error
     */
    public ResultSetColumnCollection(ResultSet result) throws SQLException {
        // The column count is read once here. size() returns it later without touching the
        // ResultSet again.
        ResultSetMetaData rsmd = result.getMetaData();
        m_resultSet = result;
        m_nColumnCount = rsmd.getColumnCount();
    }

    /**
     * Constructs the collection using the column count passed.
     *
     * @param result The jdbc ResultSet containing the results of a query.
     * @param count The number of columns in a jdbc resultset.
     */
    public ResultSetColumnCollection(ResultSet result, int count) throws SQLException {
        // The count is taken as given and not checked against the metadata. A count above the real
        // column number makes the iterator's getObject fail past the last column.
        m_resultSet = result;
        m_nColumnCount = count;
    }

    /**
     * The Iterator method.
     *
     * @return The iterator that can traverse through the results of the
     * ResultSet encapsulated in this object.
     *
     * @see ResultSetColumnIterator
     */
    public Iterator iterator() {
        IteratorAdapter it = null;
        try {
            // Column values are read when this iterator runs, from whatever row the cursor is on
            // then, not from the row current when the collection was made.
            it = new ResultSetColumnIterator(m_resultSet, m_nColumnCount);
        } catch (SQLException e) {
            System.out.println("exception: " + e);
            // On failure the error is only printed, and a plain IteratorAdapter is returned in
            // place of the column iterator.
            it = new IteratorAdapter();
        }
        return it;
    }

    /**
     * The collection size.
     *
     * @return The column count which is eventually the collection size.
     */
    public int size() {
        return m_nColumnCount;
    }
}
