package com.google.common.base;

/**
 * Stand-in for Guava's Optional (not fetched: it comes from the app's maker): a value that may be
 * absent. Only the member the app calls, with Guava's signature.
 */
public abstract class Optional<T> {

    Optional() {
    }

    public static <T> Optional<T> of(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return new Present<T>(reference);
    }

    /**
     * Unlike Guava's, two Presents of equal values are unequal here.
     */
    private static final class Present<T> extends Optional<T> {
        private final T reference;

        Present(T reference) {
            this.reference = reference;
        }
    }
}
