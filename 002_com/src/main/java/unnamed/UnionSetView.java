/*
 * Presents two sets as one without copying them. size adds set1 and set2minus1, contains asks set1
 * and set2, and the iterator walks set1 then set2minus1. The three agree only while set2minus1
 * holds exactly the elements of set2 that set1 lacks, and the caller must keep that true when the
 * sets change.
 */
package unnamed;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Unmodifiable view of the union of two sets. It is built from the first set, the elements of the
 * second set that the first lacks, and the second set; it iterates the first two in turn.
 */
public final class UnionSetView<E> extends AbstractSet<E> {

    private final Set<? extends E> set1;
    private final Set<? extends E> set2minus1;
    private final Set<? extends E> set2;

    public UnionSetView(Set<? extends E> set1, Set<? extends E> set2minus1, Set<? extends E> set2) {
        this.set1 = set1;
        this.set2minus1 = set2minus1;
        this.set2 = set2;
    }

    @Override
    public int size() {
        // For example, set1 {a, b}, set2 {b, c} and set2minus1 {c} give size 3, iteration a, b, c,
        // and contains(c) true through set2.
        return set1.size() + set2minus1.size();
    }

    @Override
    public boolean contains(Object object) {
        return set1.contains(object) || set2.contains(object);
    }

    @Override
    public Iterator<E> iterator() {
        return new UnionIterator<E>(set1.iterator(), set2minus1.iterator());
    }

    /**
     * Walks the first iterator, then the second.
     */
    private static final class UnionIterator<E> implements Iterator<E> {
        private final Iterator<? extends E> first;
        private final Iterator<? extends E> second;

        UnionIterator(Iterator<? extends E> first, Iterator<? extends E> second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public boolean hasNext() {
            return first.hasNext() || second.hasNext();
        }

        @Override
        public E next() {
            if (first.hasNext()) {
                return first.next();
            }
            if (second.hasNext()) {
                return second.next();
            }
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            // Removal is refused here and AbstractSet refuses add, so the view cannot change the
            // sets.
            throw new UnsupportedOperationException();
        }
    }
}
