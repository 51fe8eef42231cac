package com.qo.android.quicksheet.autofill;

import com.qo.android.quicksheet.autofill.instrumentation.AutofillCell;
import com.qo.android.quicksheet.autofill.instrumentation.CapitalizationType;
import com.qo.android.quicksheet.autofill.instrumentation.CellRange;
import com.qo.android.quicksheet.autofill.instrumentation.CellSubType;
import com.qo.android.quicksheet.autofill.instrumentation.CellType;
import com.qo.android.quicksheet.autofill.instrumentation.Callback;
import com.qo.android.quicksheet.autofill.instrumentation.DateHelper;
import com.qo.android.quicksheet.autofill.instrumentation.Direction;
import com.qo.android.quicksheet.autofill.instrumentation.FillCellInfo;
import com.qo.android.quicksheet.autofill.instrumentation.FillContext;
import com.qo.android.quicksheet.autofill.instrumentation.FillSelection;
import com.qo.android.quicksheet.autofill.instrumentation.IncrementType;
import com.qo.android.quicksheet.autofill.instrumentation.IndexedList;
import com.qo.android.quicksheet.autofill.instrumentation.MergedCellsHelper;
import com.qo.android.quicksheet.autofill.instrumentation.MergedCellsHelper.Compatibility;
import com.qo.android.quicksheet.autofill.instrumentation.NamedDateParser;
import com.qo.android.quicksheet.copypaste.CopyPasteHelper;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.SheetCell;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;

/**
 * This class implements logic for XLS Autofill.
 */
public final class AutoFillEngine implements Callback {

	/**
	 * [direction] we use for computing [resultRange]
	 */
	private final Direction direction2;

	/**
	 * The exact range which we'd like to fill, based on user UI interaction.
	 */
	private final org.apache.poi.ss.util.b fillRange;

	private final AutofillCellAttributes originAttributes = new AutofillCellAttributes((byte) 0);
	private final AutofillCellAttributes targetAttributes = new AutofillCellAttributes((byte) 0);

	/**
	 * The original range we'd like to use as autofill origin. If whole rows /
	 * cols are selected by the user, we provide a special logic; otherwise we
	 * assume we are having a range
	 */
	private final org.apache.poi.ss.util.b originalRange;

	/**
	 * This is the [fillRange] reduced to the part outside [originalRange],
	 * depending on [direction].
	 */
	private final org.apache.poi.ss.util.b resultRange;

	/** Sign of the fill step for the current direction. */
	private int directionStep() {
		switch (direction2) {
		case UP:
		case LEFT:
			return -1;
		case RIGHT:
		case DOWN:
			return 1;
		default:
			return 0;
		}
	}

	/**
	 * Merge helper object
	 */
	private final MergedCellsHelper mergedCells;

	private final SheetManager sheet;

	private CopyPasteHelper cellStyleCopier;

	public AutoFillEngine(final SheetManager sheet, final org.apache.poi.ss.util.b originalRange, final org.apache.poi.ss.util.b fillRange,
			final Direction direction) {
		this.sheet = sheet;
		this.originalRange = new org.apache.poi.ss.util.b(originalRange);
		this.originalRange.a();

		this.fillRange = new org.apache.poi.ss.util.b(fillRange);
		this.fillRange.a();

		// Whole column selections are clipped to the sheet's laid-out rows (last used row + 1), and
		// whole row selections to its laid-out columns, so the loops do not run over the full sheet.
		if (this.originalRange.isWholeColumn()) {
			this.columnSelection = true;
			this.wholeLine = this.originalRange.isSingleWholeColumn();
			if (!this.fillRange.isWholeColumn())
				throw new RuntimeException("Original range- cols selected; autofill range- not cols selected...");

			int lastColumn = this.sheet.getRowCount() - 1;
			this.originalRange.d(lastColumn + 1);
			this.fillRange.d(lastColumn + 1);
		} else if (this.originalRange.isWholeRow()) {
			this.rowSelection = true;
			this.wholeLine = this.originalRange.isSingleWholeRow();
			if (!this.fillRange.isWholeRow())
				throw new RuntimeException("Original range- rows selected; autofill range- not rows selected...");

			int lastRow = this.sheet.getColumnCount() - 1;
			this.originalRange.e(lastRow + 1);
			this.fillRange.e(lastRow + 1);
		}

		this.mergedCells = new MergedCellsHelper(sheet, this.originalRange);
		this.mergedCells.initialize();

		/**
		 * Compute resultRange and setup the direction; shout if wrong...
		 */
		org.apache.poi.ss.util.b orig = this.originalRange;
		// The fill range must contain the origin. resultRange is the fill range reduced to the
		// side beyond the origin in the chosen direction; for DOWN it starts at the origin's last
		// row + 1.
		if (!this.fillRange.a(orig))
			throw new RuntimeException("Whole must contain part");
		org.apache.poi.ss.util.b res = this.fillRange.copy();
		switch (direction) {
		case UP:
			res.d(orig.a() - 1);
			break;
		case RIGHT:
			res.c(orig.f() + 1);
			break;
		case DOWN:
			res.b(orig.c() + 1);
			break;
		case LEFT:
			res.e(orig.b() - 1);
			break;
		default:
			throw new RuntimeException("Wrong direction");
		}

		/**
		 * As you see, we have a new [resultRange] object - so [direction] /
		 * [resultRange] will remain synchronized !
		 */
		this.resultRange = res;
		this.direction2 = direction;
	}

	/**
	 * Build a list of sheet cells for the range specified, in the order the
	 * user expects it to be. Missing cells are created unless the matching
	 * origin cell is missing too.
	 */
	private IndexedList<SheetCell> buildTargetCells(CellRange fillRange, IndexedList<AutofillCell> originCells) {
		IndexedList<SheetCell> targetItems = new IndexedList<SheetCell>();
		int fillStartRow = fillRange.getRowStart();
		int fillEndRow = fillRange.getRowEnd();
		int fillStartCol = fillRange.getColStart();
		int fillEndCol = fillRange.getColEnd();
		int totalOriginCells = originCells.size();

		/**
		 * Now build autofill range; iterate through columns / rows.
		 */
		int orientation = fillRange.getOrientation();
		if (orientation > 0) {
			for (int c = fillStartCol; c <= fillEndCol; c++) {
				for (int r = fillStartRow; r <= fillEndRow; r++) {
					int i = targetItems.size();
					// Target cells cycle through the origin cells. With 3 origin cells, target 4
					// pairs with origin 4 % 3 = 1. An empty origin list makes this a division by
					// zero.
					int k = i % totalOriginCells;
					// A missing origin cell means the matching target is fetched without being
					// created; getTargetCell negates this flag.
					boolean shallProcess = originCells.get(k).isEmpty();

					/**
					 * Get from the cache or create
					 */
					SheetCell qso = getTargetCell(r, c, shallProcess);
					targetItems.add(qso);
				}
			}
		} else {
			if (orientation < 0) {
				// Negative orientation walks both columns and rows downwards, so the range's start
				// is its higher end.
				for (int c = fillStartCol; c >= fillEndCol; c--) {
					for (int r = fillStartRow; r >= fillEndRow; r--) {
						int i = targetItems.size();
						int k = i % totalOriginCells;
						boolean shallProcess = originCells.get(k).isEmpty();

						/**
						 * Get from the cache or create
						 */
						SheetCell qso = getTargetCell(r, c, shallProcess);
						targetItems.add(qso);
					}
				}
			} else
				throw new RuntimeException("Logic failure");
		}

		return targetItems;
	}

	private SheetCell getTargetCell(int r, int c, boolean execStyle) {
		// The origin row's cell at (r, c) is handed back to its row and the sheet refreshed before
		// the target cell is fetched.
		applyCellStyle(r, c);
		sheet.refresh();
		SheetCell qso = getOrCreateCell(r, c, !execStyle);
		return qso;
	}

