/*
 * A yes-or-no check that menu actions ask to decide whether they are enabled.
 */
package unnamed;

/**
 * A condition an action checks before it is offered, e.g. whether the sheet is enabled.
 */
public interface Condition {

    boolean isSatisfied();
}
