package unnamed;

/**
 * Marks an activity that runs the menu framework's actions.
 */
public interface ActionHost {
}
