/*
 * Stateless runnable that looks up the shared ActionsFactory on each run and reaches the sheet
 * view and controller through it, in the order cells, layout, redraw.
 */
package com.qo.android.quicksheet.actions;

/**
 * Shows a change applied to whole rows (fill, wrap, number format, alignment): the cells are drawn
 * again from the model and the scroll layout takes the row heights the change gave.
 */
final class RowsRefreshRunnable implements Runnable {

	@Override
	public void run() {
		ActionsFactory actionsFactory = ActionsFactory.getInstance();
		actionsFactory.getSheetView().clearCellViews();
		actionsFactory.getSheetController().refreshScrollLayout();
		actionsFactory.getSheetController().requestRedraw();
	}
}
