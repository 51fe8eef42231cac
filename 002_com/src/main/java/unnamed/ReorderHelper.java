/*
 * Builds and shows the sheet-tab menu each time startDrag is called. It reads the tab's current
 * state from the TabStateSource and always adds a rename entry. It adds the delete and move
 * entries only when that state allows them. It then shows the model as a pop-up anchored at the
 * tab through the editor's menu manager, and choices go to SheetActions.
 */
package unnamed;

import android.view.View;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;

/**
 * The menu of the active sheet tab: rename, delete, move left and move right, as far as the tab's
 * state allows. It opens as a pop-up at the tab and hands the choice to the sheet actions.
 */
public final class ReorderHelper {

    /** The editor whose menus show the pop-up. */
    private final OfficeEditorActivity editor;
    private final SheetActions actions;
    private final TabStateSource stateSource;
    /** Where the pop-up opens against the tab (a {@link android.view.Gravity} value). */
    private final int gravity;

    public ReorderHelper(OfficeEditorActivity editor, SheetActions actions, TabStateSource stateSource, int gravity) {
        this.editor = editor;
        this.actions = actions;
        this.stateSource = stateSource;
        this.gravity = gravity;
    }

    /** Opens the tab's menu at the tab. */
    public void startDrag(View tab) {
        TabMenuState state = stateSource.getState();
        MenuGroup entries = new MenuGroup(null, null);
        // menu is created before the entries because the rename action captures it and passes it
        // to onRenameRequested; a lambda may only capture a local that is already assigned.
        final ActionMenu menu = new ActionMenu(new ActionLabel(0, 0), null, "Sheet tab",
                new MenuSectionList(new MenuSection[] { entries }), null);
        entries.add(new ActionItem(R.string.menu_dlg_rename_sheet, 0, () -> actions.onRenameRequested(menu), null, "Rename sheet"));
        // For example, a state that allows deleting and moving right but not left gives rename,
        // delete and move right, in that order.
        if (state.canDelete()) {
            entries.add(new ActionItem(R.string.menu_dlg_delete, 0, actions::onDeleteRequested, null, "Delete sheet"));
        }
        if (state.canMoveLeft()) {
            entries.add(new ActionItem(R.string.menu_dlg_move_left, 0, actions::onMoveLeftRequested, null, "Move sheet left"));
        }
        if (state.canMoveRight()) {
            entries.add(new ActionItem(R.string.menu_dlg_move_right, 0, actions::onMoveRightRequested, null, "Move sheet right"));
        }
        MenuModelBuilder model = new MenuModelBuilder();
        model.addEntry(entries);
        menu.setPopup(editor.menuManager.showPopup(model.build(), tab, gravity, null));
    }
}
