package lanneria.util.db.rscollection;

import java.util.Collection;
import java.util.Iterator;

/**
 * A Collection with neutral defaults, so that a subclass overrides only iterator() and size():
 * empty, and read-only. toString stays Object's, so logging a result never walks a single-pass
 * ResultSet.
 */
public class CollectionAdapter implements Collection {

    public Iterator iterator() {
        return new IteratorAdapter();
    }

    public int size() {
        return 0;
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public boolean contains(Object o) {
        return false;
    }

    public boolean containsAll(Collection c) {
        return c.isEmpty();
    }

    public Object[] toArray() {
        return new Object[0];
    }

    public Object[] toArray(Object[] a) {
        if (a.length > 0) {
            a[0] = null;
        }
        return a;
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
}