	/**
	 * Copies the size of the origin line to the fill line.
	 */
	private void copyRowHeight(int originRow, int fillRow) {
		int originRowHeight = sheet.getCurrentSheet().getColumnWidth(originRow);
		sheet.getCurrentSheet().e(fillRow, originRowHeight);
	}

	/**
	 * Copies the origin cells unchanged to the matching target cells.
	 */
	private void copyStyles(IndexedList<AutofillCell> originItems, IndexedList<SheetCell> targetItems, int startingCellIndex,
			int endingCellIndex) {

		final int totalOriginCells = originItems.size();

		final int lastIndex = targetItems.size() - 1;
		if (lastIndex < 0)
			throw new RuntimeException("targetItems should contain items, Sir");

		// Each pass of m covers one repeat of the origin block over the targets. Only the slice
		// from startingCellIndex to endingCellIndex is written. The last repeat is clipped at
		// lastIndex, and it stops early if the slice start lies beyond the targets.
		for (int m = 0; m < targetItems.size(); m += totalOriginCells) {

			// Must select the subset
			int i = m + startingCellIndex;
			int i2 = m + endingCellIndex;
			if (i > lastIndex)
				break;
			if (i2 > lastIndex)
				i2 = lastIndex;
			int kt = startingCellIndex;

			for (int n = i; n <= i2; n++, kt++) {
				AutofillCell S = originItems.get(kt);
				SheetCell qso1 = S.getSheetCell();
				// Origin positions without an underlying cell leave their targets unchanged.
				if (qso1.getCell() == null) {
					continue;
				}
				copyCell(S, targetItems.get(n));
			}
		}
	}

	/** Update sequence of day / month names */
	private void fillTextSequence(IndexedList<AutofillCell> originItems, IndexedList<SheetCell> targetItems, int startingCellIndex,
			int endingCellIndex, CellType forcedCellType, boolean hasFormat, boolean fillStepStartedBySameFormattedCell) {

		/**
		 * Get a relevant list...
		 */
		String[] mlist = sequenceLists.namesFor(forcedCellType);

		/**
		 * Configure the increment type and capitalization. Depending on the
		 * increment type we can thereby compute the step
		 */
		long normalizedFillStep = 0;
		IncrementType incrementType = IncrementType.SIMPLE_ADD;

		// Take the items framing the sequence to be filled
		ArrayList<AutofillCell> sequenceItems = AutofillCell.collectCells(originItems, startingCellIndex, endingCellIndex);

		final int totalOriginCells = originItems.size();

		final int lastIndex = targetItems.size() - 1;
		if (lastIndex < 0)
			throw new RuntimeException("targetItems should contain items, Sir");

		/**
		 * Get the CapitalizationType of the sequence; we will use the first
		 * item as a representative to obtain the letters case.
		 */
		final CapitalizationType capitalization = sequenceItems.get(0).getCapitalization();
		// A single seed cell advances by one name per step in the fill direction. If hasFormat is
		// set and the step was not started by the same formatted cell, the name is duplicated
		// instead.
		if (sequenceItems.size() == 1) {
			/**
			 * If we have only one cell in the fill range, we support only FILL
			 * with increment 1
			 */
			int T = 1;
			normalizedFillStep = T * directionStep();

			/**
			 * Now compute fill step, if we have something bland here
			 */
			if (hasFormat && !fillStepStartedBySameFormattedCell) {
				incrementType = IncrementType.DUPLICATE;
			}

		} else {

			/**
			 * Now we have at least 2 objects; so we can detect the step and
			 * thus compute the THIRD and following objects. An irregular step
			 * leaves the step at 0.
			 */
			long stepByItems = 0;
			int k = 0;
			for (int i = 1; i < sequenceItems.size(); i++) {
				AutofillCell lastCell = sequenceItems.get(i - 1);
				AutofillCell currentCell = sequenceItems.get(i);
				long lastTimeInMillis = lastCell.getTimeMillis();
				long currentTimeInMillis = currentCell.getTimeMillis();

				// A backwards index is taken as a wrap around the list. With 12 month names, going
				// from index 11 to 1 gives 1 + 12 - 11 = 2.
				if (currentTimeInMillis < lastTimeInMillis) {
					currentTimeInMillis += mlist.length;
				}

				long newStepValue = currentTimeInMillis - lastTimeInMillis;

				if (k != 0) {
					if (stepByItems != newStepValue) {
						k = 0;
						break;
					}
				} else {
					stepByItems = newStepValue;
					k++;
				}
			}
			if (k != 0) {
				// The step is multiplied by the sequence length because every repeat of the origin
				// block jumps that many positions. Two names with step 1 advance by 2 per repeat.
				// An irregular step leaves the step at 0, so the names are repeated unchanged.
				normalizedFillStep = stepByItems * sequenceItems.size();
			}
		}

		/**
		 * Walk through the TargetItems and... go.
		 */
		{
			int m = 0;
			int loopCounter = 0;
			for (; m < targetItems.size(); m += totalOriginCells, loopCounter++) {

				// Must select the subset
				int i = m + startingCellIndex;
				int i2 = m + endingCellIndex;
				if (i > lastIndex)
					break;
				if (i2 > lastIndex)
					i2 = lastIndex;

				if (incrementType == IncrementType.SIMPLE_ADD) {
					int kt = startingCellIndex;
					for (int n = i; n <= i2; n++, kt++) {

						AutofillCell cell = originItems.get(kt);

						if (!cell.isEmpty()) {
							cell.getSheetCell();

							String text;
							long lastTimeInMillis = cell.getTimeMillis();
							// Repeat loopCounter + 1 adds that many block steps; negative
							// positions, which occur for UP and LEFT, are wrapped into the list
							// before the modulo.
							long currentTimeInMillis = lastTimeInMillis + normalizedFillStep * (loopCounter + 1);
							while (currentTimeInMillis < 0)
								currentTimeInMillis += mlist.length;
							int len = mlist.length;
							int currentIndex = (int) (currentTimeInMillis % len);
							text = CapitalizationType.convert(mlist[currentIndex], capitalization);

							SheetCell target = targetItems.get(n);

							/**
							 * Copy the cell, then put in the new text
							 */
							copyCellContent(cell, target, false);
							target.setText(text);
						}
					}
				} else {
					if (incrementType == IncrementType.DUPLICATE) {
						/**
						 * Since this is the pattern for DUPLICATE, we just copy
						 * the cells...
						 */
						int kt = startingCellIndex;
						for (int n = i; n <= i2; n++, kt++) {
							AutofillCell cell = originItems.get(kt);
							SheetCell target = targetItems.get(n);
							if (!cell.isEmpty()) {
								cell.getSheetCell();
								copyCell(cell, target);
							}
						}
					} else
						throw new RuntimeException("Increment type not supported: " + incrementType);
				}
			}
		}
	}

