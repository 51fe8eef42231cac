/*
 * Undo/redo record for merging the cells of one range. The constructor stores range.copy(), sets
 * the active sheet when range.g() is -1, and snapshots each cell's text and style index. redo puts
 * the first non-empty text in the top-left cell, blanks and restyles the other cells, saves every
 * cell's borders, and spreads the top-left cell's borders over the range. undo restores borders,
 * style indices and text from those snapshots. Both paths recalculate formula cells, reselect the
 * current cell and post a runnable to the sheet controller.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.BorderColors;
import com.qo.android.quicksheet.BorderStyles;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.dialogs.formatting.BorderSettings;
import com.qo.android.quicksheet.listeners.BordersChangeListener;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MergeCellsAction implements Undoable, Redoable, HasActionCallback {

	/**
	 * Display text per cell of the range, captured before merging and written back by undo; it is
	 * transient, so after a JSON reload it is null until redo captures it.
	 */
	private transient HashMap<org.apache.poi.ss.util.a, String> originalValues;
	/**
	 * Style index per cell; a cell with no style records the workbook default style's index, so
	 * undo gives that cell the default style explicitly.
	 */
	private transient HashMap<org.apache.poi.ss.util.a, Integer> originalIndices;
	/**
	 * Four BorderSettings per cell, refilled by redo just before the borders change and read by
	 * undo.
	 */
	private transient HashMap<org.apache.poi.ss.util.a, HashSet<BorderSettings>> originalBorders;
	org.apache.poi.ss.util.b range;
	ActionsFactory actionsFactory;
	transient HasActionCallback.Callback callback;

	/**
	 * Returned by isExecuted; redo and undo both reset it to false on entry.
	 */
	protected transient boolean done = false;

	/**
	 * No-argument constructor for rebuilding from JSON: range and the value and index maps stay
	 * null until fromJson and redo fill them.
	 */
	public MergeCellsAction() {
		this.actionsFactory = ActionsFactory.getInstance();
		this.originalBorders = new HashMap<org.apache.poi.ss.util.a, HashSet<BorderSettings>>();
	}

	public MergeCellsAction(final ActionsFactory actionsFactory, org.apache.poi.ss.util.b range) {
		this.actionsFactory = actionsFactory;
		// A null range leaves the action inert: redo and undo return true at once, and
		// originalBorders stays null.
		this.range = null;
		if (range != null) {
			this.range = range.copy();
		}
		if (this.range == null) {
			// without a range there is nothing to merge
			return;
		}
		// Example: a range whose g() is -1 takes the selection's active sheet before the snapshot,
		// so the snapshot and later border work use that sheet.
		if (this.range.g() == -1) {
			this.range.a(actionsFactory.getSelection().getActiveSheet());
		}
		// The snapshot is taken here so undo restores what the cells held before this merge.
		this.captureOriginalState(this.range);
		this.originalBorders = new HashMap<org.apache.poi.ss.util.a, HashSet<BorderSettings>>();
	}

	/**
	 * Returns a set with one BorderSettings for each of left, right, top and bottom, pairing the
	 * cell's style for that side with its color.
	 */
	private HashSet<BorderSettings> buildBorderSpecs(SheetCell sc) {
		HashSet<BorderSettings> spec = new HashSet<BorderSettings>();

		BorderColors borderColors = sc.getBorderColors();
		BorderStyles borderStyles = sc.getBorderStyles();

		BorderSettings leftSettings = new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.LEFT,
				borderStyles.getLeft(), borderColors.getLeft());

		BorderSettings rightSettings = new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.RIGHT,
				borderStyles.getRight(), borderColors.getRight());

		BorderSettings topSettings = new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.TOP,
				borderStyles.getTop(), borderColors.getTop());

		BorderSettings bottomSettings = new BorderSettings(BordersChangeListener.AFFECTED_BORDERS.BOTTOM,
				borderStyles.getBottom(), borderColors.getBottom());

		spec.add(leftSettings);
		spec.add(rightSettings);
		spec.add(topSettings);
		spec.add(bottomSettings);

		return spec;
	}

	private void reapplyCellStyles() {
		// re-apply the formula cells in the merged range

		int topRow = actionsFactory.getSelection().getSelectedRow();
		// The cell list comes from range.a with the selection's current row and column, so it
		// depends on where the selection is when this runs.
		int leftCol = actionsFactory.getSelection().getSelectedColumn();

		// First pass collects the cells that have a formula; second pass recalculates each against
		// the selection's workbook.
		LinkedList<org.apache.poi.ssf.b> reApplyUs = new LinkedList<org.apache.poi.ssf.b>();
		List<org.apache.poi.ss.util.a> list = range.a(topRow, leftCol);
		for (org.apache.poi.ss.util.a curr : list) {
			SheetCell sc = actionsFactory.getSelection().getCell(curr, false);

			if (sc.hasFormula()) {
				org.apache.poi.ssf.b currFormulaCell = sc.getCell();
				reApplyUs.add(currFormulaCell);
			}
		}

		for (org.apache.poi.ssf.b reApply : reApplyUs) {
			actionsFactory.getSelection()
					.getWorkbook()
					.getCalculator()
					.recalculate(actionsFactory.getSelection().getWorkbook(), reApply);
		}
	}

	@Override
	public String getDescription(Resources resources) {
		if (range != null) {
			return AccessibilityAnnouncer.describeMergeAction(false, range, resources);
		}
		return null;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		final JSONObject obj = new JSONObject();
		obj.put("actionId", this.getClass().getCanonicalName());
		obj.put("firstRow", range.a());
		obj.put("firstCol", range.b());
		obj.put("lastRow", range.c());
		obj.put("lastCol", range.f());
		obj.put("sheetIndex", range.g());
		return obj;
	}

	/**
	 * The callback is transient, so toJson does not write it.
	 */
	public void setCallback(final HasActionCallback.Callback callback) {
		this.callback = callback;
	}

	/**
	 * Both maps are replaced, not merged, on every call; each cell in mergeRange.a(selected row,
	 * selected column) is fetched with getCell(cell, true).
	 */
	public void captureOriginalState(org.apache.poi.ss.util.b mergeRange) {

		int topRow = actionsFactory.getSelection().getSelectedRow();
		int leftCol = actionsFactory.getSelection().getSelectedColumn();

		originalValues = new HashMap<org.apache.poi.ss.util.a, String>();
		originalIndices = new HashMap<org.apache.poi.ss.util.a, Integer>();
		List<org.apache.poi.ss.util.a> list = mergeRange.a(topRow, leftCol);
		for (org.apache.poi.ss.util.a curr : list) {
			SheetCell sc = actionsFactory.getSelection().getCell(curr, true);
			originalValues.put(curr, sc.getDisplayText());
			org.apache.poi.ssf.d cf = sc.getCellStyle();
			int index = actionsFactory.getSelection()
					.getWorkbook().getDefaultStyle()
					.getIndex();
			if (cf != null) {
				index = cf.getIndex();
			}
			originalIndices.put(curr, index);
		}
	}

	@Override
	public void fromJson(JSONObject obj) throws JSONException {

		// A null object leaves range unchanged. Missing keys default to 0, sheetIndex included.
		// Only the range is restored here; redo rebuilds the snapshots.
		if (obj != null) {
			int firstRow = 0;
			if (obj.has("firstRow")) {
				firstRow = (int) obj.getInt("firstRow");
			}
			int firstCol = 0;
			if (obj.has("firstCol")) {
				firstCol = (int) obj.getInt("firstCol");
			}
			int lastRow = 0;
			if (obj.has("lastRow")) {
				lastRow = (int) obj.getInt("lastRow");
			}
			int lastCol = 0;
			if (obj.has("lastCol")) {
				lastCol = (int) obj.getInt("lastCol");
			}
			int sheetIndex = 0;
			if (obj.has("sheetIndex")) {
				sheetIndex = (int) obj.getInt("sheetIndex");
			}

			range = new org.apache.poi.ss.util.b(firstRow, firstCol, lastRow, lastCol, sheetIndex);
		}
	}

	@Override
	public boolean redo() {
		this.done = false;
		if (range == null) {
			return true;
		}
		// After a JSON reload the maps are null, so the snapshot is taken now, before any cell is
		// changed.
		if (originalValues == null || originalIndices == null) {
			captureOriginalState(range);
		}

		org.apache.poi.ss.util.a topLeft = range.getFirstCell();

		int topRow = actionsFactory.getSelection().getSelectedRow();
		int leftCol = actionsFactory.getSelection().getSelectedColumn();

		SheetCell topLeftCell = actionsFactory.getSelection().getCell(topLeft, true);
		org.apache.poi.ssf.d cf = topLeftCell.getEffectiveStyle();
		// Only an empty top-left cell triggers the search. It takes the first later cell in the
		// list whose text is non-empty and copies that text into the top-left cell. That cell's
		// effective style, or the top-left's own if it has none, becomes the source style.
		// Example: texts "", "x", "y" leave "x" in the top-left.
		if (topLeftCell.getDisplayText()
				.equals("")) {
			SheetCell firstNonEmptyCell = null;

			// find first non-empty cell and use it's value/format
			List<org.apache.poi.ss.util.a> cellList = range.a(topRow, leftCol);
			// The first list entry is skipped.
			boolean first = true;
			for (org.apache.poi.ss.util.a curr : cellList) {
				// skip first cell, since it's empty!
				if (first) {
					first = false;
					continue;
				}
				SheetCell sc = actionsFactory.getSelection().getCell(curr);

				if (sc != null && !sc.getDisplayText()
						.equals("")) {
					firstNonEmptyCell = sc;
					break;
				}
			}
			if (firstNonEmptyCell != null) {
				topLeftCell.setText(firstNonEmptyCell.getDisplayText());
				org.apache.poi.ssf.d ncf = null;
				if (firstNonEmptyCell.getEffectiveStyle() != null) {
					ncf = firstNonEmptyCell.getEffectiveStyle();
				} else {
					ncf = cf;
				}
				cf = ncf;
				// Cell views are cleared only when text was copied into the top-left cell.
				actionsFactory.getSheetView().clearCellViews();
			}
		}

		// create a new format from the source format and register it
		org.apache.poi.ssf.d defaultFormat = actionsFactory.getSelection().getWorkbook().a(cf);

		defaultFormat.a(cf);
		// The value addFormat returns is applied to the top-left cell and to every blanked cell,
		// so all of them share one format.
		int blankFormat = actionsFactory.getSelection().getWorkbook().addFormat(defaultFormat);
		topLeftCell.setCellType(blankFormat);

		List<org.apache.poi.ss.util.a> list = range.a(topRow, leftCol);
		// The top-left cell keeps its text. Every other cell that has a SheetCell and an
		// underlying cell is emptied and given the shared format; any other cell is left as it is.
		for (org.apache.poi.ss.util.a curr : list) {
			SheetCell sc = actionsFactory.getSelection().getCell(curr, false);

			// blank out all other cells
			if (sc != null && sc.getCell() != null && !curr.equals(topLeft)) {
				sc.setText("");
				sc.getCell().a(3);
				sc.setCellType(blankFormat);
			}
		}

		// save the original border states BEFORE changing them
		originalBorders.clear();
		// Walks the inclusive bounds toprow..lastrow and firstcol..lastcol on range.g(). Example:
		// a range of 2 rows by 3 columns stores 6 entries, each under a newly built address.
		int firstcol = range.b();
		int lastcol = range.f();
		int toprow = range.a();
		int lastrow = range.c();

		for (int row = toprow; row <= lastrow; row++) {
			for (int col = firstcol; col <= lastcol; col++) {

				org.apache.poi.ss.util.a ca = new org.apache.poi.ss.util.a(row, col, range.g());
				SheetCell sc = actionsFactory.getSelection().getCell(ca, true, range.g());
				if (sc != null) {
					HashSet<BorderSettings> spec = buildBorderSpecs(sc);
					originalBorders.put(ca, spec);
				}
			}
		}

		// now change borders
		HashSet<BorderSettings> topLeftCellBorderSpec = buildBorderSpecs(topLeftCell);
		// The top-left cell's four border settings are applied across the whole range on its
		// sheet, after the originals were saved above.
		actionsFactory.getSheetController()
				.getFormattingState()
				.addRangeBorders(topLeftCellBorderSpec, range, range.g());

		reapplyCellStyles();

		// finally fix the selection
		actionsFactory.getSheetView()
				.selectCell(actionsFactory.getSelection()
						.getSelectedRow(), actionsFactory.getSelection()
						.getSelectedColumn(), false);

		// The range is applied to the selection only after all cell, border and formula changes;
		// MergeCellsRunnable is posted after that.
		actionsFactory.getSelection().applyRange(range, range.g());
		actionsFactory.getSheetController().post(new MergeCellsRunnable(this));

		// When the merge is on a sheet other than the active one, a MergeCellsFinishListener is
		// also added to the Quicksheet's refresh listeners.
		if (range.g() != actionsFactory.getSelection().getActiveSheet()) {
			actionsFactory.getQuicksheet().addRefreshListener(new MergeCellsFinishListener(this));
		}
		actionsFactory.postDeferredUpdate(range, range.g());
		return true;
	}

	@Override
	public String getUndoDescription(Resources resources) {
		if (range != null) {
			return AccessibilityAnnouncer.describeMergeAction(true, range, resources);
		}
		return null;
	}

	@Override
	public boolean undo() {
		this.done = false;

		if (range == null) {
			return true;
		}

		int topRow = actionsFactory.getSelection().getSelectedRow();
		int leftCol = actionsFactory.getSelection().getSelectedColumn();

		// The range is removed from the selection before any border or cell is restored.
		actionsFactory.getSelection().removeRange(range, range.g());

		// Borders are restored only when a border snapshot exists and a formatting state is
		// available; each saved cell gets a single-cell range built from its address.
		if (originalBorders != null && actionsFactory.getSheetController() != null
				&& actionsFactory.getSheetController()
						.getFormattingState() != null) {
			Set<org.apache.poi.ss.util.a> keys = originalBorders.keySet();
			for (org.apache.poi.ss.util.a ca : keys) {
				org.apache.poi.ss.util.b singleCella = new org.apache.poi.ss.util.b(ca.a(), ca.b(),
						range.g());
				HashSet<BorderSettings> spec = originalBorders.get(ca);

				if (spec != null) {
					actionsFactory.getSheetController()
							.getFormattingState()
							.addRangeBorders(spec, singleCella, singleCella.g());
				}
			}
		}

		List<org.apache.poi.ss.util.a> list = range.a(topRow, leftCol);
		for (org.apache.poi.ss.util.a curr : list) {
			// Every address the list yields needs an entry in originalIndices and originalValues;
			// this holds when the selection's row and column give the same list as when the
			// snapshot was taken.
			SheetCell sc = actionsFactory.getSelection().getCell(curr, true);

			sc.setCellType(originalIndices.get(curr));
			sc.setText(originalValues.get(curr));
		}

		reapplyCellStyles();

		// finally fix the selection
		actionsFactory.getSheetView()
				.selectCell(actionsFactory.getSelection()
						.getSelectedRow(), actionsFactory.getSelection()
						.getSelectedColumn(), false);

		// undo posts MergeCellsRunnable2 where redo posts MergeCellsRunnable, and adds no refresh
		// listener.
		actionsFactory.getSheetController().post(new MergeCellsRunnable2(this));
		actionsFactory.postDeferredUpdate(range, range.g());
		return true;
	}

	@Override
	public boolean isExecuted() {
		return done;
	}

	/**
	 * Equality and hash depend only on range, so two merges of equal ranges compare equal whatever
	 * their snapshots.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MergeCellsAction other = (MergeCellsAction) obj;
		if (range == null) {
			if (other.range != null)
				return false;
		} else if (!range.equals(other.range))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((range == null) ? 0 : range.hashCode());
		return result;
	}

}
