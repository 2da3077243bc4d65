package lanneria.util.db.rscollection;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An Iterator with neutral defaults: nothing to walk, and read-only.
 */
public class IteratorAdapter implements Iterator {

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new NoSuchElementException();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
