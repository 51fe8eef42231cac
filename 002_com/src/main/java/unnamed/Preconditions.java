/*
 * Static argument checks that throw at once; the private constructor keeps the class from being
 * instantiated.
 */
package unnamed;

/**
 * Argument checks that throw at once when a caller breaks a method's contract.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * Returns the reference, or throws NullPointerException when it is null.
     */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Throws IllegalArgumentException with the given message when the expression is false.
     */
    public static void checkArgument(boolean expression, Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null" instead of failing, so any
            // object may be passed as the message.
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }
}
