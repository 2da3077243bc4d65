package lanneria.util.db.rscollection;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * A read-only Collection with neutral defaults, so that a subclass overrides only iterator() and
 * size(): empty until then, and the reading methods walk iterator(). toString stays Object's, so
 * logging a result never walks a single-pass ResultSet.
 */
public class CollectionAdapter extends AbstractCollection {

    public Iterator iterator() {
        return new IteratorAdapter();
    }

    public int size() {
        return 0;
    }

    public boolean add(Object o) {
        throw new UnsupportedOperationException();
    }

    public boolean remove(Object o) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public void clear() {
        throw new UnsupportedOperationException();
    }

    public String toString() {
        return getClass().getName() + "@" + Integer.toHexString(hashCode());
    }
}
