package com.qo.android.quicksheet.autofill.instrumentation;

/**
 * Immutable record of start and end indexes within a FillContext, the CellType found there, and
 * whether several cells were selected. All fields are set once in the constructor and only read
 * afterwards.
 */
public final class FillCellInfo {

	private final FillContext context;
	private final int startIndex;
	private final int endIndex;
	private final CellType cellType;
	private final boolean multiCellSelection;

	public FillCellInfo(FillContext ctx, int startIndex, int endIndex, CellType cellType, boolean multiCellSelection) {
		this.context = ctx;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.cellType = cellType;
		this.multiCellSelection = multiCellSelection;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public CellType getCellType() {
		return cellType;
	}

	public FillContext getContext() {
		return context;
	}

	public boolean isMultiCellSelection() {
		return multiCellSelection;
	}

	public int getEndIndex() {
		return endIndex;
	}

}
