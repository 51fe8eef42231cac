package unnamed;

/**
 * A colour the user picked in a palette.
 */
public interface ColorChoice {
}
