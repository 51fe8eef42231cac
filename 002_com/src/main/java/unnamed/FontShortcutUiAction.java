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
        entries.add(new ActionItem(R.string.qo_bold, 0, styles::toggleBold, this::update, "Bold"));
        entries.add(new ActionItem(R.string.qo_italic, 0, styles::toggleItalic, this::update, "Italic"));
        entries.add(new ActionItem(R.string.qo_underline, 0, styles::toggleUnderline, this::update, "Underline"));
        entries.add(new ActionItem(R.string.qo_strikethrough, 0,
                () -> styles.setStrikethrough(!fontState.getFontPaletteState().isStrikethrough()), this::update,
                "Strikethrough"));
        return new ActionMenu(new ActionLabel(R.string.menu_font, 0), menu -> menu.setEnabled(condition.isSatisfied()),
                "Font", new MenuSectionList(new MenuSection[] { entries }), null);
    }

    private void update(ActionItem item) {
        item.setEnabled(condition.isSatisfied());
    }
}
