/*
 * Recalculates the whole workbook in the background, then resets the first
 * QuicksheetGridController found among the sheet's selection listeners. The reset covers its view,
 * its scroll layout and InsertMenuDialog.resetSheet.
 */
package com.qo.android.quicksheet.copypaste;

import com.qo.android.AsyncTask;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SelectionListener2;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;
import com.qo.logger.Log2;

import java.util.List;

public final class PasteMenuTask extends AsyncTask<Void, Void, Void> {

	private final SheetManager spreadsheet;

	// =========================================================================
	// Constructors
	// =========================================================================

	public PasteMenuTask(SheetManager spreadsheet) {
		super();
		this.spreadsheet = spreadsheet;
	}

	@Override
	protected Void doInBackground() {
		try {

			// Recalculation errors are logged and not rethrown, so doInBackground still returns
			// normally.
			this.spreadsheet.getWorkbook().getCalculator().recalculate(this.spreadsheet.getWorkbook(),
					null);

		} catch (Throwable ex) {
			Log2.logException(ex);
		}
		return null;

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// SELECTION LISTENER---------------------------------------------------
		List<SelectionListener2> l = spreadsheet.getSelectionListeners();
		if (l != null && l.size() > 0) {
			for (SelectionListener2 listener : l) {
				if (listener != null
						&& listener instanceof QuicksheetGridController) {
					((QuicksheetGridController) listener).resetView();
					((QuicksheetGridController) listener)
							.refreshScrollLayout();
					InsertMenuDialog.resetSheet(this.spreadsheet,
							(QuicksheetGridController) listener);
					// Only the first grid controller is reset; any others are left alone.
					break;
				}
			}
		}

	}

}
