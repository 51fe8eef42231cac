/*
 * Builds one flat action-bar menu for formatting the selection. Each entry's action calls one of
 * the helpers stored by the constructor, and each entry checks the condition again when refreshed.
 * The menu's own updater calls updateState, which caches the condition in enabled before the menu
 * reads it. Subclasses can override updateState to change when the menu is offered.
 */
package unnamed;

import com.google.android.apps.docs.editors.menu.palettes.BorderStylePalette;
import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState.CellHorizontalAlignment;
import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState.VerticalAlignment;
import com.google.android.apps.docs.editors.menu.palettes.NumberFormat;
import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;
import com.qo.android.R;

/**
 * The format menu of the action bar, for the selection: font styles, alignments, text wrap, merge,
 * borders (thin, black) and number formats, offered while its condition holds. The menus show titles
 * from resources only, so the lists a palette view would show (font families and sizes, currencies,
 * format codes) are not offered; their helpers are taken as the editors pass them.
 */
public class FormatUiAction extends BaseUiAction {

    /**
     * Indexed by NumberFormat ordinal, so the titles must follow the enum's declaration order and
     * cover every constant. A shorter array throws when the menu is built.
     */
    private static final int[] NUMBER_FORMAT_TITLES = { R.string.format_general, R.string.format_number,
        R.string.format_currency, R.string.format_accounting, R.string.format_percentage, R.string.format_scientific,
        R.string.format_text, R.string.format_date, R.string.format_time };

    /** Whether the menu is offered, as {@link #updateState()} last found. */
    protected boolean enabled;

    private final Condition condition;
    private final FontPaletteListener fontState;
    private final FontStyleActions styles;
    private final FontAlignmentActions alignment;
    private final CellFormatPaletteListener cellFormat;
    private final CellStatePaletteListener cellState;
    private final BorderPaletteListener borders;
    private final NumberFormatActions numberFormats;

    public FormatUiAction(ActionContext actionContext, Condition condition, FontPaletteListener fontState,
            FontStyleActions styles, FontPaletteSource fontSource, FontAlignmentActions alignment, FontSizeActions sizes,
            CellFormatPaletteListener cellFormat, CellStatePaletteListener cellState, FontPaletteSource cellSource,
            BorderPaletteListener borders, NumberFormatListener currencies, NumberFormatSource formatSource,
            NumberFormatActions numberFormats, NumberFormatSource2 formatSpec, NumberFormatPreviewListener preview,
            NumberFormatCodeListener formatCode, int flags) {
        super(actionContext);
        this.condition = condition;
        this.fontState = fontState;
        this.styles = styles;
        this.alignment = alignment;
        this.cellFormat = cellFormat;
        this.cellState = cellState;
        this.borders = borders;
        this.numberFormats = numberFormats;
    }

    public ActionMenu createMenuItem() {
        MenuGroup entries = new MenuGroup(null, null);
        // The same four style toggles as the font shortcut menu, refreshed by this class's update.
        FontShortcutUiAction.addStyles(entries, fontState, styles, this::update);
        entries.add(item(R.string.align_left, "Align left", () -> alignment.setHorizontalAlignment(CellHorizontalAlignment.LEFT)));
        entries.add(item(R.string.align_center, "Align center", () -> alignment.setHorizontalAlignment(CellHorizontalAlignment.CENTER)));
        entries.add(item(R.string.align_right, "Align right", () -> alignment.setHorizontalAlignment(CellHorizontalAlignment.RIGHT)));
        entries.add(item(R.string.align_top, "Align top", () -> alignment.setVerticalAlignment(VerticalAlignment.TOP)));
        entries.add(item(R.string.align_middle, "Align middle", () -> alignment.setVerticalAlignment(VerticalAlignment.MIDDLE)));
        entries.add(item(R.string.align_bottom, "Align bottom", () -> alignment.setVerticalAlignment(VerticalAlignment.BOTTOM)));
        // Toggles by reading the current wrap state and passing its opposite; for example, wrapped
        // cells become unwrapped.
        entries.add(item(R.string.wrap_text, "Wrap text", () -> cellFormat.setWrapText(!cellState.getCellState().isWrapText())));
        // Asks for a merge unless the status is ON. Any other status requests a merge, and only ON
        // requests an unmerge.
        entries.add(item(R.string.merge_cells, "Merge cells",
                () -> cellFormat.toggleMerge(cellState.getCellState().getMergeStatus() != SwitchStatus.ON)));
        // the listener's border types: 0 all, 1 outer, 2 inner, 9 none
        entries.add(item(R.string.borders_all, "All borders", () -> setBorders(0)));
        entries.add(item(R.string.accessibility_outer_border, "Outer border", () -> setBorders(1)));
        entries.add(item(R.string.accessibility_inner_border, "Inner border", () -> setBorders(2)));
        entries.add(item(R.string.borders_none, "No borders", () -> setBorders(9)));
        // One entry per NumberFormat constant, titled from the table above. All of them share the
        // same label.
        for (NumberFormat format : NumberFormat.values()) {
            // The loop variable is a fresh effectively final variable on each pass, so each lambda
            // captures its own format.
            entries.add(item(NUMBER_FORMAT_TITLES[format.ordinal()], "Number format",
                    () -> numberFormats.setNumberFormat(format)));
        }
        return new ActionMenu(new ActionLabel(R.string.menu_format, 0), menu -> {
            // updateState runs before enabled is read, so the menu reflects the condition at
            // refresh time rather than at creation.
            updateState();
            menu.setEnabled(enabled);
        }, "Format", new MenuSectionList(new MenuSection[] { entries }), null);
    }

    /** The selection changed: the menus take the state of the new one. */
    public void applyFormat() {
        // Nothing is recomputed here; refreshing is left entirely to the action context.
        getActionContext().refresh();
    }

    protected void updateState() {
        enabled = condition.isSatisfied();
    }

    private ActionItem item(int titleId, String label, Action action) {
        return new ActionItem(titleId, 0, action, this::update, label);
    }

    private void setBorders(int type) {
        // Every border choice applies a thin line in opaque black. 0xFF000000 is ARGB with full
        // alpha and zero colour channels.
        borders.onBorderChanged(type, BorderStylePalette.BorderStyle.THIN, new ArgbColor(0xFF000000));
    }

    private void update(ActionItem item) {
        // Each entry follows the condition alone, not the cached enabled field.
        item.setEnabled(condition.isSatisfied());
    }
}
