/*
 * Performs an autofill from a source range into a destination range as an undoable step, and puts
 * the destination back on undo. redo first records each destination cell's display text, style
 * index, hyperlink and type, plus per-index sizes and row styles, into transient maps. It then
 * runs AutoFillEngine and the paste menu task. undo reads those maps back, removes merged regions
 * the fill left inside the result, and posts a redo task, while redo posts an undo task, so the
 * two alternate through the sheet controller. Only the direction, both ranges, the sheet index and
 * the selection mode pass through toJson and fromJson, so undo needs an earlier redo on the same
 * instance.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.autofill.AutoFillEngine;
import com.qo.android.quicksheet.autofill.instrumentation.Direction;
import com.qo.android.quicksheet.autofill.instrumentation.MergedCellsHelper.Compatibility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.copypaste.CopyPasteHelper;
import com.qo.android.quicksheet.copypaste.PasteMenuTask;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;
import com.qo.android.quicksheet.utils.AutoFitUtils;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.logger.Log2;

public class AutoFillAction implements Undoable {

  transient ActionsFactory actionsFactory;
  private org.apache.poi.ss.util.b sourceRange;
  private org.apache.poi.ss.util.b destRange;
  private int sheetIndex;
  /**
   * Holds the clipboard copy type read at construction; undo hands it back to setSelectionMode.
   */
  private int selectionMode = 0;
  private Direction direction;

  /**
   * Set from the engine during redo. undo removes leftover merged regions only when the value is
   * TARGET_DOES_NOT_CONTAIN_ANY_MERGED_AREAS, so the initial UNKNOWN skips that step.
   */
  private transient Compatibility mergedCellsCompatibility = Compatibility.UNKNOWN;

  private transient org.apache.poi.ss.util.b resultRange;
  /**
   * Rebuilt on every redo. In cellTexts a null value marks an address that had no cell, and undo
   * handles that case apart from an empty string.
   */
  private transient HashMap<org.apache.poi.ss.util.a, String> cellTexts;
  private transient HashMap<org.apache.poi.ss.util.a, org.apache.poi.ssf.j> cellHyperlinks;
  private transient HashMap<org.apache.poi.ss.util.a, Integer> cellTypes;
  private transient HashMap<org.apache.poi.ss.util.a, Integer> cellFormatIds;
  /**
   * Both maps are keyed by index, and the collect methods keep the first value stored for an
   * index.
   */
  private transient HashMap<Integer, Integer> rowHeights;
  private transient HashMap<Integer, Integer> columnStyles;

  /**
   * False while redo or undo is running and true once either has finished.
   */
  private transient boolean executed;

  /**
   * Leaves the ranges and the direction null until fromJson fills them.
   */
  public AutoFillAction() {
    actionsFactory = ActionsFactory.getInstance();
  }

  /**
   * The active sheet and the clipboard copy type are read here, so they reflect the state when the
   * action is built, not when it later runs.
   */
  public AutoFillAction(ActionsFactory actionsFactory, org.apache.poi.ss.util.b sourceRange,
      org.apache.poi.ss.util.b destRange, Direction direction) {
    this.actionsFactory = actionsFactory;
    this.sourceRange = sourceRange;
    this.destRange = destRange;
    this.sheetIndex = actionsFactory.getSelection().getActiveSheet();
    this.selectionMode =
        CopyPasteController.getInstance().getClipboardProvider().getClipboard().getCopyType();
    this.direction = direction;
  }

  private void collectColumnStyles(org.apache.poi.ss.util.b range, int maxColumns,
      org.apache.poi.ssf.o rows) {
    // Loops from range.a() up to the bound the caller passes (redo passes its clamped maxRows).
    // Rows that do not exist get no entry, so applyColumnStyles leaves them alone.
    for (int i = range.a(); i <= maxColumns; i++) {
      org.apache.poi.ssf.m row = rows.b(i);
      if (row == null) {
        // style of empty row is ignored
        continue;
      }
      org.apache.poi.ssf.d fmt = row.a();
      if(fmt != null) {
        if (!columnStyles.containsKey(i)) {
          columnStyles.put(i, fmt.getIndex());
        }        
      }
    }//for
  }


  private void applyRowHeights(org.apache.poi.ssf.o rows) {
    Iterator<Map.Entry<Integer, Integer>> iter = rowHeights.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<Integer, Integer> entry = iter.next();
      Integer index = entry.getKey();
      Integer heigth = entry.getValue();
      // Each saved index and size is passed back through rows.e, putting back the values
      // collectRowHeights recorded before the fill.
      rows.e(index.intValue(), heigth.intValue());
    }
  }

  /**
   * Despite the name, this loops over columns from range.b() to the bound passed in, recording
   * each column's width that has no entry yet (the engine copies widths in whole-column fills).
   */
  private void collectRowHeights(org.apache.poi.ss.util.b range, int maxColumns,
      org.apache.poi.ssf.o rows) {
    // For example, range.b() = 2 with a bound of 4 records indices 2, 3 and 4.
    for (int i = range.b(); i <= maxColumns; i++) {
      if (!rowHeights.containsKey(i)) {
        rowHeights.put(i, rows.getColumnWidth(i));
      }
    }//for
  }


  private void applyColumnStyles(org.apache.poi.ssf.o rows) {
    Iterator<Map.Entry<Integer, Integer>> iter = columnStyles.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<Integer, Integer> entry = iter.next();
      Integer index = entry.getKey();
      // rows.b returns null for a row that no longer exists, and such a row is skipped rather than
      // created.
      org.apache.poi.ssf.m row = rows.b(index.intValue());
      if(row != null) {
        row.d(entry.getValue().intValue());          
      }
    }//while
  }

  @Override
  public JSONObject toJson() throws JSONException {
    JSONObject result = new JSONObject();
    result.put("actionId", this.getClass().getCanonicalName());
    // The direction is stored by ordinal, so reordering the Direction constants changes what
    // stored actions decode to.
    result.put("direction", direction.ordinal());
    result.put("source", sourceRange.toJson());
    result.put("dest", destRange.toJson());
    result.put("sheetIndex", sheetIndex);
    result.put("selectionMode", selectionMode);
    return result;
  }

  public void applyZoomToRows() {
    org.apache.poi.ssf.p book = actionsFactory.getSelection().getWorkbook();
    float zoomFactor = actionsFactory.getSelection().getZoomManager().getCurrentZoom();
    org.apache.poi.ssf.o rows = book.a(sheetIndex);

    // Walks each index from destRange.a() to destRange.c() inclusive, passing whatever rows.b
    // returns, null included, to autoFitRow with the current zoom.
    org.apache.poi.ss.util.b range = destRange;
    if (range != null) {
      int begin = range.a();
      int end = range.c();

      if (rows != null) {
        for (int i = begin; i <= end; i++) {
          org.apache.poi.ssf.m row = rows.b(i);
          AutoFitUtils.autoFitRow(actionsFactory.getSelection(), sheetIndex, row, zoomFactor);
        }
      }
    }
  }

  @Override
  public void fromJson(JSONObject json) throws JSONException {
    // Every key is optional: a missing key keeps the field's current value, and a null json
    // changes nothing.
    if (json != null) {
      if (json.has("direction")) {
        int directionOrdinal = json.getInt("direction");
        // An ordinal outside Direction.values() throws ArrayIndexOutOfBoundsException.
        this.direction = Direction.values()[directionOrdinal];
      }
      if (json.has("source")) {
        JSONObject sourceRangeJson = json.getJSONObject("source");
        sourceRange = org.apache.poi.ss.util.b.a(sourceRangeJson);
      }
      if (json.has("dest")) {
        JSONObject destRangeJson = json.getJSONObject("dest");
        destRange = org.apache.poi.ss.util.b.a(destRangeJson);
      }
      if (json.has("sheetIndex")) {
        sheetIndex = json.getInt("sheetIndex");
      }
      if (json.has("selectionMode")) {
        this.selectionMode = json.getInt("selectionMode");
      }
    }
  }

  @Override
  public boolean redo() {
    org.apache.poi.ss.util.b range = this.destRange;
    // The addresses are bounded by the smaller of the sheet limit and the range end. For example,
    // maxRows 1000 with range.c() 20 gives a bound of 20.
    int maxRows = actionsFactory.getSelection().getMaxRows();
    int maxColumns = actionsFactory.getSelection().getMaxColumns();
    if (range.c() < maxRows) {
      maxRows = range.c();
    }
    if (range.f() < maxColumns) {
      maxColumns = range.f();
    }
    List<org.apache.poi.ss.util.a> addresses = new ArrayList<org.apache.poi.ss.util.a>();
    if (range != null) {
      addresses = range.a(maxRows, maxColumns);
    }
    // Fresh maps on each run mean undo restores the cells as they were just before the latest
    // redo.
    cellTexts = new HashMap<org.apache.poi.ss.util.a, String>();
    cellTypes = new HashMap<org.apache.poi.ss.util.a, Integer>();
    cellHyperlinks = new HashMap<org.apache.poi.ss.util.a, org.apache.poi.ssf.j>();
    cellFormatIds = new HashMap<org.apache.poi.ss.util.a, Integer>();
    rowHeights = new HashMap<Integer, Integer>();
    columnStyles = new HashMap<Integer, Integer>();
    
    org.apache.poi.ssf.o sh = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
    for (org.apache.poi.ss.util.a address : addresses) {
      // addresses outside the sheet's column and row limits are skipped
      if (address.b() < 16384 && address.a() < 1048576) {
        SheetCell cell = actionsFactory.getSelection().getCell(address, false, sheetIndex);
        if(cell != null && cell.getCell() != null) {
          String cellText = cell.getDisplayText();
          // A null display text is stored as an empty string, so null stays reserved for addresses
          // with no cell.
          if (cellText == null) {
            cellText = "";
          }
          this.cellTexts.put(address, cellText);
          if (cell.getEffectiveStyle() != null) {
            this.cellFormatIds.put(address, cell.getEffectiveStyle().getIndex());
          }
          org.apache.poi.ssf.b cd = cell.getCell();
          if (cd != null) {
            org.apache.poi.ssf.j hyperLink = cd.getHyperlink();
            if (hyperLink != null) {
              this.cellHyperlinks.put(address, hyperLink);
            }
            this.cellTypes.put(address, cd.e());
          }          
        } else {
          this.cellTexts.put(address, null);            
        }
      }
    }
    
    // Sizes and styles are recorded before the engine runs, because afterwards they would already
    // hold the filled values.
    collectRowHeights(range, maxColumns, sh);
    collectColumnStyles(range, maxRows, sh);
    
    executed = false;
    AutoFillEngine engine = null;
    // Any Throwable from the engine or the paste task is logged and swallowed. The caches are
    // still cleared, the undo task is still posted and redo still returns true.
    try {
      engine = new AutoFillEngine(actionsFactory.getSelection(), this.sourceRange,
          this.destRange, this.direction);
      mergedCellsCompatibility = engine.getMergeCompatibility();
      resultRange = engine.getResultRange();
      engine.execute();
      runPostAutoFillTask();
    } catch (Throwable e) {
      e.printStackTrace();
      Log2.error("Error during autofill action. Sorry.", e);
    }
    actionsFactory.getSelection().invalidateCaches();
    actionsFactory.getSelection().clearCellCache();
    // The selection moves to the destination only when the user is still on the filled sheet.
    if (actionsFactory.getSelection().getActiveSheet() == sheetIndex) {
      actionsFactory.getSelection().updateSelection(destRange);
    }
    if (!this.sourceRange.isWholeColumn()) {
      applyZoomToRows();
    }
    if (actionsFactory.getSheetController() != null) {
      // The posted undo task alternates with the AutoFillRedoTask that undo posts.
      actionsFactory.getSheetController().post(new AutoFillUndoTask(this));
      InsertMenuDialog.resetSheet(actionsFactory.getSelection(),
          actionsFactory.getSheetController());
    }
    executed = true;
    return true;
  }

  /**
   * Protected so a subclass can replace the paste menu step; it runs inside redo's try block.
   */
  protected void runPostAutoFillTask() {
    new CopyPasteHelper();
    PasteMenuTask task = new PasteMenuTask(actionsFactory.getSelection());
    task.execute(new Void[0]);
  }

  /**
   * Undoes this action
   */
  @Override
  public boolean undo() {
    executed = false;
    if (mergedCellsCompatibility == Compatibility.TARGET_DOES_NOT_CONTAIN_ANY_MERGED_AREAS) {
      final SheetManager selection = actionsFactory.getSelection();
      // The result range is copied before i(1) and h(1) are applied, so resultRange itself stays
      // unchanged for later undos.
      org.apache.poi.ss.util.b extendedResultRange = resultRange.copy();
      extendedResultRange.i(1);
      extendedResultRange.h(1);
      List<org.apache.poi.ss.util.b> mergedRegions = selection.getMergedRanges();
      if (mergedRegions != null && mergedRegions.size() != 0) {
        List<org.apache.poi.ss.util.b> newMergedRegions = new LinkedList<org.apache.poi.ss.util.b>();
        // Only regions for which extendedResultRange.a(...) is true are collected for removal;
        // regions for which only b(...) holds are logged and kept.
        for (org.apache.poi.ss.util.b mashCell : mergedRegions) {
          if (extendedResultRange.a(mashCell)) {
            org.apache.poi.ss.util.b valid =  mashCell.copy();
            valid.g(1);
            valid.f(1);
            newMergedRegions.add(valid);
          } else {
            if (extendedResultRange.b(mashCell)) {
              Log2.errorMessage("Autofill: there are cellranges that intersect() instead of contains()");
            }
          }          
        }// for
        // The cast holds because newMergedRegions was built as a LinkedList just above.
        selection.removeRanges((LinkedList<org.apache.poi.ss.util.b>) newMergedRegions);
      }
    }

    SheetCell lastCell = null;
    // Iterates HashMap keys, so the order in which cells are restored is not fixed, and lastCell
    // is whichever address comes last.
    for (org.apache.poi.ss.util.a address : cellTexts.keySet()) {
      SheetCell cell = actionsFactory.getSelection().getCell(address, true, sheetIndex);
      if (cell.getCell() != null) {
        if (cellFormatIds.containsKey(address)) {
          // The saved style index is put back before the text, for cells with and without saved
          // text.
          cell.getCell().c(cellFormatIds.get(address).intValue());
        }

        if(cellTexts.get(address)==null){
          // For an address that held no cell before redo, the cell's row is obtained through
          // createRow and the cell is handed to row.a instead of receiving text.
          org.apache.poi.ssf.m row = actionsFactory.getSelection().getWorkbook().a(sheetIndex).createRow(cell.getRow());
          if(row != null) {
            row.a(cell.getCell());
          }
        } else {
          // A saved cd.e() value of 2 (formula) makes the text go back through setFormula instead
          // of setText.
          if (cellTypes.containsKey(address) && cellTypes.get(address).intValue() == 2) {
            cell.setFormula(cellTexts.get(address));
          }
          else {
            cell.setText(cellTexts.get(address));
          }
          if (cell.getCell().e() == 2) {
            cell.normalizeFormula();
          }
          // Setting the saved type last makes it the value left on the cell, whatever setText or
          // setFormula assigned.
          if (cellTypes.containsKey(address)) {
            cell.getCell().a(cellTypes.get(address).intValue());
          }
        }
        org.apache.poi.ssf.b cd = cell.getCell();
        if (cd != null) {
          org.apache.poi.ssf.j hyperLink = cellHyperlinks.get(address);
          // cd.b(false) runs on every restored cell, and only then is a saved hyperlink added
          // back.
          cd.b(false);
          if (hyperLink != null) {
            String addr = hyperLink.a();
            // A mailto address loses its prefix and is lowercased. For example, "MAILTO:AbC"
            // becomes "abc".
            if (addr != null && addr.toLowerCase().startsWith("mailto:")) {
              addr =
                  addr.toLowerCase().substring(
                      addr.toLowerCase().indexOf("mailto:") + "mailto:".length());
            }
            cd.a(hyperLink.b(), addr);
          }
        }        
      }
      lastCell = cell;
    }

    org.apache.poi.ssf.o sh = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
    applyColumnStyles(sh);
    applyRowHeights(sh);
    // Only the last restored cell is invalidated on the view, and only when a sheet controller
    // exists.
    if (lastCell != null) {
      if (actionsFactory.getSheetController() != null) {
        actionsFactory.getSheetView().invalidateCell(new org.apache.poi.ss.util.a(lastCell.getRow(), lastCell.getColumn(), sheetIndex));
      }
    }
    actionsFactory.getSelection().setSelectionMode(selectionMode);
    actionsFactory.postDeferredUpdate(this.sourceRange, sheetIndex);
    // Rows are auto-fitted again unless the source is a whole column, matching what redo did.
    if (!this.sourceRange.isWholeColumn()) {
      applyZoomToRows();
    }
    if (actionsFactory.getSheetController() != null) {
      actionsFactory.getSheetController().post(new AutoFillRedoTask(this));
      InsertMenuDialog.resetSheet(actionsFactory.getSelection(),
          actionsFactory.getSheetController());
    }
    executed = true;
    return true;
  }

  @Override
  public boolean isExecuted() {
    return executed;
  }

  @Override
  public boolean equals(Object obj) {
    // Two actions are equal when the destination range, source range, selection mode and sheet
    // index match.
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    AutoFillAction other = (AutoFillAction) obj;
    if (destRange == null) {
      if (other.destRange != null) return false;
    } else if (!destRange.equals(other.destRange)) return false;
    if (sourceRange == null) {
      if (other.sourceRange != null) return false;
    } else if (!sourceRange.equals(other.sourceRange)) return false;
    if (selectionMode != other.selectionMode) return false;
    if (sheetIndex != other.sheetIndex) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same four fields as equals, so equal actions hash alike.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((destRange == null) ? 0 : destRange.hashCode());
    result = prime * result + ((sourceRange == null) ? 0 : sourceRange.hashCode());
    result = prime * result + selectionMode;
    result = prime * result + sheetIndex;
    return result;
  }
}
