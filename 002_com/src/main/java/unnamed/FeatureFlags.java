/*
 * Build-time switches. Each constant carries a fixed enabled value, and a static check answers
 * whether secondary actions are shown.
 */
package unnamed;

/**
 * Features of the editor that are switched on or off for this build.
 */
public enum FeatureFlags {
    /** Editing the sheet (cell taps, keys). */
    EDIT(true);

    private final boolean enabled;

    private FeatureFlags(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Whether the editor gets its secondary actions (printing) in the menu.
     */
    public static boolean hasSecondaryActions() {
        return true;
    }
}
