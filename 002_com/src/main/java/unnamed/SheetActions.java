/*
 * Callbacks for a sheet tab. ReorderHelper calls the rename, delete and move ones from its menu,
 * and passes the menu itself only to onRenameRequested.
 */
package unnamed;

/**
 * What the user does to a sheet tab: drag it along the bar, rename, delete or move it, and the cell
 * and scroll the tab's sheet keeps.
 */
public interface SheetActions {

    void onDragStarted();

    void onDragEnded();

    void onRowChanged(int row);

    void onColumnChanged(int column);

    void onRenameRequested(ActionMenu sender);

    void onDeleteRequested();

    void onMoveRightRequested();

    void onMoveLeftRequested();
}
