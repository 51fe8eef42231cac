/*
 * Decides whether a tapped cell may be selected: it hides the zoom control, refuses every tap in
 * edit mode, and otherwise defers to handleCellTap.
 */
package com.qo.android.quicksheet;

final class CellTapHandler implements PositionAcceptor
{
    private QuicksheetGridController controller;

    CellTapHandler(QuicksheetGridController controller)
    {
        this.controller = controller;
    }

    @Override
    public boolean isSelectable(int row, int column)
    {
        controller.zoomController.setVisible(false);
        if (controller.isInEditMode()) return false;
        return controller.handleCellTap(row, column);
    }
}
