package com.google.common.collect;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Stand-in for Guava's Sets (not fetched: it comes from the app's maker). Only the members the app
 * calls, with Guava's signatures.
 */
public final class Sets {

    private Sets() {
    }

    public static <E extends Enum<E>> ImmutableSet<E> immutableEnumSet(E anElement, E... otherElements) {
        return ImmutableSet.copyOf(EnumSet.of(anElement, otherElements));
    }

    public static <E> HashSet<E> newHashSet(E... elements) {
        return new HashSet<E>(Arrays.asList(elements));
    }

    /**
     * A view of the elements of set1 that are not in set2; it follows later changes of both.
     */
    public static <E> SetView<E> difference(final Set<E> set1, final Set<?> set2) {
        return new SetView<E>() {
            private Set<E> elements() {
                // Iterates a fresh HashSet copy, so set1's order is lost, unlike Guava's live
                // view, which keeps it.
                Set<E> result = new HashSet<E>(set1);
                result.removeAll(set2);
                return Collections.unmodifiableSet(result);
            }

            @Override
            public Iterator<E> iterator() {
                return elements().iterator();
            }

            @Override
            public int size() {
                return elements().size();
            }
        };
    }

    /** An unmodifiable view of a set made from other sets. */
    public abstract static class SetView<E> extends AbstractSet<E> {
        SetView() {
        }
    }
}