	/**
	 * Generic method to update a sequence of numbers...
	 */
	private void fillNumberSequence(IndexedList<AutofillCell> originItems, IndexedList<SheetCell> targetItems, int startingCellIndex,
			int endingCellIndex, boolean hasFormat, boolean fillStepStartedBySameFormattedCell, boolean moreThanOneCellAsSelection) {

		/**
		 * Configure the increment type. Depending on the increment type we can
		 * thereby compute the step
		 */
		IncrementType incrementType = IncrementType.UNKNOWN;
		double normalizedFillStep = 0;

		// Take the items framing the sequence to be filled
		ArrayList<AutofillCell> sequenceItems = AutofillCell.collectCells(originItems, startingCellIndex, endingCellIndex);
		// A single numeric seed increments only when this is a single-vector fill and an increment
		// is offered, or when hasFormat is set. Otherwise it duplicates.
		if (sequenceItems.size() == 1) {
			if (fillStepStartedBySameFormattedCell) {
				if (moreThanOneCellAsSelection) {
					/**
					 * Use the default step of the direction
					 */
					normalizedFillStep = 1 * directionStep();
					incrementType = IncrementType.SIMPLE_ADD;
				} else {
					incrementType = IncrementType.DUPLICATE;
				}
			} else if (hasFormat) {
				normalizedFillStep = 1 * directionStep();
				incrementType = IncrementType.SIMPLE_ADD;
			} else {
				/**
				 * Otherwise this will be treated as a duplicate action...
				 */
				incrementType = IncrementType.DUPLICATE;
			}

		} else {

			/**
			 * Now we have at least 2 objects; so we can detect the step and
			 * thus compute the THIRD and following objects. An irregular step
			 * turns into a duplicate action.
			 */
			double stepByItems = 0;
			int k = 0;
			for (int i = 1; i < sequenceItems.size(); i++) {
				AutofillCell lastCell = sequenceItems.get(i - 1);
				AutofillCell currentCell = sequenceItems.get(i);
				double lastTimeInMillis = lastCell.getNumericValue();
				double currentTimeInMillis = currentCell.getNumericValue();

				// BigDecimal keeps the difference of decimal values exact, so 0.3 minus 0.2 gives
				// 0.1 rather than a binary rounding error.
				double newStepValue = BigDecimal.valueOf(currentTimeInMillis).subtract(BigDecimal.valueOf(lastTimeInMillis)).doubleValue();

				if (k != 0) {
					// Steps within 1e-08 of each other count as equal. Any larger deviation marks
					// the sequence SPECIAL, which is turned into DUPLICATE below.
					if (Math.abs(stepByItems - newStepValue) < 1e-08) {
						// OK
					} else {
						incrementType = IncrementType.SPECIAL;
						k = 0;
						break;
					}
				} else {
					stepByItems = newStepValue;
					k++;
				}
			}
			if (k != 0) {
				incrementType = IncrementType.SIMPLE_ADD;

				// The per-repeat step is the item step times the count. Seeds 1, 3 give step 2,
				// times 2 = 4, so the targets become 5, 7, then 9, 11.
				normalizedFillStep = BigDecimal.valueOf(stepByItems).multiply(BigDecimal.valueOf(sequenceItems.size())).doubleValue();
			}
			if (incrementType == IncrementType.SPECIAL) {
				incrementType = IncrementType.DUPLICATE;
				normalizedFillStep = 0;
			}
		}

		/**
		 * Walk through the TargetItems and... go.
		 */
		final int totalOriginItems = originItems.size();
		final int lastIndex = targetItems.size() - 1;
		if (lastIndex < 0)
			throw new RuntimeException("targetItems should contain items, Sir");
		{
			int m = 0;
			int loopCounter = 0;
			for (; m < targetItems.size(); m += totalOriginItems, loopCounter++) {

				// Must select the subset
				int i = m + startingCellIndex;
				int i2 = m + endingCellIndex;
				if (i > lastIndex)
					break;
				if (i2 > lastIndex)
					i2 = lastIndex;

				if (incrementType == IncrementType.SIMPLE_ADD) {
					int kt = startingCellIndex;
					for (int n = i; n <= i2; n++, kt++) {

						AutofillCell cell = originItems.get(kt);
						SheetCell target = targetItems.get(n);

						if (!cell.isEmpty()) {
							double amount = BigDecimal.valueOf(normalizedFillStep).multiply(BigDecimal.valueOf(loopCounter + 1))
									.add(BigDecimal.valueOf(cell.getNumericValue())).doubleValue();
							SheetCell qsoo = cell.getSheetCell();
							// When the source cell kind is 1, the target is reset to style 0 and
							// the new value set first. The target's resulting text is saved and
							// restored around copyCellContent so the style copy does not overwrite
							// it.
							if (qsoo.getCell().e() == 1) {
								SheetCell qso = target;
								qso.ensureCell().c(0);
								qso.getCell().a(amount);
								String format = qso.getDisplayText();
								qso.setText("");
								copyCellContent(cell, target, false);
								qso.setText(format);
							}

							else {
								/**
								 * Copy content; then fill in the new value
								 */
								copyCellContent(cell, target, false);
								target.getCell().a(amount);
							}

						}
					}
				} else {
					if (incrementType == IncrementType.DUPLICATE) {
						/**
						 * Since this is the pattern for DUPLICATE, we just copy
						 * the cells...
						 */
						int kt = startingCellIndex;
						for (int n = i; n <= i2; n++, kt++) {

							AutofillCell cell = originItems.get(kt);
							SheetCell target = targetItems.get(n);

							if (!cell.isEmpty()) {
								cell.getSheetCell();
								copyCell(cell, target);
							}
						}
					} else {
						if (incrementType == IncrementType.SPECIAL)
							throw new RuntimeException("Sorry, we do not support 'special autofill mode' at the moment");
						else
							throw new RuntimeException("Number increment type is unknown: " + incrementType);
					}
				}
			}
		}
	}

	private void checkCondition(boolean a, String msg) {
		if (!a)
			throw new RuntimeException("Condition failed: " + msg);
	}

	/**
	 * Modes set in computeFillRequests(). This is one stop where we cannot
	 * ensure safety, we have to trust the callings...
	 */
	private int direction = -1;
	private int lastIndex = -1;
	private Map<Integer, AutofillCell> cellsByIndex;
	private boolean rowSelection;
	private boolean columnSelection;
	private boolean wholeLine;

	/**
	 * Should we offer fill for the CellRange row/col (only pass -1 for one
	 * argument)
	 */
	private boolean shouldOfferOption(int row, int col) {
		if (!canAutofill())
			throw new RuntimeException("Sorry, you may not be here");
		if (wholeLine)
			return true;

		int n = 0;
		if (row == -1)
			n++;
		if (col == -1)
			n++;
		if (n != 1)
			throw new RuntimeException("Either row or col must be given as -1");

		int i = -1;
		if (isSingleColumn()) {
			if (col != -1)
				throw new RuntimeException("Original is one-column selection; you must provide a valid row index");
			else
				i = row;
		}
		if (isSingleRow()) {
			if (row != -1)
				throw new RuntimeException("Original is one-row selection; you must provide a valid column index");
			else
				i = col;
		}
		// The index must lie within the origin's span as recorded by computeFillRequests. That
		// method must therefore have run on a single row or column before this is called.
		if (!(this.direction <= i && i <= this.lastIndex))
			throw new RuntimeException("Input index is not valid");
		AutofillCell H = cellsByIndex.get(i);
		if (H == null)
			return false;
		CellType t = H.getType();
		if (t == CellType.NULL)
			return false;
		if (t == CellType.EMPTY)
			return false;

		{
			// An increment is not offered when the nearest non-empty neighbour before i, within
			// the origin, has the same type. Gaps of null, NULL or EMPTY entries are stepped over.
			int k = i - 1;
			for (; k >= this.direction; k--) {
				AutofillCell cell = cellsByIndex.get(k);
				if (cell == null)
					continue;
				CellType q = cell.getType();
				if (q == t)
					return false;
				if (q == CellType.NULL || q == CellType.EMPTY)
					continue;
				break;
			}
		}
		{
			// The same check after i: the first non-empty neighbour of another type ends the
			// search with true. If no neighbour is found, the method also returns true.
			int k = i + 1;
			for (; k <= this.lastIndex; k++) {
				AutofillCell cell = cellsByIndex.get(k);
				if (cell == null)
					continue;
				CellType q = cell.getType();
				if (q == t)
					return false;
				if (q == CellType.NULL || q == CellType.EMPTY)
					continue;
				return true;
			}
		}
		return true;
	}

