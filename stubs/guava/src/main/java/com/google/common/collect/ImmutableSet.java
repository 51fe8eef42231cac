package com.google.common.collect;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Stand-in for Guava's ImmutableSet (not fetched: it comes from the app's maker): a set that
 * cannot change, made by {@link Sets#immutableEnumSet}.
 */
public abstract class ImmutableSet<E> extends AbstractSet<E> {

    ImmutableSet() {
    }

    static <E> ImmutableSet<E> copyOf(Set<E> elements) {
        // A view, unlike Guava's copy: later changes to elements show through.
        final Set<E> copy = Collections.unmodifiableSet(elements);
        return new ImmutableSet<E>() {
            @Override
            public Iterator<E> iterator() {
                return copy.iterator();
            }

            @Override
            public int size() {
                return copy.size();
            }
        };
    }
}
