/*
 * One-method test of whether an action can be offered right now.
 */
package unnamed;

/**
 * Tells whether an action can be offered now.
 */
public interface AvailabilityCheck {

    boolean isAvailable();
}
