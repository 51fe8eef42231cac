/*
 * Builds an action-bar menu of four style toggles. The entries come from the shared addStyles
 * helper, which the format menu also uses. Both the menu and each entry check the condition again
 * whenever they are refreshed.
 */
package unnamed;

import com.qo.android.R;

/**
 * The font shortcut of the action bar: a menu that switches bold, italic, underline and
 * strikethrough of the selection, offered while its condition holds.
 */
public class FontShortcutUiAction extends BaseUiAction {

    private final Condition condition;
    private final FontPaletteListener fontState;
    private final FontStyleActions styles;

    public FontShortcutUiAction(ActionContext actionContext, Condition condition, FontPaletteListener fontState,
            FontStyleActions styles) {
        super(actionContext);
        this.condition = condition;
        this.fontState = fontState;
        this.styles = styles;
    }

    public ActionMenu createMenuItem() {
        MenuGroup entries = new MenuGroup(null, null);
        addStyles(entries, fontState, styles, this::update);
        // The menu's own updater disables the whole menu when the condition fails. Each entry is
        // still updated separately through update.
        return new ActionMenu(new ActionLabel(R.string.menu_font, 0), menu -> menu.setEnabled(condition.isSatisfied()),
                "Font", new MenuSectionList(new MenuSection[] { entries }), null);
    }

    /** Entries that switch bold, italic, underline and strikethrough of the selection. */
    static void addStyles(MenuGroup entries, FontPaletteListener fontState, FontStyleActions styles,
            ActionStateUpdater<ActionItem> updater) {
        entries.add(new ActionItem(R.string.qo_bold, 0, styles::toggleBold, updater, "Bold"));
        entries.add(new ActionItem(R.string.qo_italic, 0, styles::toggleItalic, updater, "Italic"));
        entries.add(new ActionItem(R.string.qo_underline, 0, styles::toggleUnderline, updater, "Underline"));
        // FontStyleActions has no strikethrough toggle, so this entry reads the current state and
        // sets its opposite; for example, struck text becomes unstruck.
        entries.add(new ActionItem(R.string.qo_strikethrough, 0,
                () -> styles.setStrikethrough(!fontState.getFontPaletteState().isStrikethrough()), updater,
                "Strikethrough"));
    }

    private void update(ActionItem item) {
        // Each entry is enabled exactly when the condition holds, whatever the current style is.
        item.setEnabled(condition.isSatisfied());
    }
}
