package unnamed;

/**
 * Marks an activity whose options menu the menu framework fills.
 */
public interface MenuHost {
}