	/** Check whether a range is completely empty */
	private boolean isRangeEmpty(CellRange R) {
		org.apache.poi.ss.util.a cref = new org.apache.poi.ss.util.a(0, 0, sheet.getSheetIndex());
		o rows = sheet.getCurrentSheet();
		R = R.copy();
		R.normalize();
		for (int j = R.getRowStart(); j <= R.getRowEnd(); j++) {
			for (int i = R.getColStart(); i <= R.getColEnd(); i++) {

				cref.a(j);
				cref.b(i);
				if (sheet.hasCell(cref)) {
					return false;
				}
				if (sheet.hasContent(cref, rows))
					return false;
			}
		}
		return true;
	}

	/**
	 * Get (or create) the SheetCell at the position given.
	 */
	private SheetCell getOrCreateCell(final int ordinate, final int commit, boolean createIfMissing) {
		final org.apache.poi.ss.util.a cref = new org.apache.poi.ss.util.a(ordinate, commit, fillRange.g());
		SheetCell x = sheet.getCell(cref, createIfMissing);
		if (x == null)
			throw new RuntimeException("docAdapter should give non-null QSCell2003");
		if (x.getCell() == null && createIfMissing)
			throw new RuntimeException("QSCell2003.getCell(): could not create ICell; cannot continue, sorry");

		return x;
	}

	private void copyRowFormats() {

		final int len2;
		if (direction2 == Direction.DOWN) {
			int topRow = originalRange.a() - 0;
			int bgSkip = originalRange.c() + 1;
			int nrows = originalRange.d();
			int firstTargetRow = bgSkip;
			int lastTargetRow = fillRange.c();

			len2 = lastTargetRow - firstTargetRow + 1;
			for (int n = 0; n < len2; n++) {
				int toRow = firstTargetRow + n;
				// Target rows cycle through the origin rows. With a 2-row origin at rows 3..4
				// filling rows 5..8, the formats are copied from rows 3, 4, 3, 4.
				int inRangeOffset = n % nrows;
				int fromRow = topRow + inRangeOffset;
				copyRowFormat(fromRow, toRow);
			}

		} else if (direction2 == Direction.UP) {
			int topRow = originalRange.c();
			int bgSkip = originalRange.a();
			int nrows = originalRange.d();
			int firstTargetRow = bgSkip - 1;
			int lastTargetRow = fillRange.a();

			len2 = firstTargetRow - lastTargetRow + 1;
			for (int n = 0; n < len2; n++) {
				int toRow = firstTargetRow - n;
				int fromRow = topRow - ((n) % nrows);
				copyRowFormat(fromRow, toRow);
			}

		} else
			throw new RuntimeException("Wrong, unknown direction");
	}

	/**
	 * Copy row formats from originating row; set it to target...
	 */
	private void copyRowFormat(int originRow, int targetRow) {
		m originRowObj = sheet.getCurrentSheet().b(originRow);
		int rowFormat = 0;
		if (originRowObj != null) {
			org.apache.poi.ssf.d ct = originRowObj.a();
			if (ct != null)
				rowFormat = ct.getIndex();
		}
		m targetRowObj = sheet.getCurrentSheet().b(targetRow);
		// A missing target row is created only when the origin has a non-zero format, so filling
		// never adds empty rows.
		if (targetRowObj == null) {
			/**
			 * Very important - we must not generate empty rows over-work... If
			 * the origin is also empty, bypass this operation...
			 */
			if (rowFormat == 0)
				return;

			targetRowObj = sheet.getCurrentSheet().createRow(targetRow);
		}
		targetRowObj.d(rowFormat);
	}

	private boolean isSingleColumn() {
		if (this.originalRange.isSingleCell() || this.originalRange.b() != this.originalRange.f())
			return false;

		return true;
	}

	private boolean isSingleRow() {
		if (this.originalRange.isSingleCell() || this.originalRange.a() != this.originalRange.c())
			return false;

		return true;
	}

	private void copyFormulas(IndexedList<AutofillCell> originItems, IndexedList<SheetCell> targetItems, int startingCellIndex,
			int endingCellIndex) {

		if (cellStyleCopier == null) {
			cellStyleCopier = new CopyPasteHelper();
		}

		final int totalOriginCells = originItems.size();
		final int lastIndex = targetItems.size() - 1;
		if (lastIndex < 0)
			throw new RuntimeException("targetItems should contain items, Sir");

		int m = 0;
		for (; m < targetItems.size(); m += totalOriginCells) {

			// Must select the subset
			int i = m + startingCellIndex;
			int i2 = m + endingCellIndex;
			if (i > lastIndex)
				break;
			if (i2 > lastIndex)
				i2 = lastIndex;

			// Update the cells
			int kt = startingCellIndex;
			for (int n = i; n <= i2; n++, kt++) {
				AutofillCell cell = originItems.get(kt);
				SheetCell qss = cell.getSheetCell();
				if (qss.getCell() == null) {
					continue;
				}
				final SheetCell target = targetItems.get(n);

				/**
				 * Copy the cell content
				 */
				copyCell(cell, target);

				int row = qss.getRow();
				int col = qss.getColumn();
				int ffid = sheet.getCurrentSheet().f();
				org.apache.poi.ss.util.b csd = new org.apache.poi.ss.util.b(row, col, row, col, ffid);

				/**
				 * Now let the copy-paste helper transfer the formula.
				 */
				cellStyleCopier.adjustFormulas(sheet.getCurrentSheet(), csd, false, target.getCell(), qss.getCell(), ffid);
			}
		}
	}

