/*
 * Builds a colour menu for the action bar: one section holding a disabled heading and nine colour
 * entries for text, then the same for fill, twenty entries in all. Each colour entry passes a
 * fresh ArgbColor to the text or fill listener. The menu and its colour entries are enabled only
 * while the condition is satisfied.
 */
package unnamed;

import com.google.android.apps.docs.editors.menu.palettes.ColorPalette;
import com.qo.android.R;

import java.util.function.Consumer;

/**
 * The colour shortcut of the action bar: a menu with the plain colours (those {@link ColorNames}
 * names) for the text of the selection, then for its fill, each run under a heading entry that
 * does nothing; offered while its condition holds.
 */
public class ColorShortcutUiAction extends BaseUiAction {

    /**
     * Asked afresh each time a state updater runs.
     */
    private final Condition condition;
    private final FontPaletteListener textColor;
    private final CellFormatPaletteListener fillColor;

    /**
     * The palette sources and the theme are taken as the editors pass them: the menu offers the
     * plain colours whatever colours the selection has, and sheets have one theme.
     */
    public ColorShortcutUiAction(ActionContext actionContext, Condition condition, FontPaletteListener textColor,
            FontPaletteSource textSource, CellFormatPaletteListener fillColor, CellStatePaletteListener fillSource,
            ColorPalette.Theme theme) {
        super(actionContext);
        this.condition = condition;
        this.textColor = textColor;
        this.fillColor = fillColor;
    }

    public ActionMenu createMenuItem() {
        MenuGroup entries = new MenuGroup(null, null);
        addColors(entries, R.string.font_color, "Font color", textColor::setFontColor);
        addColors(entries, R.string.cell_fill_color, "Fill color", fillColor::applyFormat);
        // The menu has no parent, and its state updater enables or disables it from the same
        // condition.
        return new ActionMenu(new ActionLabel(R.string.menu_color, 0), menu -> menu.setEnabled(condition.isSatisfied()),
                "Color", new MenuSectionList(new MenuSection[] { entries }), null);
    }

    /** A heading entry, then one entry per plain colour that hands the colour to apply. */
    private void addColors(MenuGroup entries, int headingId, String label, Consumer<ColorChoice> apply) {
        // The heading's action does nothing and its updater always disables it, so it can only be
        // read.
        entries.add(new ActionItem(headingId, 0, () -> { }, item -> item.setEnabled(false), null));
        for (int i = 0; i < ColorNames.COLORS.length; i++) {
            ColorChoice color = new ArgbColor(ColorNames.COLORS[i]);
            // Every colour entry of a run shares that run's label, such as Font color.
            entries.add(new ActionItem(ColorNames.NAMES[i], 0, () -> apply.accept(color), this::update, label));
        }
    }

    private void update(ActionItem item) {
        item.setEnabled(condition.isSatisfied());
    }
}
