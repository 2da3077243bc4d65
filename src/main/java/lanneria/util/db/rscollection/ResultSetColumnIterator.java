package lanneria.util.db.rscollection;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.NoSuchElementException;

/**
 *
 * The iterator which traverses through the columns representation of a
 * jdbc ResultSet. This basically gets all the columns data of the current row.
 *
 * @see ResultSetColumnCollection
 *
 */
public class ResultSetColumnIterator extends IteratorAdapter {

    private ResultSet m_resultSet;
    private int m_nColumnCount;
    /**
     * The 1-based JDBC index of the next column to read.
     */
    private int m_nCount;

    /**
     * The constructor.
     *
     * @param result The jdbc ResultSet containing the results.
     * @exception SQLException Exception thrown when there is any database error
     */
    public ResultSetColumnIterator(ResultSet result) throws SQLException {
        ResultSetMetaData rsmd = result.getMetaData();
        m_resultSet = result;
        m_nColumnCount = rsmd.getColumnCount();
        // JDBC numbers columns from 1, so the counter starts at 1, not 0.
        m_nCount = 1;
    }

    /**
     * The constructor. This constructs a columns iterator using the rs passed
     * and the column count.
     *
     * @param result The jdbc ResultSet containing the results.
     * @param count The number of columns in the ResultSet.
     */
    public ResultSetColumnIterator(ResultSet result, int count) throws SQLException {
        m_resultSet = result;
        m_nColumnCount = count;
        m_nCount = 1;
    }

    /**
     * Determines if there are any more columns. A counter starting at the
     * first column is compared with the column count; as long as the counter
     * does not exceed the column count true is returned, else false.
     *
     * @return true if there are more columns or else false
     */
    public boolean hasNext() {
        // With a count of 3, this is true while the counter is 1 to 3 and false at 4. A count of 0
        // yields no columns.
        return (m_nColumnCount >= m_nCount);
    }

    /**
     * next.
     *
     * @return the value of the next column of the current row of the jdbc
     * ResultSet.
     */
    public Object next() {
        Object obj = null;
        try {
            // This reads the ResultSet's current row at the moment of the call.
            obj = m_resultSet.getObject(m_nCount);
        } catch (SQLException e) {
            System.out.println("exception: " + e);
            // The counter is not advanced on failure, so calling next() again retries the same
            // column.
            throw new NoSuchElementException();
        }
        m_nCount++;
        return obj;
    }
}
