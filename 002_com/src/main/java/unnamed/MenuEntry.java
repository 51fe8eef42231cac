/*
 * Holds the display state that every menu entry shares: title and icon resource ids taken from an
 * ActionLabel, a reported label, and enabled and visible flags that start true. Subclasses supply
 * perform and may override updateState, which runs before the entry is shown so that it can set
 * those flags.
 */
package unnamed;

/**
 * An entry of a menu model: its title and icon, the name it is reported under, and the state the
 * menu shows it in. T is the entry type its state updater takes.
 */
public abstract class MenuEntry<T> {

    int titleId;

    int iconId;

    private String label;

    private boolean enabled = true;

    private boolean visible = true;

    /**
     * The ids are copied as ints, so the entry does not keep the ActionLabel.
     */
    MenuEntry(ActionLabel actionLabel, String label) {
        this.titleId = actionLabel.titleId;
        this.iconId = actionLabel.iconId;
        this.label = label;
    }

    /** Runs when the user picks the entry. */
    public abstract void perform();

    /** Called before the menu shows the entry; sets its state from the editor's. */
    public void updateState() {
    }

    public int getTitleId() {
        return titleId;
    }

    public int getIconId() {
        return iconId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTitle(int titleId) {
        this.titleId = titleId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
