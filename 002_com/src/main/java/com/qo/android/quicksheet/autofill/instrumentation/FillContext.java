package com.qo.android.quicksheet.autofill.instrumentation;

import com.qo.android.quicksheet.SheetCell;

/**
 * Groups a fill selection with an indexed list of classified AutofillCell objects and one of raw
 * SheetCell objects. It keeps the given references without copying, so changes to those objects
 * show through the getters.
 */
public final class FillContext {

	private final FillSelection selection;
	private final IndexedList<AutofillCell> cells;
	private final IndexedList<SheetCell> rawCells;

	public FillContext(FillSelection selection, IndexedList<AutofillCell> cells, IndexedList<SheetCell> rawCells) {
		this.selection = selection;
		this.cells = cells;
		this.rawCells = rawCells;
	}

	public FillSelection getSelection() {
		return selection;
	}

	public IndexedList<AutofillCell> getCells() {
		return cells;
	}

	public IndexedList<SheetCell> getRawCells() {
		return rawCells;
	}

}
