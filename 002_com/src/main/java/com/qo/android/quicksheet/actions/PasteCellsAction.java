/*
 * Records one paste of clipboard cells as an undoable step that can be saved to and read from
 * JSON. The constructor reads the copied range, the paste range, both sheet indexes, the cut flag
 * and the copy type from the CopyPasteController singleton. loadCellData then snapshots
 * destination texts, fonts and hyperlinks, source texts, and hidden row or column offsets, so that
 * undo can restore them. redo refreshes that snapshot when the factory is enabled and posts a
 * PasteCellsRunnable. undo unwinds the nested actions, moves cells back to the source, reapplies
 * the snapshot and posts a PasteFinishRunnable. fromJson rebuilds the fields from the keys toJson
 * writes, and falls back to stub clipboard rows when there is no source range.
 */
package com.qo.android.quicksheet.actions;

import android.content.Context;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.copypaste.ClipboardEntry;
import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.copypaste.MergedCellException;
import com.qo.android.quicksheet.utils.AutoFitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasteCellsAction implements Undoable {
	
	/**
	 * You know the convention: - change any field in an Undoable -> change also the hashCode() and equals() method<br />
	 * - make any field in an Undoable transient except of those needed by JSON -> declare those as "transient" so that they are not taken into account
	 * by hashCode() and equals() <br />
	 */

	protected transient boolean			done			= false;
	/**
	 * Copied range, taken when the action is built. It is null when the clipboard holds only stub
	 * text rows; toJson then writes stubArrayContainer in its place.
	 */
	org.apache.poi.ss.util.b				sourceRange;
	/**
	 * Range the paste fills, as computed by CopyPasteController from the selection. Hidden-line
	 * offsets from rowIndexes and columnIndexes are added to its a() and b() values.
	 */
	org.apache.poi.ss.util.b				destRange;
	int							sourceSheetIndex;
	int							destSheetIndex;
	boolean						cut;
	/**
	 * Copy type read from the clipboard. A value of 4 makes loadCellData collect hidden columns,
	 * and 3 makes it collect hidden rows. undo writes this value back as the sheet's selection
	 * mode before moving cells.
	 */
	int							selectionMode	= 0;
	/**
	 * Hidden source columns, stored as offsets from sourceRange.b(). applyColumnChanges adds each
	 * offset to destRange.b().
	 */
	private HashSet<Integer>			columnIndexes;
	/**
	 * Hidden source rows, stored as offsets from sourceRange.a(). applyRowChanges adds each offset
	 * to destRange.a().
	 */
	private HashSet<Integer>			rowIndexes;
	/**
	 * Nested actions, such as the merges queued by createMergeActions. redoUndoActions runs them
	 * in list order; undo removes and undoes them from last to first, which leaves the list empty.
	 */
	List<Undoable>			undoActions		= new ArrayList<Undoable>();
	/**
	 * Range the user pasted into. It is written to JSON only when destRange is also non-null.
	 */
	private org.apache.poi.ss.util.b			selection;
	/**
	 * Sheet state read at construction. It is not written to JSON and not compared by equals.
	 */
	int							sheetLimit		= 0;
	/**
	 * Non-empty display texts of source cells, keyed by address. The field is transient, so it is
	 * rebuilt by loadCellData rather than saved.
	 */
	private transient HashMap<org.apache.poi.ss.util.a, String>			sourceCellTexts;
	/**
	 * Destination display texts from before the paste. The stored text may be null when the entry
	 * was kept only because of a non-default style.
	 */
	private transient HashMap<org.apache.poi.ss.util.a, String>			destCellTexts;
	private transient HashMap<org.apache.poi.ss.util.a, Integer>			sourceStyleIndexes;
	private transient HashMap<org.apache.poi.ss.util.a, Integer>			destStyleIndexes;
	private transient HashMap<org.apache.poi.ss.util.a, org.apache.poi.ssf.j> destHyperlinks;
	private transient HashMap<org.apache.poi.ss.util.a, Integer> destFontIndexes;
	/**
	 * Clipboard rows. They are saved to JSON only when sourceRange is null, and fromJson pushes
	 * them back into the clipboard.
	 */
	private List<List<ClipboardEntry>> stubTexts;
	Context						context;
	/**
	 * Supplies the sheet manager, the sheet controller and the sheet view that every step uses.
	 */
	final ActionsFactory			actionsFactory;

	/**
	 * Takes the ActionsFactory singleton and sets nothing else; fromJson fills the remaining
	 * fields.
	 */
	public PasteCellsAction() {
		this.actionsFactory = ActionsFactory.getInstance();
	}

	/**
	 * Reads the clipboard state from the CopyPasteController singleton. Each range is wrapped in a
	 * new object, or left null when the controller returns null; computePasteRange is called twice
	 * with the same selection.
	 */
	public PasteCellsAction(ActionsFactory af, Context quicksheet, org.apache.poi.ss.util.b range) {
		this.actionsFactory = af;
		this.context = quicksheet;
		this.selectionMode = CopyPasteController.getInstance().getClipboardProvider().getClipboard().getCopyType();
		this.sheetLimit = actionsFactory.getSelection().getSheetState();
		this.selection = range;
		this.sourceRange = CopyPasteController.getInstance().getCopiedRange() != null ? new org.apache.poi.ss.util.b(CopyPasteController.getInstance()
				.getCopiedRange()) : null;
		this.destRange = CopyPasteController.getInstance().computePasteRange(range) != null ? new org.apache.poi.ss.util.b(CopyPasteController.getInstance()
				.computePasteRange(range)) : null;
		this.sourceSheetIndex = CopyPasteController.getInstance().getCopiedSheetIndex();
		this.destSheetIndex = actionsFactory.getSelection().getActiveSheet();
		this.cut = CopyPasteController.getInstance().isCutPending();
		this.stubTexts = CopyPasteController.getInstance().getClipboardProvider().getClipboard().getClipboardRows();
		
		// Must run last, because it reads both ranges, both sheet indexes and selectionMode set
		// above.
		loadCellData();
	}

	// Recreates the merged regions of the source range at the destination.
	static void createMergeActions(PasteCellsAction action) {
		// Queues one MergeCellsAction for each existing, merged cell in the source block, anchored
		// at the same offset in the destination. Nothing is merged here; the actions run only when
		// undoActions is redone. Example: a merged range whose d() and e() give 2 and 3, seen from
		// source offset (1,2) with destination values 10 and 5, yields a range built from 11, 7,
		// 12 and 9.
		SheetManager sheetManager = action.actionsFactory.getSelection();
		org.apache.poi.ssf.o rowStore = sheetManager.getWorkbook().a(action.sourceSheetIndex);
		if (action.sourceRange != null && action.destRange != null) {
			int sourceFirstRow = action.sourceRange.a();
			int sourceFirstCol = action.sourceRange.b();
			int destFirstRow = action.destRange.a();
			int destFirstCol = action.destRange.b();
			int rowCount = action.sourceRange.d();
			int colCount = action.sourceRange.e();
			for (int i = 0; i < rowCount; i++) {
				// Rows missing from the source row store are skipped, so they add no merges.
				org.apache.poi.ssf.m row = rowStore.b(sourceFirstRow + i);
				if (row != null) {
					for (int j = 0; j < colCount; j++) {
						org.apache.poi.ssf.b cell = row.b(sourceFirstCol + j);
						org.apache.poi.ss.util.a cellAddress = new org.apache.poi.ss.util.a(sourceFirstRow + i, sourceFirstCol + j, action.sourceSheetIndex);
						if (cell != null && sheetManager.isMergedCell(cellAddress, action.sourceSheetIndex)) {
							org.apache.poi.ss.util.b mergedRange = sheetManager.getMergedRange(cellAddress);
							if (mergedRange != null) {
								int destRow = destFirstRow + i;
								int destCol = destFirstCol + j;
								org.apache.poi.ss.util.b destMergedRange = new org.apache.poi.ss.util.b(destRow, destCol, -1 + (destRow + mergedRange.d()),
										-1 + (destCol + mergedRange.e()), action.destSheetIndex);
								MergeCellsAction mergeAction = new MergeCellsAction(ActionsFactory.getInstance(), destMergedRange);
								action.undoActions.add(mergeAction);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Auto-fits each row from area.a() through area.c() at the given zoom; a row may be null and
	 * is still passed on. The sheet index is chosen by object identity: only the exact destRange
	 * object selects destSheetIndex, and any other range uses sourceSheetIndex.
	 */
	private void applyRowHeights(org.apache.poi.ssf.o drawingSheetRowStoreSource, org.apache.poi.ss.util.b area, float zoomValue) {
		if (area == null) {
			return;
		}
		int firstRow = area.a();
		int lastRow = area.c();
		if (drawingSheetRowStoreSource == null) {
	      return;
	    }
		org.apache.poi.ssf.m row = null;
		for (int j = firstRow; j <= lastRow; j++) {
			
	        row = drawingSheetRowStoreSource.b(j);
			AutoFitUtils.autoFitRow(actionsFactory.getSelection(), area == this.destRange ? this.destSheetIndex : this.sourceSheetIndex, row, zoomValue);
		}
	}

	/**
	 * Hides the recorded rows when undo is true and unhides them when it is false, one row per
	 * call on destSheetIndex. Example: offset 2 with destRange.a() of 10 affects row 12 only.
	 */
	void applyRowChanges(boolean undo) {
		if (this.rowIndexes != null && !this.rowIndexes.isEmpty()) {
			Iterator<Integer> it = this.rowIndexes.iterator();
			Integer i;
			while (it.hasNext()) {
				i = it.next();
				if (undo) {
					actionsFactory.getSelection().hideRows(i.intValue() + destRange.a(), i.intValue() + destRange.a(), destSheetIndex, true);
				} else {
					actionsFactory.getSelection().unhideRows(i.intValue() + destRange.a(), i.intValue() + destRange.a(), destSheetIndex, true);
				}
			}
		}
	}

	/**
	 * Redoes the nested actions in insertion order; undo later reverses that order.
	 */
	static void redoUndoActions(PasteCellsAction action) {
		if (!action.undoActions.isEmpty()) {
			for (Undoable undoable : action.undoActions) {
				undoable.redo();
			}
		}
	}

	/**
	 * Same as applyRowChanges but for columns. Example: offset 1 with destRange.b() of 4 hides or
	 * unhides column 5 only.
	 */
	final void applyColumnChanges(boolean undo) {
		if (this.columnIndexes != null && !this.columnIndexes.isEmpty()) {
			Iterator<Integer> it = this.columnIndexes.iterator();
			Integer i;
			while (it.hasNext()) {
				i = it.next();
				if (undo) {
					actionsFactory.getSelection().hideColumns(i.intValue() + destRange.b(), i.intValue() + destRange.b(), destSheetIndex, true);
				} else {
					actionsFactory.getSelection().unhideColumns(i.intValue() + destRange.b(), i.intValue() + destRange.b(), destSheetIndex, true);
				}
			}
		}
	}

	/**
	 * The two sheet indexes are always written. actionId, the destination keys, cut, selectionMode
	 * and the selection keys are written only when both destRange and selection are non-null.
	 * Source keys are written when sourceRange exists, and stub rows otherwise. Key names must
	 * match those fromJson reads.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("srcSheetIndexDest", sourceSheetIndex);
		jsonObject.put("dstSheetIndexDest", destSheetIndex);
		if (this.destRange != null && this.selection != null) {
			jsonObject.put("actionId", getClass().getCanonicalName());
			jsonObject.put("firstRowDest", this.destRange.a());
			jsonObject.put("firstColDest", this.destRange.b());
			jsonObject.put("lastRowDest", this.destRange.c());
			jsonObject.put("lastColDest", this.destRange.f());
			jsonObject.put("cut", this.cut);
			jsonObject.put("selectionMode", this.selectionMode);
			jsonObject.put("firstRow", this.selection.a());
			jsonObject.put("firstCol", this.selection.b());
			jsonObject.put("lastRow", this.selection.c());
			jsonObject.put("lastCol", this.selection.f());
			jsonObject.put("sheetIndex", this.selection.g());
		}

		if (this.sourceRange != null) {
			jsonObject.put("firstRowSource", this.sourceRange.a());
			jsonObject.put("firstColSource", this.sourceRange.b());
			jsonObject.put("lastRowSource", this.sourceRange.c());
			jsonObject.put("lastColSource", this.sourceRange.f());
		} else {
			// With neither a source range nor stub rows there is nothing more to save.
			if (this.stubTexts == null) {
				return jsonObject;
			}
			JSONArray jArr = new JSONArray();
			// Null rows and null entries are dropped, so positions shift in the saved array. Only
			// each entry's text is kept.
			for (int i = 0; i < this.stubTexts.size(); i++) {
				List<ClipboardEntry> row = (List) this.stubTexts.get(i);
				if (row != null) {
					JSONArray rowArr = new JSONArray();
					for (int j = 0; j < row.size(); j++) {
						ClipboardEntry cl = (ClipboardEntry) row.get(j);
						if (cl != null) {
							JSONObject cellJSON = new JSONObject();
							cellJSON.put("text", cl.getText());
							rowArr.put(cellJSON);
						}
					}
					jArr.put(rowArr);
				}
			}
			jsonObject.put("stubArrayContainer", jArr);
		}
		return jsonObject;
	}

	/**
	 * Rebuilds every snapshot map from scratch, so calls from the constructor, fromJson and redo
	 * never mix old and new values. Hidden lines are stored as offsets from the source origin; for
	 * example, hidden column 7 with sourceRange.b() of 5 is stored as 2. It then scans the
	 * destination and source rectangles, skipping rows absent from the row store and cells with no
	 * backing cell, and it requests a redraw on every call.
	 */
	public void loadCellData() {
		destCellTexts = new HashMap<org.apache.poi.ss.util.a, String>();
		sourceCellTexts = new HashMap<org.apache.poi.ss.util.a, String>();
		destStyleIndexes = new HashMap<org.apache.poi.ss.util.a, Integer>();
		sourceStyleIndexes = new HashMap<org.apache.poi.ss.util.a, Integer>();
		columnIndexes = new HashSet<Integer>();
		rowIndexes = new HashSet<Integer>();
		destHyperlinks = new HashMap<org.apache.poi.ss.util.a, org.apache.poi.ssf.j>();
		destFontIndexes = new HashMap<org.apache.poi.ss.util.a, Integer>();

		if ((this.sourceRange != null) && (this.selectionMode == 4)) {
			Integer integerIndex;
			for (Iterator<Integer> it = actionsFactory.getSelection().getHiddenColumns(this.sourceSheetIndex).iterator(); it.hasNext();) {
				integerIndex = it.next();
				if (this.sourceRange.contains(integerIndex.intValue())) {
					columnIndexes.add(integerIndex.intValue() - this.sourceRange.b());
				}
			}
		}
		if ((this.sourceRange != null) && (this.selectionMode == 3)) {
			Integer integerIndex;
			for (Iterator<Integer> it = actionsFactory.getSelection().getHiddenRows(this.sourceSheetIndex).iterator(); it.hasNext();) {
				integerIndex = it.next();
				if (this.sourceRange.containsRow(integerIndex.intValue())) {
					rowIndexes.add(integerIndex.intValue() - this.sourceRange.a());
				}
			}
		}
		// The row existence checks use the current sheet's row store for the destination loop and
		// the source sheet's row store for the source loop.
		org.apache.poi.ssf.o rowStore = actionsFactory.getSelection().getCurrentSheet();
		org.apache.poi.ssf.o sourceRowStore = actionsFactory.getSelection().getWorkbook().a(this.sourceSheetIndex);
		org.apache.poi.ss.util.a cellAddress;
		if (this.destRange != null) {
			for (int cellRow = this.destRange.a(); cellRow <= this.destRange.c(); cellRow++) {
				if (rowStore.b(cellRow) != null)
					for (int cellCol = this.destRange.b(); cellCol <= this.destRange.f(); cellCol++) {
						SheetCell cellData = actionsFactory.getSelection().getCell(cellRow, cellCol, this.destSheetIndex, false);
						if ((cellData == null) || (cellData.getCell() == null)) {
							continue;
						}
						org.apache.poi.ssf.b cell = cellData.getCell();

						cellAddress = new org.apache.poi.ss.util.a(cellRow, cellCol, this.destSheetIndex);
						String cellDisplayText = cellData.getDisplayText();
						// A destination cell is recorded when it shows text or when its style
						// index differs from the workbook default. This keeps styled but empty
						// cells, so undo can restore them too.
						if (((cellDisplayText != null) && (!cellDisplayText.equals(""))) || (cell.g() != rowStore.getWorkbook().getDefaultStyle().getIndex())) {
							destCellTexts.put(cellAddress, cellDisplayText);
						}

						// Fonts and hyperlinks are recorded whether or not the text test above
						// passed. undo, however, reads them only for addresses that also have a
						// text entry.
						if (cell.a() != null) {
							destFontIndexes.put(cellAddress, cell.a().getIndex());
						}

						org.apache.poi.ssf.j linkData = cell.getHyperlink();
						if (linkData != null) {
							destHyperlinks.put(cellAddress, linkData);
						}
					}
			}
		}
		if (this.sourceRange != null) {
			for (int cellRow = this.sourceRange.a(); cellRow <= this.sourceRange.c(); cellRow++) {
				if (sourceRowStore.b(cellRow) != null) {
					for (int cellCol = this.sourceRange.b(); cellCol <= this.sourceRange.f(); cellCol++) {
						SheetCell cellData = actionsFactory.getSelection().getCell(cellRow, cellCol, this.sourceSheetIndex, false);
						if ((cellData == null) || (cellData.getCell() == null)) {
							continue;
						}
						String cellDisplayText = cellData.getDisplayText();
						// Only non-empty source texts are kept. undo walks these keys to write the
						// texts back and to blank the matching destination cells.
						if ((cellDisplayText != null) && (!cellDisplayText.equals(""))) {
							cellAddress = new org.apache.poi.ss.util.a(cellRow, cellCol, this.sourceSheetIndex);
							sourceCellTexts.put(cellAddress, cellDisplayText);
						}
					}
				}
			}
		}
		actionsFactory.getSheetController().requestRedraw();
	}

	/**
	 * Does nothing for a null object. Integers that are missing default to 0, while a missing cut,
	 * selectionMode or sheet index keeps its current value. stubArrayContainer takes precedence:
	 * it clears sourceRange and installs the rows in the shared clipboard as a side effect. The
	 * destination and selection ranges are always rebuilt, so missing keys give ranges of zeros
	 * rather than null.
	 */
	@Override
	public void fromJson(JSONObject jsonObject) throws JSONException {
		int firstRowSource;
		int firstColSource;
		int lastRowSource;
		int lastColSource;
		if (jsonObject != null) {
			// Sheet indexes are read first because both range constructions below use them.
			if (jsonObject.has("dstSheetIndexDest")) {
				this.destSheetIndex = jsonObject.getInt("dstSheetIndexDest");
			}
			if (jsonObject.has("srcSheetIndexDest")) {
				this.sourceSheetIndex = jsonObject.getInt("srcSheetIndexDest");
			}
			if (jsonObject.has("stubArrayContainer")) {
				this.sourceRange = null;
				JSONArray jArr = jsonObject.getJSONArray("stubArrayContainer");
				this.stubTexts = new ArrayList<List<ClipboardEntry>>();
				for (int i = 0; i < jArr.length(); i++) {
					JSONArray rowArr = jArr.getJSONArray(i);
					List<ClipboardEntry> row = new ArrayList<ClipboardEntry>();
					for (int j = 0; j < rowArr.length(); j++) {
						JSONObject cellJSON = rowArr.getJSONObject(j);
						// Entries without text are skipped, in line with toJson, which writes only
						// text.
						if (cellJSON.has("text")) {
							ClipboardEntry cl = new ClipboardEntry(cellJSON.getString("text"));
							row.add(cl);
						}
					}
					this.stubTexts.add(row);
				}
				CopyPasteController.getInstance().getClipboardProvider().getClipboard().setClipboardRows(this.stubTexts);
			} else if (jsonObject.has("firstRowSource")) {
				if (jsonObject.has("firstRowSource")) {
					firstRowSource = jsonObject.getInt("firstRowSource");
				} else {
					firstRowSource = 0;
				}
				if (jsonObject.has("firstColSource")) {
					firstColSource = jsonObject.getInt("firstColSource");
				} else {
					firstColSource = 0;
				}
				if (jsonObject.has("lastRowSource")) {
					lastRowSource = jsonObject.getInt("lastRowSource");
				} else {
					lastRowSource = 0;
				}
				if (jsonObject.has("lastColSource")) {
					lastColSource = jsonObject.getInt("lastColSource");
				} else {
					lastColSource = 0;
				}
				this.sourceRange = new org.apache.poi.ss.util.b(firstRowSource, firstColSource, lastRowSource, lastColSource, this.sourceSheetIndex);
			}

			int firstRowDest;
			if (jsonObject.has("firstRowDest")) {
				firstRowDest = jsonObject.getInt("firstRowDest");
			} else {
				firstRowDest = 0;
			}
			int firstColDest;
			if (jsonObject.has("firstColDest")) {
				firstColDest = jsonObject.getInt("firstColDest");
			} else {
				firstColDest = 0;
			}
			int lastRowDest;
			if (jsonObject.has("lastRowDest")) {
				lastRowDest = jsonObject.getInt("lastRowDest");
			} else {
				lastRowDest = 0;
			}
			int lastColDest;
			if (jsonObject.has("lastColDest")) {
				lastColDest = jsonObject.getInt("lastColDest");
			} else {
				lastColDest = 0;
			}
			if (jsonObject.has("cut")) {
				this.cut = jsonObject.getBoolean("cut");
			}
			if (jsonObject.has("selectionMode")) {
				this.selectionMode = jsonObject.getInt("selectionMode");
			}

			int firstRow;
			if (jsonObject.has("firstRow")) {
				firstRow = jsonObject.getInt("firstRow");
			} else {
				firstRow = 0;
			}
			int firstCol;
			if (jsonObject.has("firstCol")) {
				firstCol = jsonObject.getInt("firstCol");
			} else {
				firstCol = 0;
			}
			int lastRow;
			if (jsonObject.has("lastRow")) {
				lastRow = jsonObject.getInt("lastRow");
			} else {
				lastRow = 0;
			}
			int lastCol;
			if (jsonObject.has("lastCol")) {
				lastCol = jsonObject.getInt("lastCol");
			} else {
				lastCol = 0;
			}
			int sheetIndex;
			if (jsonObject.has("sheetIndex")) {
				sheetIndex = jsonObject.getInt("sheetIndex");
			} else {
				sheetIndex = 0;
			}

			this.destRange = new org.apache.poi.ss.util.b(firstRowDest, firstColDest, lastRowDest, lastColDest, this.destSheetIndex);
			this.selection = new org.apache.poi.ss.util.b(firstRow, firstCol, lastRow, lastCol, sheetIndex);
			// context is replaced with the factory's Quicksheet, since it is not stored in JSON.
			this.context = actionsFactory.getQuicksheet();

			// Needs actionsFactory, set by whichever constructor ran, plus the ranges built above.
			loadCellData();
		}
	}

	/**
	 * Clears done and refreshes the snapshot only while the factory is enabled. It then hands the
	 * paste to a PasteCellsRunnable posted on the sheet controller; the return value is always
	 * true.
	 */
	@Override
	public boolean redo() {
		this.done = false;

		if (ActionsFactory.getInstance().isEnabled()) {
			loadCellData();
		}
		actionsFactory.getSheetController().post(new PasteCellsRunnable(this));
		return true;
	}

	/**
	 * Re-fits rows on both sheets at the current zoom. Passing this.destRange itself is what makes
	 * applyRowHeights choose destSheetIndex.
	 */
	public void applyRowHeightsToBoth() {
		org.apache.poi.ssf.p workbook = actionsFactory.getSelection().getWorkbook();
		org.apache.poi.ssf.o drawingSheetRowStoreSource = workbook.a(this.sourceSheetIndex);
		float zoomValue = actionsFactory.getSelection().getZoomManager().getCurrentZoom();
		org.apache.poi.ssf.o drawingSheetRowStoreDest = workbook.a(this.destSheetIndex);
		applyRowHeights(drawingSheetRowStoreSource, this.sourceRange, zoomValue);
		applyRowHeights(drawingSheetRowStoreDest, this.destRange, zoomValue);
	}

	/**
	 * Nested actions are undone newest first and removed, so a second undo without a redo finds
	 * none. Cells are then cut from the destination and moved back to the source, and the source
	 * is cut or copied again according to cut. After that, the saved texts are restored. A
	 * MergedCellException skips the remaining restore steps, but the row heights and the finish
	 * runnable still run, and the method always returns true.
	 */
	@Override
	public boolean undo() {
		this.done = false;
		try {
			if (this.undoActions != null) {
				while (!this.undoActions.isEmpty()) {
					((Undoable) this.undoActions.remove(this.undoActions.size() - 1)).undo();
				}
			}
			if (this.sourceRange != null) {
				actionsFactory.getSelection().setSelectionMode(this.selectionMode);
				CopyPasteController.getInstance().cut(actionsFactory.getSelection(), this.destRange, this.destSheetIndex);
				CopyPasteController.getInstance().move(actionsFactory.getSelection(), this.sourceRange, this.sourceSheetIndex);
				if (this.cut) {
					CopyPasteController.getInstance().cut(actionsFactory.getSelection(), this.sourceRange, this.sourceSheetIndex);
				} else {
					CopyPasteController.getInstance().copy(actionsFactory.getSelection(), this.sourceRange, this.sourceSheetIndex);
				}
				actionsFactory.getSelection().clearCellCache();
				actionsFactory.getSheetController().requestRedraw();
			}
			actionsFactory.postDeferredUpdate(this.destRange, this.destSheetIndex);
			// Each saved source text is written back, and the cell at the same offset in the
			// destination is blanked. Example: cellAddress.a() of 4 with sourceRange.a() of 3 and
			// destRange.a() of 10 gives destination value 11.
			if ((this.sourceCellTexts != null) && (this.sourceCellTexts.size() > 0)) {
				Set<org.apache.poi.ss.util.a> cellAddresses = this.sourceCellTexts.keySet();
				for (org.apache.poi.ss.util.a cellAddress : cellAddresses) {
					SheetCell undoSheetCell = actionsFactory.getSelection().getCell(cellAddress, false, this.sourceSheetIndex);
					undoSheetCell.setText(this.sourceCellTexts.get(cellAddress));
					if (this.sourceStyleIndexes.containsKey(cellAddress)) {
						undoSheetCell.getCell().a(this.sourceStyleIndexes.get(cellAddress).intValue());
					}
					actionsFactory.getSheetView().invalidateCell(cellAddress);

					int sourceRow = cellAddress.a() - this.sourceRange.a();
					int sourceCol = cellAddress.b() - this.sourceRange.b();
					org.apache.poi.ss.util.a address = new org.apache.poi.ss.util.a(sourceRow + this.destRange.a(), sourceCol + this.destRange.b(), this.destSheetIndex);
					undoSheetCell = actionsFactory.getSelection().getCell(address, false, this.destSheetIndex);
					undoSheetCell.setText("");
					actionsFactory.getSheetView().invalidateCell(address);
				}
			} else if (this.destRange != null) {
				// With no source texts, every address the destination range yields for the sheet's
				// row and column counts is blanked.
				List<org.apache.poi.ss.util.a> cellAddresses = (List<org.apache.poi.ss.util.a>) (List) this.destRange.a(actionsFactory.getSelection().getRowCount(),
						actionsFactory.getSelection().getColumnCount());
				for (org.apache.poi.ss.util.a cellAddress : cellAddresses) {
					SheetCell undoSheetCell = actionsFactory.getSelection().getCell(cellAddress);
					undoSheetCell.setText("");
				}
			}
			// The state of the destination before the paste is then applied over the blanks: text,
			// font, hyperlink and style, with each cell invalidated.
			if (this.destCellTexts != null) {
				Set<org.apache.poi.ss.util.a> cellAddresses = this.destCellTexts.keySet();
				for (org.apache.poi.ss.util.a cellAddress : cellAddresses) {
					SheetCell undoSheetCell = actionsFactory.getSelection().getCell(cellAddress, false, this.destSheetIndex);
					if (undoSheetCell != null) {
						undoSheetCell.setText(this.destCellTexts.get(cellAddress));
						if (this.destFontIndexes.containsKey(cellAddress)) {
							undoSheetCell.getCell().c(this.destFontIndexes.get(cellAddress).intValue());
						}
						org.apache.poi.ssf.b cell = undoSheetCell.getCell();
						if (cell != null) {
							org.apache.poi.ssf.j linkData = this.destHyperlinks.get(cellAddress);
							// Runs for every restored cell, whether or not a hyperlink was saved
							// for it.
							cell.b(false);
							if (linkData != null) {
								String link = linkData.a();
								// A mailto target is lower-cased and cut to what follows the
								// prefix; for example, "MAILTO:Name" becomes "name".
								if ((link != null) && (link.toLowerCase().startsWith("mailto:"))) {
									link = link.toLowerCase().substring(link.toLowerCase().indexOf("mailto:") + 7);
								}
								cell.a(linkData.b(), link);
							}
						}
						if (this.destStyleIndexes.containsKey(cellAddress)) {
							undoSheetCell.getCell().a(this.destStyleIndexes.get(cellAddress).intValue());
						}
					}
					actionsFactory.getSheetView().invalidateCell(cellAddress);
				}
			}
			// Passing false unhides the recorded columns and rows at the destination.
			applyColumnChanges(false);
			applyRowChanges(false);
		} catch (MergedCellException exc) {
			actionsFactory.getSheetController().post(new PasteErrorToastRunnable(this, exc));
		}

		// Row heights are re-fitted only when a source range exists, and also after a merge error.
		if (this.sourceRange != null) {
			applyRowHeightsToBoth();
		}

		actionsFactory.getSheetController().post(new PasteFinishRunnable(this));
		return true;
	}

	@Override
	public boolean isExecuted() {
		return this.done;
	}

	/**
	 * Compares only cut, the three ranges, the two sheet indexes and selectionMode, so pastes over
	 * the same ranges are equal whatever their cell contents. undoActions, the snapshots,
	 * stubTexts, sheetLimit and context are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		PasteCellsAction other = (PasteCellsAction) obj;
		if (this.cut != other.cut) {
			return false;
		}
		if (this.destRange == null) {
			if (other.destRange != null) {
				return false;
			}
		} else if (!this.destRange.equals(other.destRange)) {
			return false;
		}
		if (this.destSheetIndex != other.destSheetIndex) {
			return false;
		}
		if (this.selection == null) {
			if (other.selection != null) {
				return false;
			}
		} else if (!this.selection.equals(other.selection)) {
			return false;
		}
		if (this.selectionMode != other.selectionMode) {
			return false;
		}
		if (this.sourceRange == null) {
			if (other.sourceRange != null) {
				return false;
			}
		} else if (!this.sourceRange.equals(other.sourceRange)) {
			return false;
		}
		if (this.sourceSheetIndex != other.sourceSheetIndex) {
			return false;
		}
		return true;
	}

	/**
	 * Combines the same seven fields as equals with the usual multiplier of 31; 1231 and 1237
	 * encode true and false, as Boolean.hashCode does.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		result = 31 * result + (this.cut ? 1231 : 1237);
		result = 31 * result + (this.destRange == null ? 0 : this.destRange.hashCode());
		result = 31 * result + this.destSheetIndex;
		result = 31 * result + (this.selection == null ? 0 : this.selection.hashCode());
		result = 31 * result + this.selectionMode;
		result = 31 * result + (this.sourceRange == null ? 0 : this.sourceRange.hashCode());
		result = 31 * result + this.sourceSheetIndex;
		return result;
	}
}
