package com.qo.android.quicksheet.autofill.instrumentation;

import java.util.Hashtable;
import java.util.Map;

/**
 * A helper class that maintains a list of values by its indexes. Can skip empty elements added by time. Elements could be added only at the end of the list. Index counting starts
 * from 0 till (size - 1). Maintains array of (index, value) pairs. <p> Generic can't be primitive type. Use wrapper class as a type instead. </p>
 */
public final class IndexedList<V> {
    /**
     * Only non-null values are stored; a missing key stands for a null element, so count, not the
     * map size, gives the length.
     */
    private final Map<Integer, V> values = new Hashtable<Integer, V>();
    private int count;

    // ----------------------------------------------------------------------------------------------------	
    /**
     * Public constructor
     */
    public IndexedList() {
    }

    // ----------------------------------------------------------------------------------------------------
    /**
     * Returns number of elements added to the list, including null ones.
     * 
     * @return array size
     */
    public int size() {
        return count;
    }

    // ----------------------------------------------------------------------------------------------------
    /**
     * Returns a value stored under given index. If such pair does not exist return null.
     * Throws IndexOutOfBoundsException if the index is outside 0..(size - 1).
     */
    public V get(final int index) {
        // Bounds come from count, so an index of a null element is valid and returns null.
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException();
        }

        if (values.get(index) != null) {
            return values.get(index);
        } else {
            return null;
        }

    }

    // ----------------------------------------------------------------------------------------------------
    /**
     * Add a given value to the index position which should be array's last element increased by one.
     */
    public void add(final V value) {
        if (value != null) {
            // Indexes are assigned in order from count, so entries are never overwritten or
            // reordered.
            values.put(count, value);
        }

        // Even when a given value is null seats an element down under index
        ++count;
    }

}
