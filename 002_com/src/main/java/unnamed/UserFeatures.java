/*
 * A fixed feature switch: isKixEnabled always returns true, so every caller takes the enabled
 * path.
 */
package unnamed;

/**
 * Features offered to the user.
 */
public final class UserFeatures {

    private UserFeatures() {
    }

    /**
     * Whether restoring unsaved changes of a document (auto-restore) is offered.
     */
    public static boolean isKixEnabled() {
        return true;
    }
}
