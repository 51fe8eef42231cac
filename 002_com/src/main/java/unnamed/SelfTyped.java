package unnamed;

/**
 * Marks the room and match interfaces by their own type.
 */
public interface SelfTyped<T> {
}
