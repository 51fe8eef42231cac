/*
 * Wraps one unlabelled group for chained adds; build returns that same group, not a copy.
 */
package unnamed;

/**
 * Collects entries into an unlabelled {@link MenuGroup}.
 */
public class MenuGroupBuilder {

    private final MenuGroup group = new MenuGroup(null, null);

    public MenuGroupBuilder add(MenuEntry<?> entry) {
        group.add(entry);
        return this;
    }

    public MenuGroup build() {
        return group;
    }
}
