package unnamed;

/**
 * Marks the game request interface by its own type.
 */
public interface FrozenItem<T> {
}
