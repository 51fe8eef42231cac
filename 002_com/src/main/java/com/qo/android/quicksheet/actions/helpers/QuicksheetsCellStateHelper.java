/*
 * Reads the current selection's state for the cell format palette and applies palette choices back
 * as undoable actions. getCellState combines four things: a fill color shared by every collected
 * style (from getUniformColor), a wrap-text flag, a merge switch status, and number-format values
 * from QuicksheetsNumberFormatStateHelper. Each setter turns its choice into an ActionsFactory
 * action and adds it as an undo entry. Decimal places and the thousands separator are the
 * exception and go straight to the number-format helper. Merge reading and merging are both
 * disabled for sheet states 3 and 4 and for ranges that isInMergedRegion reports.
 */
package com.qo.android.quicksheet.actions.helpers;

import android.graphics.Color;

import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.HasActionCallback;
import com.qo.android.quicksheet.actions.MergeCellsAction;
import com.qo.android.quicksheet.actions.UnmergeCellsAction;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ssf.IFont;
import org.apache.poi.ssf.m;
import org.apache.poi.ssf.o;
import org.apache.poi.ssf.p;
import org.apache.poi.xssf.usermodel.XPOISheet;
import org.apache.poi.xssf.usermodel.XPOITableData;
import org.apache.poi.xssf.usermodel.h;

import unnamed.ArgbColor;
import unnamed.CellFormatPaletteListener;
import unnamed.CellState;
import unnamed.CellStateBuilder;
import unnamed.CellStatePaletteListener;
import unnamed.ColorChoice;
import unnamed.FontPaletteSource;
import unnamed.Preconditions;

