/*
 * The same two checks as Preconditions, except that b takes no message, so its exception has none;
 * the private constructor keeps the class static-only.
 */
package unnamed;

/**
 * Argument checks: a returns its argument when it is not null, b rejects a false condition.
 */
public final class bgF {

    private bgF() {
    }

    /**
     * @throws NullPointerException if reference is null
     */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * @throws IllegalArgumentException if expression is false
     */
    public static void b(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