	/**
	 * Update sequence of date/time
	 */
	private void fillDateSequence(IndexedList<AutofillCell> originItems, IndexedList<SheetCell> targetItems, int startingCellIndex,
			int endingCellIndex, CellType forcedCellType, boolean hasFormat, boolean fillStepStartedBySameFormattedCell) {

		/**
		 * Configure the increment type. Depending on the increment type we can
		 * thereby compute the step
		 */
		boolean sameDayOfMonth = false;

		IncrementType[] tIncType = new IncrementType[1];
		tIncType[0] = IncrementType.UNKNOWN;
		long lock[] = new long[1];

		// Take the items framing the sequence to be filled
		ArrayList<AutofillCell> sequenceItems = AutofillCell.collectCells(originItems, startingCellIndex, endingCellIndex);
		if (sequenceItems.size() == 1) {
			/**
			 * If we have only one cell in the fill range, we support only FILL
			 * with increment 1
			 */
			if (forcedCellType == CellType.DATE) {
				tIncType[0] = IncrementType.MSECOND;
				// A single DATE seed steps one day, and a single TIME seed one hour, in the fill
				// direction. The sign comes from directionStep.
				lock[0] = TimeUnit.DAYS.toMillis(1 * directionStep());
			} else if (forcedCellType == CellType.TIME) {
				tIncType[0] = IncrementType.MSECOND;
				lock[0] = TimeUnit.HOURS.toMillis(1 * directionStep());
			} else
				throw new RuntimeException("Sorry, we have some wrong type");

			/**
			 * Now compute fill step, if we have something bland here
			 */
			if (hasFormat && !fillStepStartedBySameFormattedCell) {
				tIncType[0] = IncrementType.DUPLICATE;
				lock[0] = 0;
			}

		}

		else {

			/**
			 * Now we have at least 2 objects; so we can detect the step and
			 * thus compute the THIRD and following objects...
			 */
			IncrementType[] stepByItems_TYPE = new IncrementType[1];
			long[] stepByItems = new long[1];

			/**
			 * Compute what do we understand as SAME-DAY-OF-MONTH; this is
			 * handy... if your cell was initialized to a end-of-month date...
			 */
			int foo = 0;
			// Counts the dates not on their month's last day. When all of them are on the last
			// day, month steps keep to the end of the month, so Jan 31 and Feb 28 continue to Mar
			// 31.
			for (int i = 0; i < sequenceItems.size(); i++) {

				/**
				 * Get time
				 */
				AutofillCell cell = sequenceItems.get(i);
				long time = cell.getTimeMillis();
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(time);

				boolean lastday = cal.getActualMaximum(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
				if (!lastday)
					foo++;

			}
			/**
			 * If all cells are on the last day of their month, we keep to the
			 * end of the month...
			 */
			if (foo == 0)
				sameDayOfMonth = true;

			int k = 0;
			for (int i = 1; i < sequenceItems.size(); i++) {
				AutofillCell lastCell = sequenceItems.get(i - 1);
				AutofillCell currentCell = sequenceItems.get(i);
				long lastTimeInMillis = lastCell.getTimeMillis();
				long currentTimeInMillis = currentCell.getTimeMillis();

				long newStepValue = currentTimeInMillis - lastTimeInMillis;

				long absDiff = Math.abs(newStepValue);
				stepByItems[0] = newStepValue;
				stepByItems_TYPE[0] = IncrementType.MSECOND;
				// Gaps of at least 27 days are checked for whole-month steps: hour, minute and
				// second must match, and the day must also match unless the month end is kept. Jan
				// 15 and Mar 15 give a step of 2 months; other gaps stay as milliseconds.
				if (absDiff >= TimeUnit.DAYS.toMillis(27)) {
					// Check if same HH:MM:SS
					Calendar c_NOW = Calendar.getInstance();
					c_NOW.setTimeInMillis(lastTimeInMillis);

					Calendar c_NEW = Calendar.getInstance();
					c_NEW.setTimeInMillis(currentTimeInMillis);
					int Y_NOW = c_NOW.get(Calendar.YEAR);
					int M_NOW = c_NOW.get(Calendar.MONTH);
					int D_NOW = c_NOW.get(Calendar.DAY_OF_MONTH);
					int h_NOW = c_NOW.get(Calendar.HOUR);
					int m_NOW = c_NOW.get(Calendar.MINUTE);
					int s_NOW = c_NOW.get(Calendar.SECOND);
					int Y_NEW = c_NEW.get(Calendar.YEAR);
					int M_NEW = c_NEW.get(Calendar.MONTH);
					int D_NEW = c_NEW.get(Calendar.DAY_OF_MONTH);
					int h_NEW = c_NEW.get(Calendar.HOUR);
					int m_NEW = c_NEW.get(Calendar.MINUTE);
					boolean sameH_m_s_D = true;
					if (s_NOW != c_NEW.get(Calendar.SECOND))
						sameH_m_s_D = false;
					if (m_NOW != m_NEW)
						sameH_m_s_D = false;
					if (h_NOW != h_NEW)
						sameH_m_s_D = false;
					if (D_NOW != D_NEW && !sameDayOfMonth)
						sameH_m_s_D = false;

					if (sameH_m_s_D) {
						int monthSteps = Y_NEW * 12 + M_NEW - (Y_NOW * 12 + M_NOW);
						stepByItems_TYPE[0] = IncrementType.MONTH;
						stepByItems[0] = monthSteps;
					}
				}

				if (k != 0) {
					// Both the unit and the amount must match the first step. Any mismatch makes
					// the whole sequence a duplicate.
					if (tIncType[0] == stepByItems_TYPE[0] && lock[0] == stepByItems[0]) {
						// Same step as before
					} else {
						tIncType[0] = IncrementType.DUPLICATE;
						lock[0] = 0;
						break;
					}
				} else {
					// Just take the step we have seen
					tIncType[0] = stepByItems_TYPE[0];
					lock[0] = stepByItems[0];
					k++;
				}
			}
			if (k != 0) {
				// The step is scaled by the sequence length for the same reason as for numbers.
				// Month and millisecond steps are both scaled.
				lock[0] = lock[0] * sequenceItems.size();
			}
		}

		/**
		 * Walk through the TargetItems and... go.
		 */
		final int totalOriginItems = originItems.size();
		final int lastIndex = targetItems.size() - 1;
		if (lastIndex < 0)
			throw new RuntimeException("targetItems should contain items, Sir");
		{
			int m = 0;
			int loopCounter = 0;
			for (; m < targetItems.size(); m += totalOriginItems, loopCounter++) {

				// Must select the subset
				int i = m + startingCellIndex;
				int i2 = m + endingCellIndex;
				if (i > lastIndex)
					break;
				if (i2 > lastIndex)
					i2 = lastIndex;

				if (tIncType[0] == IncrementType.DUPLICATE) {
					int kt = startingCellIndex;
					for (int n = i; n <= i2; n++, kt++) {

						AutofillCell cell = originItems.get(kt);
						SheetCell target = targetItems.get(n);

						if (!cell.isEmpty()) {
							cell.getSheetCell();
							copyCell(cell, target);
						}
					}
				} else {
					int kt = startingCellIndex;
					for (int n = i; n <= i2; n++, kt++) {

						AutofillCell cell = originItems.get(kt);
						SheetCell target = targetItems.get(n);

						if (!cell.isEmpty()) {
							SheetCell source = cell.getSheetCell();
							long updatedTime = DateHelper.addIncrement(cell.getTimeMillis(), tIncType, lock, (loopCounter + 1), sameDayOfMonth);
							/**
							 * Check whether we work with date / time - and take
							 * the right default format...
							 */
							{
								String pattern = source.getCell().a().a();
								String defaultDateFormat = defaultDateText;
								String defaultTimeFormat = defaultTimeText;

								/**
								 * Default date / time format: write the value as
								 * text
								 */
								if (pattern.equalsIgnoreCase(defaultDateFormat) || pattern.equalsIgnoreCase(defaultTimeFormat)) {
									{
										CellType currType = cell.getType();
										CellSubType subType = cell.getSubType();
										if (subType == CellSubType.NONE)
											throw new RuntimeException(
													"Sorry, [subType] of CCI supposes that you must use type / format of your cell.");
										String format;
										Date dt = new Date(updatedTime);
										if (currType == CellType.DATE) {
											switch (subType) {
											case FULL:
												format = DateFormat.getDateInstance(DateFormat.FULL).format(dt);
												break;
											case LONG:
												format = DateFormat.getDateInstance(DateFormat.LONG).format(dt);
												break;
											case MEDIUM:
												format = DateFormat.getDateInstance(DateFormat.MEDIUM).format(dt);
												break;
											case SHORT:
												format = DateFormat.getDateInstance(DateFormat.SHORT).format(dt);
												break;
											default:
												throw new RuntimeException("type = date / unknown subType = " + subType);
											}
										} else if (currType == CellType.TIME) {
											switch (subType) {
											case FULL:
												format = DateFormat.getTimeInstance(DateFormat.FULL).format(dt);
												break;
											case LONG:
												format = DateFormat.getTimeInstance(DateFormat.LONG).format(dt);
												break;
											case MEDIUM:
												format = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(dt);
												break;
											case SHORT:
												format = DateFormat.getTimeInstance(DateFormat.SHORT).format(dt);
												break;
											default:
												throw new RuntimeException("type = time / unknown subType = " + subType);
											}
										} else
											throw new RuntimeException("Sorry, CCI is not of date / time [type] to call this methos");

										copyCellContent(cell, target, false);

										target.setText(format);
									}
								}

								else {

									double dVal = 0.0;
									{
										SheetCell targetQSCell = target;
										if (cell.getType() == CellType.TIME) {
											Calendar C = Calendar.getInstance();
											C.setTimeInMillis(updatedTime);
											dVal = HSSFDateUtil.b(C);
										} else if (cell.getType() == CellType.DATE) {
											dVal = HSSFDateUtil.a(new Date(updatedTime));
										}
										// A result of -1 from the date conversion is treated as
										// not convertible. The origin is then copied unchanged,
										// value included, instead of writing a new serial number.
										if (dVal != -1) {
											copyCellContent(cell, target, false);
											targetQSCell = target;
											targetQSCell.getCell().a(dVal);
										} else {
											copyCellContent(cell, target, true);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the existing cell at the given position of the origin sheet and
	 * hands it back to its row.
	 */
	private void applyCellStyle(final int row, final int col) {
		// Only an existing cell is handed back; no row or cell is created here.
		final m rowObj = sheet.getRow(this.originalRange.g(), row);
		org.apache.poi.ssf.b firstCell;
		if (rowObj != null) {

			firstCell = rowObj.b(col);
			if (firstCell != null) {
				rowObj.a(firstCell);
			}
		}
		return;
	}

	/**
	 * Check whether we can in principal perform auto-filling with this range.
	 * We are okay for whole rows / cols, or for a single col (LEFT / RIGHT) or
	 * a single row (UP / DOWN).
	 */
	private boolean canAutofill() {
		boolean canAutofill = false;

		/**
		 * WE have special-treatment cases; check
		 */
		if (wholeLine)
			return true;

		if (direction2 == Direction.LEFT || direction2 == Direction.RIGHT) {
			canAutofill = isSingleColumn();
		} else if (direction2 == Direction.UP || direction2 == Direction.DOWN) {
			canAutofill = isSingleRow();
		}

		if (!canAutofill)
			return false;
		else
			return true;
	}

	/**
	 * Return the compatibility list...
	 */
	public Compatibility getMergeCompatibility() {
		return mergedCells.getCompatibility(resultRange, direction2);

	}

	/**
	 * Build a plan; which contains all the models we will use for edit. It's a
	 * complete preparation of autofill matrix.
	 */
	public FillContext buildFillPlan(final FillSelection selection) {

		/**
		 * Assert selection is-selfconsistent
		 */
		selection.validate();

		CellRange oldRange = selection.getOrigin();

		/**
		 * Build objects for currently selected range...
		 */
		IndexedList<AutofillCell> originCells = new IndexedList<AutofillCell>();

		final int fillStartRow = oldRange.getRowStart();
		final int fillEndRow = oldRange.getRowEnd();
		final int fillStartCol = oldRange.getColStart();
		final int fillEndCol = oldRange.getColEnd();

		org.apache.poi.ss.util.a cref = new org.apache.poi.ss.util.a(0, 0, sheet.getSheetIndex());
		final int xorientation = oldRange.getOrientation();

		/**
		 * Now work across columns and rows and access cells...
		 */
		if (xorientation > 0) {
			for (int c = fillStartCol; c <= fillEndCol; c++) {
				for (int r = fillStartRow; r <= fillEndRow; r++) {
					SheetCell h = getOrCreateCell(r, c, false);
					boolean yui = (rowSelection || columnSelection);
					boolean specialTextProcessForThisCell = false;
					if (yui) {

						/**
						 * In whole row / col selections, cells missing in the
						 * sheet get the special treatment
						 */
						cref.a(r);
						cref.b(c);
						if (!sheet.hasCell(cref))
							specialTextProcessForThisCell = true;
					}

					AutofillCell qcci = new AutofillCell(sequenceLists, h, specialTextProcessForThisCell);
					originCells.add(qcci);
				}
			}
		} else {
			if (xorientation < 0) {
				for (int c = fillStartCol; c >= fillEndCol; c--) {
					for (int r = fillStartRow; r >= fillEndRow; r--) {
						SheetCell h = getOrCreateCell(r, c, false);
						boolean yui = (rowSelection || columnSelection);
						boolean specialTextProcessForThisCell = false;

						if (yui) {
							cref.a(r);
							cref.b(c);
							if (!sheet.hasCell(cref))
								specialTextProcessForThisCell = true;
						}

						AutofillCell qcci = new AutofillCell(sequenceLists, h, specialTextProcessForThisCell);
						originCells.add(qcci);
					}
				}
			} else
				throw new RuntimeException("Logic failure");
		}

		/**
		 * Return the plan...
		 */
		return new FillContext(selection, originCells, buildTargetCells(selection.getTarget(), originCells));
	}

	/**
	 * Return the (computed) result range of this autofill
	 */
	public org.apache.poi.ss.util.b getResultRange() {
		return resultRange;
	}

	/**
	 * For whole col selections the sizes of the origin cols are copied, for
	 * whole row selections the row formats; then the fill requests are
	 * computed and handled.
	 */
	public void execute() {

		this.mergedCells.prepareTarget(this.resultRange, direction2);

		if (columnSelection) {
			final int len2;

			// In this loop, we will have to take the matrix and copy from
			// 'left to right', 'right to left'.
			if (direction2 == Direction.RIGHT) {
				int topRow = originalRange.b();
				int bgSkip = originalRange.f() + 1;
				int nrows = originalRange.e();
				int firstTargetRow = bgSkip;
				int lastTargetRow = fillRange.f();

				// For whole column selections this copies sizes across columns, cycling through
				// the origin's columns the same way copyRowFormats cycles rows.
				len2 = lastTargetRow - firstTargetRow + 1;
				for (int n = 0; n < len2; n++) {
					int toRow = firstTargetRow + n;
					int inRangeOffset = n % nrows;
					int fromRow = topRow + inRangeOffset;
					copyRowHeight(fromRow, toRow);
				}

			} else if (direction2 == Direction.LEFT) {
				int topRow = originalRange.f();
				int bgSkip = originalRange.b();
				int nrows = originalRange.e();
				int firstTargetRow = bgSkip - 1;
				int lastTargetRow = fillRange.b();

				len2 = firstTargetRow - lastTargetRow + 1;
				for (int n = 0; n < len2; n++) {
					int toRow = firstTargetRow - n;
					int fromRow = topRow - ((n) % nrows);
					copyRowHeight(fromRow, toRow);
				}

			} else
				throw new RuntimeException("Wrong, unknown direction");
		} else if (rowSelection) {
			copyRowFormats();
		}

		computeFillRequests(this);
	}

	public void fillSequences(final FillContext plan) {

		/**
		 * Iterate through the row and get the relevant sequences
		 */
		ArrayList<ArrayList<CellType>> datas = new ArrayList<ArrayList<CellType>>();
		final IndexedList<AutofillCell> scci = plan.getCells();
		CellType sequenceType = CellType.NULL;
		boolean hasTextCandidates = false;
		for (int i = 0; i < scci.size(); i++) {
			AutofillCell qcc = scci.get(i);
			if (qcc.getType().isDateName()) {
				if (qcc.isCciPending()) {
					hasTextCandidates = true;
					break;
				}
			}
		}

		if (hasTextCandidates) {

			ArrayList<AutofillCell> items = AutofillCell.collectCells(scci, 0, scci.size() - 1);
			for (int i = 0; i < items.size(); i++) {

				ArrayList<CellType> listTypes;
				int pos = i;

				/**
				 * Process each item, detect whether you could arguably be
				 * part of a sequence
				 */
				AutofillCell qcc = items.get(i);

				String text = qcc.getSheetCell().getDisplayText();

				/**
				 * Take candidate list for this item, store this list to the
				 * array we keep for...
				 */
				listTypes = sequenceLists.matchingTypes(text);
				datas.add(listTypes);

				// An item matching exactly one name list fixes that type. The type is pushed
				// backwards over preceding ambiguous items that allow it, and the push stops at
				// the first unique or incompatible item.
				if (listTypes.size() == 1) {
					CellType sequenceTypeLocal = listTypes.get(0);

					/**
					 * Propagate this settings back...
					 */
					for (int u = pos - 1; u >= 0; u--) {
						ArrayList<CellType> dataLocalX = datas.get(u);
						if (dataLocalX.size() == 1) {
							break;
						}
						if (dataLocalX.size() > 1) {
							if (dataLocalX.contains(sequenceTypeLocal)) {
								dataLocalX.clear();
								dataLocalX.add(sequenceTypeLocal);
								AutofillCell qcci = items.get(u);
								qcci.setType(sequenceTypeLocal);
							} else
								break;

						}

					}
				} else if (listTypes.size() > 1) {

					/**
					 * Take the type of the previous item, if it is unique
					 */
					CellType foundListType = CellType.NULL;
					int k = pos - 1;
					if (k >= 0) {
						ArrayList<CellType> dataLocalX = datas.get(k);
						if (dataLocalX.size() == 1) {
							foundListType = dataLocalX.get(0);

							if (listTypes.contains(foundListType)) {

								/**
								 * Override settings...
								 */
								listTypes.clear();
								listTypes.add(foundListType);
								qcc.setType(foundListType);
							}
						}
					}
				}

			}
		}

		/**
		 * if we have more than one cell, then the fill step has to be started
		 * by the same formatted cell
		 */
		boolean moreThanOneCellAsSelection = (scci.size() > 1);

		int k = 0;
		while (k < scci.size()) {
			CellType type = scci.get(k).getType();

			if (type == CellType.NULL || type == CellType.EMPTY) {
				k++;
				continue;
			}

			/**
			 * Check type... continue as long as you are constant; or encounter
			 * EMPTY / NULL types
			 */
			int n;
			// A run continues over NULL and EMPTY cells until a different type appears. The run
			// k..n-1 is then filled as one sequence, so blanks inside it are spanned.
			for (n = k + 1; n < scci.size(); n++) {
				CellType t = scci.get(n).getType();
				if (t == CellType.NULL || t == CellType.EMPTY)
					continue;
				if (t != type)
					break;
			}

			/**
			 * Assert cf SheetSequenceType
			 */
			FillCellInfo qfii;
			if (type == CellType.PROCESS_AS_CONST) {
				qfii = new FillCellInfo(plan, k, n - 1, type, moreThanOneCellAsSelection);
			} else if (type == CellType.FORMULA) {
				qfii = new FillCellInfo(plan, k, n - 1, type, moreThanOneCellAsSelection);
			} else if (type == CellType.NUMERIC) {
				qfii = new FillCellInfo(plan, k, n - 1, type, moreThanOneCellAsSelection);
			} else if (CellType.isInRange(type, CellType.DAY_NAME, CellType.SHORT_MONTH_NAME)) {
				qfii = new FillCellInfo(plan, k, n - 1, type, moreThanOneCellAsSelection);
			} else if (CellType.isInRange(type, CellType.DATE, CellType.TIME)) {
				qfii = new FillCellInfo(plan, k, n - 1, type, moreThanOneCellAsSelection);
			} else
				throw new RuntimeException("This code place does not support sequence type " + type);

			/**
			 * [qfii] contains the first and last cell to update.
			 */
			{
				IndexedList<AutofillCell> originItems = qfii.getContext().getCells();
				IndexedList<SheetCell> targetItems = qfii.getContext().getRawCells();
				int startingCellIndex = qfii.getStartIndex();
				int endingCellIndex = qfii.getEndIndex();
				CellType forcedCellType = qfii.getCellType();
				// These flags are passed on under different parameter names: isMultiCell becomes
				// hasFormat, isSingleVector becomes fillStepStartedBySameFormattedCell, and
				// isIncrementOffered becomes moreThanOneCellAsSelection.
				boolean hasFormat = qfii.isMultiCellSelection();
				boolean fillStepStartedBySameFormattedCell = qfii.getContext().getSelection().isSingleVector();
				boolean moreThanOneCellAsSelectionDummy = qfii.getContext().getSelection().isIncrementOffered();

				/**
				 * Now build the logic to update the sequence...
				 */
				if (forcedCellType == CellType.PROCESS_AS_CONST) {
					copyStyles(originItems, targetItems, startingCellIndex, endingCellIndex);
				} else if (forcedCellType == CellType.FORMULA) {
					copyFormulas(originItems, targetItems, startingCellIndex, endingCellIndex);
				} else if (forcedCellType == CellType.NUMERIC) {
					fillNumberSequence(originItems, targetItems, startingCellIndex, endingCellIndex, hasFormat, fillStepStartedBySameFormattedCell,
							moreThanOneCellAsSelectionDummy);
				} else if (CellType.isInRange(forcedCellType, CellType.DAY_NAME, CellType.SHORT_MONTH_NAME)) {
					fillTextSequence(originItems, targetItems, startingCellIndex, endingCellIndex, forcedCellType, hasFormat,
							fillStepStartedBySameFormattedCell);
				} else if (CellType.isInRange(forcedCellType, CellType.DATE, CellType.TIME)) {
					fillDateSequence(originItems, targetItems, startingCellIndex, endingCellIndex, forcedCellType, hasFormat,
							fillStepStartedBySameFormattedCell);
				} else
					throw new RuntimeException("Cannot process sequence with type = " + forcedCellType);
			}

			/**
			 * We have processed this fill range, go on after it...
			 */
			k = n;
		}

	}

	@Override
	public void handle(FillSelection element) {
		// Order matters here: the plan creates target cells, fillSequences writes values,
		// applyCopiedValues then reapplies origin cell attributes and copies empty origins, and
		// the sheet is refreshed last.
		FillContext plan = buildFillPlan(element);
		fillSequences(plan);

		applyCopiedValues(plan);

		sheet.refresh();
	}

	private final String defaultDateText = org.apache.poi.ssf.utils.e.a();
	private final String defaultTimeText = org.apache.poi.ssf.utils.e.b();

	private final NamedDateParser sequenceLists = new NamedDateParser();

	void copyCell(final AutofillCell cell, final SheetCell sheetCell) {
		copyCellContent(cell, sheetCell, true);
	}

	/**
	 * Copies style, text and value of the origin cell onto the target. When useDirectDoubleValues
	 * is true the origin text is written; otherwise the target keeps its own text, which lets a
	 * caller set a computed value or text first and then call this only for the style.
	 */
	void copyCellContent(final AutofillCell cell, final SheetCell sheetCell, boolean useDirectDoubleValues) {

		SheetCell isheetNewCell = sheetCell;
		SheetCell qso = cell.getSheetCell();
		originAttributes.loadFrom(qso);
		targetAttributes.loadFrom(isheetNewCell);

		{
			// An empty origin whose style index is 0, over a target whose style index is also 0,
			// needs nothing copied; only the row's cell at that position is handed back and the
			// sheet refreshed.
			if (cell.isEmpty()) {
				{
					if (originAttributes.getFontIndex() == 0) {
						if (targetAttributes.getFontIndex() == 0) {
							applyCellStyle(isheetNewCell.getRow(), isheetNewCell.getColumn());
							sheet.refresh();
							return;
						}
					}
				}
			}
		}

		String qsostring = qso.getDisplayText();
		String hString = isheetNewCell.getDisplayText();

		final boolean updateValue = useDirectDoubleValues;

		if (originAttributes.getFontIndex() != targetAttributes.getFontIndex()) {
			// A non-zero origin style index can be reused directly. Index 0 is resolved through
			// the origin's cell format and registered in the style table, so the target gets an
			// explicit non-zero index.
			if (originAttributes.getFontIndex() != 0) {
				isheetNewCell.ensureCell().c(originAttributes.getFontIndex());
			} else {

				org.apache.poi.ssf.d ocellStyle = qso.getCellStyle();
				{

					org.apache.poi.ssf.d rcf = sheet.getWorkbook().a(ocellStyle);
					int ir = sheet.getWorkbook().addFormat(rcf);

					if (ir == 0)
						throw new RuntimeException("Default style after create/add has index = 0");
					isheetNewCell.ensureCell().c(ir);
				}
			}
		}

		// Nothing to write when the target has no cell object, e.g. when it was fetched without
		// creating a missing cell.
		if (isheetNewCell.getCell() == null) {
			return;
		}

		// The text is cleared first so the following setText always starts from an empty cell.
		isheetNewCell.setText("");

		/**
		 * Copy over user-data of original cell...
		 */
		if (updateValue) {
			isheetNewCell.setText(qsostring);
		} else {
			isheetNewCell.setText(hString);
		}

		// The origin value is written last, after the text, so it is what the cell finally holds.
		isheetNewCell.getCell().a(originAttributes.getCellTypeCode());
	}

	/**
	 * Splits the autofill into one selection per row / col and hands every
	 * selection that is not completely empty to the callback.
	 */
	public void computeFillRequests(Callback callback) {
		if (!canAutofill()) {
			cellsByIndex = null;
		} else if (wholeLine) {
			cellsByIndex = null;
		} else {
			sheet.getCurrentSheet();
			org.apache.poi.ss.util.a cref = new org.apache.poi.ss.util.a(0, 0, sheet.getSheetIndex());
			cellsByIndex = new Hashtable<Integer, AutofillCell>();
			// Only cells present in the sheet are indexed, so cellsByIndex can have gaps;
			// shouldOfferOption skips null entries.
			if (isSingleColumn()) {
				// Despite its name, this field holds the first index of the single row or column
				// here. It is the lower bound for shouldOfferOption, and lastIndex is the upper
				// bound.
				this.direction = originalRange.a();
				this.lastIndex = originalRange.c();
				int col = originalRange.b();
				for (int row = this.direction; row <= this.lastIndex; row++) {
					cref.a(row);
					cref.b(col);
					if (sheet.hasCell(cref)) {
						SheetCell h = getOrCreateCell(row, col, false);
						AutofillCell cell = new AutofillCell(sequenceLists, h);
						cellsByIndex.put(row, cell);
					}
				}
			} else {
				if (!isSingleRow())
					throw new RuntimeException("We are neither col; nor row; we had to exit before this condition");
				this.direction = originalRange.b();
				this.lastIndex = originalRange.f();
				int row = originalRange.a();
				for (int col = this.direction; col <= this.lastIndex; col++) {
					cref.a(row);
					cref.b(col);
					if (sheet.hasCell(cref)) {
						SheetCell h = getOrCreateCell(row, col, false);
						AutofillCell cell = new AutofillCell(sequenceLists, h);
						cellsByIndex.put(col, cell);
					}
				}
			}
		}

		// Per-line selections are marked as single vectors only when the origin is one row or one
		// column, or whole lines are selected; only then is shouldOfferOption called, since it
		// throws otherwise.
		boolean singleVector = canAutofill();
		if (direction2 == Direction.UP) {
			for (int col = originalRange.b(); col <= originalRange.f(); col++) {
				FillSelection selection = new FillSelection();
				checkCondition(fillRange.c() == originalRange.c(), "autofill/orig last rows must match");
				checkCondition(originalRange.a() > fillRange.a(), "orig row must be after autofill start");
				// For UP the origin runs from its last row back to its first, and the target runs
				// from the row above the origin up to the fill start. The orientation of both
				// ranges is then negative.
				selection.setOrigin(originalRange.c(), originalRange.a(), col, col);
				selection.setTarget(originalRange.a() - 1, fillRange.a(), col, col);
				// A line whose origin and target are both completely empty is skipped, so no cells
				// are created for it.
				if (!isRangeEmpty(selection.getOrigin()) || !isRangeEmpty(selection.getTarget())) {
					if (singleVector) {
						selection.setSingleVector(true);
						selection.setIncrementOffered(shouldOfferOption(-1, col));
					}
					callback.handle(selection);
				}
			}
		} else if (direction2 == Direction.DOWN) {
			for (int col = originalRange.b(); col <= originalRange.f(); col++) {
				FillSelection selection = new FillSelection();
				checkCondition(originalRange.a() == fillRange.a(), "autofill/orig must start at same row");
				checkCondition(originalRange.c() < fillRange.c(), "orig rows must end before autofill");
				selection.setOrigin(originalRange.a(), originalRange.c(), col, col);
				selection.setTarget(originalRange.c() + 1, fillRange.c(), col, col);
				if (!isRangeEmpty(selection.getOrigin()) || !isRangeEmpty(selection.getTarget())) {
					if (singleVector) {
						selection.setSingleVector(true);
						selection.setIncrementOffered(shouldOfferOption(-1, col));
					}
					callback.handle(selection);
				}
			}
		} else if (direction2 == Direction.RIGHT) {
			for (int row = originalRange.a(); row <= originalRange.c(); row++) {
				FillSelection selection = new FillSelection();
				checkCondition(originalRange.b() == fillRange.b(), "orig/autofill must start at same col");
				checkCondition(originalRange.f() < fillRange.f(), "orig last col must be before autofill last col");
				selection.setOrigin(row, row, originalRange.b(), originalRange.f());
				selection.setTarget(row, row, originalRange.f() + 1, fillRange.f());
				if (!isRangeEmpty(selection.getOrigin()) || !isRangeEmpty(selection.getTarget())) {
					if (singleVector) {
						selection.setSingleVector(true);
						selection.setIncrementOffered(shouldOfferOption(row, -1));
					}
					callback.handle(selection);
				}
			}
		} else {
			if (direction2 != Direction.LEFT)
				throw new RuntimeException("Wrong, unknown direction");
			for (int row = originalRange.a(); row <= originalRange.c(); row++) {
				FillSelection selection = new FillSelection();
				checkCondition(fillRange.f() == originalRange.f(), "orig/autofill must end at same col");
				checkCondition(originalRange.b() > fillRange.b(), "orig start col must be after autofill start col");
				// For LEFT the origin runs from its last column back to its first, and the target
				// runs from the column before the origin outwards. With origin columns 5..7 and
				// fill start 2, the origin is 7..5 and the target is 4..2, so cells repeat in
				// mirror order.
				selection.setOrigin(row, row, originalRange.f(), originalRange.b());
				selection.setTarget(row, row, originalRange.b() - 1, fillRange.b());
				if (!isRangeEmpty(selection.getOrigin()) || !isRangeEmpty(selection.getTarget())) {
					if (singleVector) {
						selection.setSingleVector(true);
						selection.setIncrementOffered(shouldOfferOption(row, -1));
					}
					callback.handle(selection);
				}
			}
		}
	}

	/**
	 * Check whether the merged cells allow this autofill operation.
	 */
	public boolean isMergeSafe() {
		org.apache.poi.ss.util.b h = resultRange;
		Compatibility m = mergedCells.getCompatibility(h, direction2);
		// Any other compatibility value, including values added later, counts as not merge-safe.
		switch (m) {
		case NO_MERGED_CELLS_AT_ALL:
		case TARGET_DOES_NOT_CONTAIN_ANY_MERGED_AREAS:
		case TARGET_CONTAINS_COMPATIBLE_MERGE_CELLS:
			return true;
		}
		return false;
	}

	public void applyCopiedValues(FillContext plan) {

		final IndexedList<AutofillCell> originList = plan.getCells();
		final IndexedList<SheetCell> targetList = plan.getRawCells();

		boolean removeLut = false;
		for (int xi = 0; xi < targetList.size(); xi++) {
			AutofillCell cceOrigin = originList.get(xi % originList.size());
			SheetCell qsoOrigin = cceOrigin.getSheetCell();

			SheetCell qsoTarget = targetList.get(xi);
			SheetCell qsoUpdate = qsoTarget;

			if (qsoOrigin.getCell() != null && qsoOrigin.getCell().a() != null) {
				// Origin cell attributes are applied to every target with a non-null format. This
				// happens after fillSequences, so it must not reset the values written there.
				qsoTarget.getCell().c(qsoOrigin.getCell().g());
			}

			if (cceOrigin.isEmpty()) {
				copyCellContent(cceOrigin, qsoUpdate, false);
			}
		}
	}

}