public class QuicksheetsCellStateHelper
  implements CellFormatPaletteListener, CellStatePaletteListener, FontPaletteSource
{
  private final SheetManager sheet;
  private final QuicksheetsNumberFormatStateHelper numberFormatHelper;

  /**
   * Shared scratch lists filled by collectFormat; getUniformColor recreates both before
   * collecting, so collectFormat must not run before that.
   */
  @Deprecated
  private ArrayList<org.apache.poi.ssf.d> cellFormats;

  @Deprecated
  private ArrayList<IFont> fonts;

  public QuicksheetsCellStateHelper(SheetManager sheetManager, QuicksheetsNumberFormatStateHelper formatHelper)
  {
    sheet = ((SheetManager)Preconditions.checkNotNull(sheetManager));
    numberFormatHelper = ((QuicksheetsNumberFormatStateHelper)Preconditions.checkNotNull(formatHelper));
  }

  /**
   * A missing format gives 0, and getUniformColor treats 0 as no uniform color.
   */
  private int getColor(org.apache.poi.ssf.d format, p workbook)
  {
    int color = 0;
    if (format == null)
      return 0;
    // For an h format, o() of 0 means 0; otherwise the fill RGB goes through Color.rgb, which
    // yields an opaque color and so is never 0.
    if ((format instanceof h))
    {
      if (((h)format).o() == 0)
        color = 0;
      else {
        short[] rgb = format.getFillRgb();
        color = Color.rgb(rgb[0], rgb[1], rgb[2]);
      }
    }
    else
      color = format.a(format.q(), 0, workbook);
    return color;
  }

  /**
   * Wraps the unmerge action so the given callback is attached before it is queued.
   */
  private Undoable createUnmergeAction(org.apache.poi.ss.util.b range, HasActionCallback.Callback callback) {
    Undoable action = ActionsFactory.getInstance().createUnmergeCellsAction(range);
    ((UnmergeCellsAction)action).setCallback(callback);
    return action;
  }

  /**
   * A null format adds null to both lists, so getUniformColor later returns 0; a non-null format
   * with no font adds the format alone, so the two lists can differ in length.
   */
  @Deprecated
  private void collectFormat(org.apache.poi.ssf.d format, p workbook)
  {
    if (format == null)
    {
      cellFormats.add(null);
      fonts.add(null);
    }
    else
    {
      cellFormats.add(format);
      IFont font = format.a(workbook);
      if (font != null)
        fonts.add(font);
      else
        return;
    }
  }

  // Checks whether the range overlaps one of the sheet's tables.
  private boolean isInMergedRegion(o poiSheet, org.apache.poi.ss.util.b range)
  {
    // Only XPOISheet instances can report a match; tables with no data or no reference are
    // skipped.
    if ((poiSheet instanceof XPOISheet))
    {
      HashSet tableNames = ((XPOISheet)poiSheet).getTableNames();
      if (tableNames != null)
      {
        for (String tableName : (HashSet<String>) tableNames)
        {
          XPOITableData table = ((XPOISheet)poiSheet).a(tableName);
          if (table == null)
            continue;
          String reference = table.a();
          if (reference == null)
            continue;
          String startCell = org.apache.poi.ssf.utils.a.a(reference);
          String endCell = org.apache.poi.ssf.utils.a.getLastCell(reference);
          // One is subtracted from each row and column that the reference helpers return before
          // the table range is built, so it compares with the selection's indices.
          int firstRow = org.apache.poi.ssf.utils.a.c(startCell) - 1;
          int firstColumn = org.apache.poi.ssf.utils.a.b(startCell) - 1;
          int lastRow = org.apache.poi.ssf.utils.a.c(endCell) - 1;
          int lastColumn = org.apache.poi.ssf.utils.a.b(endCell) - 1;
          org.apache.poi.ss.util.b tableRange = new org.apache.poi.ss.util.b(firstRow, firstColumn, lastRow, lastColumn, poiSheet.getWorkbook().a(poiSheet));
          if (tableRange.b(range))
            return true;
        }
      }
    }
    return false;
  }

  /**
   * Collects the styles for the current sheet state, then checks that they all share one fill
   * color.
   */
  public int getUniformColor() {
    org.apache.poi.ss.util.b range = sheet.getSelection().copy();
    cellFormats = new ArrayList();
    fonts = new ArrayList();
    p workbook = sheet.getWorkbook();
    // For states 2 and 0, the range yields its cell addresses within the sheet's row and column
    // counts, and each cell's style is collected.
    if ((sheet.getSheetState() == 2) || (sheet.getSheetState() == 0)) {
      for (org.apache.poi.ss.util.a address : (List<org.apache.poi.ss.util.a>) (List) range.a(sheet.getRowCount(), sheet.getColumnCount())) {
        collectFormat(sheet.getCell(address).getCellStyle(), workbook);
      }
    } else if (sheet.getSheetState() == 4) {
      // For state 4, the selected columns' own styles are collected, then the style of every
      // existing cell in those columns across all rows.
      o poiSheet = workbook.a(workbook.getActiveSheetIndex());
      int firstColumn = range.b();
      int lastColumn = range.f();
      for (int column = firstColumn; column <= lastColumn; column++) {
        collectFormat(poiSheet.a(column), workbook);
      }
      for (int row = 0; row < sheet.getRowCount(); row++)
        for (int column = firstColumn; column <= lastColumn; column++) {
          SheetCell cell = sheet.getCell(row, column, sheet.getActiveSheet(), false);
          if ((cell != null) && (cell.getCell() != null))
          {
            collectFormat(cell.getCellStyle(), workbook);
          }
        }
    }
    else if (sheet.getSheetState() == 3)
    {
      // For state 3, the style of each existing row in the selection is collected, then the style
      // of every existing cell in those rows across all columns.
      o poiSheet = workbook.a(workbook.getActiveSheetIndex());
      int firstRow = range.a();
      int lastRow = range.c();
      for (int row = firstRow; row <= lastRow; row++) {
        m poiRow = poiSheet.b(row);
        if (poiRow != null)
          collectFormat(poiRow.a(), workbook);
      }
      for (int row = firstRow; row <= lastRow; row++)
        for (int column = 0; column < sheet.getColumnCount(); column++) {
          SheetCell cell = sheet.getCell(row, column, sheet.getActiveSheet(), false);
          if ((cell != null) && (cell.getCell() != null))
          {
            collectFormat(cell.getCellStyle(), workbook);
          }
        }
    }
    workbook = sheet.getWorkbook();
    int color = 0;
    // A null format ends with 0. The first non-zero color becomes the reference, and any later
    // color that differs ends with 0; e.g. colors [0, red, red] give red, while [red, 0] gives 0.
    // An empty list also gives 0.
    for (org.apache.poi.ssf.d format : cellFormats) {
      if (format == null)
        return 0;
      if (color == 0)
        color = getColor(format, workbook);
      if (getColor(format, workbook) != color)
        return 0;
    }

    return color;
  }

  /**
   * The wrap scan walks the selection clipped to the sheet's row and column counts and stops at
   * the first null style or change in wrap value.
   */
  public CellState getCellState()
  {
    CellStateBuilder builder = CellState.builder().setFillColor(new ArgbColor(getUniformColor()));
    org.apache.poi.ss.util.b selection = sheet.getSelection();
    int firstRow = selection.a();
    int firstColumn = selection.b();
    int lastRow = sheet.getRowCount();
    int lastColumn = sheet.getColumnCount();
    boolean first = true;
    // The last row and column are the smaller of the selection's end and the sheet's count.
    if (selection.c() < lastRow)
      lastRow = selection.c();
    if (selection.f() < lastColumn) {
      lastColumn = selection.f();
    }
    org.apache.poi.ssf.d lastFormat = null;
    boolean previous = false;
    boolean mixed = false;
    outer:
    for (int row = firstRow; row <= lastRow; row++) {
      for (int column = firstColumn; column <= lastColumn; column++) {
        SheetCell cell = sheet.getCell(row, column, false);
        org.apache.poi.ssf.d format = cell.getCellStyle();
        if (format == null) {
          mixed = true;
          break outer;
        }
        boolean current = format.isWrapText();
        if ((!first) && (current != previous)) {
          mixed = true;
          break outer;
        }
        first = false;
        previous = current;
        lastFormat = format;
      }
    }

    boolean wrapText;
    // Wrap is reported as on only when every scanned cell has a style with wrap set; a mixed or
    // empty scan reports off.
    if ((mixed) || (lastFormat == null)) {
      wrapText = false;
    } else {
      wrapText = lastFormat.isWrapText();
    }

    builder = builder.setWrapText(wrapText);

    org.apache.poi.ss.util.b range = sheet.getSelection().copy();
    int selectionType = sheet.getSheetState();
    SwitchStatus mergeStatus;

    // A multi-cell range is ON only when the merged range at its first cell equals the selection
    // exactly, so a selection that merely contains a merged block shows OFF.
    if ((selectionType != 4) && (selectionType != 3) && (!isInMergedRegion(sheet.getCurrentSheet(), range))) {
      if (!range.isSingleCell()) {
        if ((sheet.isMergedCell(range.getFirstCell(), range.g())) && (sheet.getMergedRange(range.getFirstCell(), range.g()).equals(range)))
          mergeStatus = SwitchStatus.ON;
        else
          mergeStatus = SwitchStatus.OFF;
      }
      else {
        // A single cell is ON when it lies in a merged range; otherwise the switch is DISABLED,
        // since one unmerged cell cannot be merged.
        if (sheet.isMergedCell(range.getFirstCell(), range.g()))
          mergeStatus = SwitchStatus.ON;
        else
          mergeStatus = SwitchStatus.DISABLED;
      }
    }
    else mergeStatus = SwitchStatus.DISABLED;
    builder = builder.setMergeStatus(mergeStatus);

    builder = builder.setNumberFormat(numberFormatHelper.getNumberFormat()).setThousandsSeparator(numberFormatHelper.isThousandsSeparator()).setDecimalPlaces(numberFormatHelper.getDecimalPlaces());

    return builder.build();
  }

  public void doNothing() {
  }

  /**
   * Despite its name, this only sets decimal places on the number-format helper.
   */
  public void setNumberFormat(int decimalPlaces) {
    numberFormatHelper.setDecimalPlaces(decimalPlaces);
  }

  /**
   * colorChoice must be an ArgbColor; the fill applies as one undo entry.
   */
  public void applyFormat(ColorChoice colorChoice) {
    Undoable action = ActionsFactory.getInstance().createFillAction(((ArgbColor)colorChoice).getColor());
    ActionsFactory.getInstance().addUndoEntry(action);
  }

  public void setWrapText(boolean wrap) {
    Undoable action = ActionsFactory.getInstance().createWrapAction(wrap);
    ActionsFactory.getInstance().addUndoEntry(action);
  }

  public void toggleMerge(boolean merge) {
    org.apache.poi.ss.util.b selection = sheet.getSelection();
    int selectionType = sheet.getSheetState();
    // Uses the same guard as getCellState, so a request made while the switch shows DISABLED is
    // ignored.
    if ((selectionType == 4) || (selectionType == 3) || (isInMergedRegion(sheet.getCurrentSheet(), selection)))
    {
      return;
    }

    Undoable action = null;
    NoOpActionCallback callback = new NoOpActionCallback();
    // A multi-cell selection that exactly matches a merged range is unmerged when merge is false;
    // with merge true it is merged; any other combination leaves action null.
    if (!selection.isSingleCell()) {
      if ((sheet.isMergedCell(selection.getFirstCell(), selection.g())) && (sheet.getMergedRange(selection.getFirstCell(), selection.g()).equals(selection)) && (!merge))
      {
        action = createUnmergeAction(selection, callback);
      }
      else if (merge) {
        // Before merging, each stored merged region is moved back by one row and one column.
        // Regions that then overlap the selection are unmerged first, so the new merge does not
        // collide with them.
        List mergedRegions = sheet.getMergedRanges(sheet.getActiveSheet());
        LinkedList actions = new LinkedList();
        if (mergedRegions != null) {
          for (org.apache.poi.ss.util.b mergedRegion : (List<org.apache.poi.ss.util.b>) mergedRegions) {
            org.apache.poi.ss.util.b shiftedRegion = new org.apache.poi.ss.util.b(mergedRegion.a() - 1, mergedRegion.b() - 1, mergedRegion.c() - 1, mergedRegion.f() - 1, selection.g());

            if (shiftedRegion.b(selection)) {
              actions.add(ActionsFactory.getInstance().createUnmergeCellsAction(shiftedRegion));
            }
          }
        }

        // The merge goes last in the list, after the unmerges, and the complex action wraps them
        // all so they enter the undo history as one entry.
        Undoable mergeAction = ActionsFactory.getInstance().createMergeCellsAction(selection);
        ((MergeCellsAction)mergeAction).setCallback(callback);
        actions.add(mergeAction);
        action = ActionsFactory.getInstance().createComplexAction(actions);
      }
    } else if ((sheet.isMergedCell(selection.getFirstCell(), selection.g())) && (!merge))
    {
      action = createUnmergeAction(selection, callback);
    }
    ActionsFactory.getInstance().addUndoEntry(action);
  }

  /**
   * Despite its name, this only sets the thousands separator on the number-format helper.
   */
  public void setNumberFormatEnabled(boolean enabled) {
    numberFormatHelper.setThousandsSeparator(enabled);
  }
}
