package lanneria.util.db.rscollection;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.NoSuchElementException;

/**
 *
 * The iterator which traverses through a jdbc ResultSet.
 *
 * @see ResultSetCollection
 * @see ResultSetColumnIterator
 *
 */
public class ResultSetRowIterator extends IteratorAdapter {

    private ResultSet m_resultSet;
    /**
     * Set when hasNext() has already moved the cursor onto a row, so the following next() uses
     * that row instead of moving again.
     */
    private boolean m_bWasNext;

    /**
     * The constructor.
     *
     * @param result The jdbc ResultSet to be traversed.
     */
    public ResultSetRowIterator(ResultSet result) {
        m_resultSet = result;
        m_bWasNext = false;
    }

    /**
     * Determines if there are any more rows in the ResultSet.
     *
     * @return true if there are more rows else false.
     */
    public boolean hasNext() {
        boolean bHasNext = false;
        if (!m_bWasNext) {
            try {
                // An SQLException is printed and treated as having no more rows.
                bHasNext = m_resultSet.next();
            } catch (SQLException e) {
                System.out.println("exception: " + e);
                e.printStackTrace();
            }
            if (bHasNext) {
                m_bWasNext = true;
            } else {
                m_bWasNext = false;
            }
        } else {
            bHasNext = true;
        }
        return bHasNext;
    }

    /**
     * Gets the next row of the ResultSet
     *
     * @return The next row of the jdbc ResultSet.
     */
    public Object next() throws NoSuchElementException {
        boolean bNext = false;
        if (!m_bWasNext) {
            try {
                // A call to next() without a prior hasNext() moves the cursor itself.
                bNext = m_resultSet.next();
            } catch (SQLException e) {
                System.out.println("exception: " + e);
                e.printStackTrace();
            }
        } else {
            m_bWasNext = false;
            bNext = true;
        }

        if (!bNext) {
            throw new NoSuchElementException();
        }

        Object row = null;
        try {
            // The row is a view over the shared ResultSet, not a copy. Read its columns before the
            // next hasNext() or next() moves the cursor.
            row = new ResultSetColumnCollection(m_resultSet);
        } catch (SQLException e) {
            System.out.println("exception: " + e);
            throw new NoSuchElementException();
        }
        return row;
    }
}
