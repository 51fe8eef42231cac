/*
 * Stateless runnable that looks up the shared ActionsFactory on each run and refreshes the sheet
 * view before the scroll layout.
 */
package com.qo.android.quicksheet.actions;

/**
 * Redraws the sheet once a rows text format is applied: the cells show the new font and the
 * scroll layout takes the row heights the font gave.
 */
final class RowsTextFormatRedrawTask implements Runnable {

	@Override
	public void run() {
		ActionsFactory actionsFactory = ActionsFactory.getInstance();
		actionsFactory.getSheetView().refreshSheetView();
		actionsFactory.getSheetController().refreshScrollLayout();
	}
}
