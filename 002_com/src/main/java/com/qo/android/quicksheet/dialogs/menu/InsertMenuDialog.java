/*
 * Menu actions for a sheet grid: opening the go-to-cell and edit-link dialogs, inserting and
 * deleting rows and columns, pasting, copying and cutting ranges, and opening the selected cell's
 * hyperlink. Each insert and paste first checks the sheet's size limits. If the change would push
 * content past a limit, it shows a toast and changes nothing. Otherwise ActionsFactory builds an
 * Undoable, which is recorded as an undo entry rather than applied as a direct edit. Copy and cut
 * go through the CopyPasteController singleton, and the paste check reads that controller's copied
 * range back. resetSheet is a static helper that refreshes the grid.
 */
package com.qo.android.quicksheet.dialogs.menu;

import android.content.Context;
import android.widget.Toast;

import com.qo.android.R;
import com.qo.android.quickcommon.KeyboardManager;
import com.qo.android.quickcommon.OfficeEditorActivity;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.QuicksheetGridController;
import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.copypaste.MergedCellException;
import com.qo.android.quicksheet.dialogs.EditLinkDialog;
import com.qo.android.quicksheet.dialogs.GotoCellDialog;
import com.qo.android.quicksheet.utils.HyperlinkOpener;

import java.util.Iterator;

import org.apache.poi.ss.util.b;
import org.apache.poi.ssf.j;
import org.apache.poi.ssf.o;

public final class InsertMenuDialog extends com.qo.android.dialogs.menu.ActionMenuDialogs
{
  public InsertMenuDialog(Context paramContext)
  {
    super(paramContext);
  }

  /**
   * The steps run in this order so that the redraw, requested last, works from a cleared cell
   * cache and from updated headers and scroll bounds.
   */
  public static void resetSheet(SheetManager paramSheetManager, QuicksheetGridController paramQuicksheetGridController)
  {
    paramSheetManager.clearCellCache();
    paramQuicksheetGridController.getScrollManager().resetHeaders();
    paramQuicksheetGridController.getScrollManager().updateScrollBounds();
    paramQuicksheetGridController.requestRedraw();
  }

  public void showDefaultDialog(QuicksheetGridController paramQuicksheetGridController)
  {
    // The cast requires the dialog's context to be an OfficeEditorActivity; any other Context
    // throws ClassCastException here.
    GotoCellDialog localGotoCellDialog = new GotoCellDialog((OfficeEditorActivity)this.context, paramQuicksheetGridController);
    localGotoCellDialog.show();
  }

  public void showChooserDialog(QuicksheetGridController paramQuicksheetGridController, SheetCell paramSheetCell)
  {
    // The link dialog receives whatever ensureCell() returns for the given SheetCell, not the
    // SheetCell wrapper itself.
    EditLinkDialog localEditLinkDialog = new EditLinkDialog(this.context, paramQuicksheetGridController, paramSheetCell.ensureCell());
    localEditLinkDialog.show();
  }

  public void insertCellsWithinLimits(QuicksheetGridController paramQuicksheetGridController, b paramCellRangeAddress)
  {
    // i acts as a flag: 1 lets the paste go ahead and 0 blocks it. It stays 1 when nothing has
    // been copied, so the paste is then attempted unchecked.
    int i = 1;
    if (CopyPasteController.getInstance().getCopiedRange() != null)
    {
      // The checks work on a new b built from the copied range, not on the controller's own
      // object.
      b localCellRangeAddress = new b(CopyPasteController.getInstance().getCopiedRange());
      // j and k are the copied range's c() - a() and f() - b() spans, while m and n are the
      // target's a() and b().
      int j = localCellRangeAddress.c() - localCellRangeAddress.a();
      int k = localCellRangeAddress.f() - localCellRangeAddress.b();
      int m = paramCellRangeAddress.a();
      int n = paramCellRangeAddress.b();
      // The paste is refused when j + m exceeds 65535. A span with j = 9 pasted at m = 65530 gives
      // 65539 and shows the rows-limit toast, while m = 65526 gives exactly 65535 and passes.
      if (j + m > 65535)
      {
        Toast.makeText(this.context, this.context.getResources().getString(R.string.qs_rows_limit), 0).show();
        i = 0;
      }
      else if (k + n > -1 + org.apache.poi.ssf.utils.a.a_2)
      {
        Toast.makeText(this.context, this.context.getResources().getString(R.string.qs_cols_limit), 0).show();
        i = 0;
      }
    }
    if (i != 0)
    {
      Undoable localUndoable = ActionsFactory.getInstance().createPasteCellsAction(this.context, paramCellRangeAddress);
      ActionsFactory.getInstance().addUndoEntry(localUndoable);
      return;
    }
    // A refused paste adds no undo entry and clears the grid's cell selection instead.
    paramQuicksheetGridController.clearCellSelection();
  }

  /**
   * Records the removal of the range's rows as an undo entry for the active sheet.
   */
  public void deleteRows(SheetManager paramSheetManager, b paramCellRangeAddress)
  {
    Undoable localUndoable = ActionsFactory.getInstance().createRemoveRowsAction(paramCellRangeAddress, paramSheetManager.getActiveSheet());
    ActionsFactory.getInstance().addUndoEntry(localUndoable);
  }

  /**
   * Inserting rows pushes the last rows past the row limit. The insert is allowed only when each
   * of those rows, counted from getRowCount() - 1 downward, is absent or has no cell whose c() is
   * false. Otherwise a rows-limit toast is shown.
   */
  public void insertRowsWithinLimit(SheetManager paramSheetManager, b paramCellRangeAddress, boolean paramBoolean)
  {
    // i is c() - a() + 1, the number of rows inserted, so a() = 4 and c() = 6 gives 3. j is the
    // last row index, for example 65535 when getRowCount() is 65536.
    int i = 1 + (paramCellRangeAddress.c() - paramCellRangeAddress.a());
    int j = -1 + paramSheetManager.getRowCount();
    o localSheet = paramSheetManager.getWorkbook().a(paramCellRangeAddress.g());
    boolean withinLimit = true;
    // The last rows of the sheet, which the insertion would push out, must hold no content
    search:
    for (int k = 0; k < i; k++)
    {
      // k runs from 0 to i - 1, so with j = 65535 and i = 3 the indexes checked are 65535, 65534
      // and 65533. A null result means nothing is stored there, and that index is skipped.
      org.apache.poi.ssf.m localRow = localSheet.b(j - k);
      if (localRow != null)
      {
        Iterator localIterator = localRow.cellIterator();
        while (localIterator.hasNext())
        {
          org.apache.poi.ssf.b localCell = (org.apache.poi.ssf.b)localIterator.next();
          // A single non-blank cell is enough to block the insert, and the labeled break leaves
          // both loops at once.
          if ((localCell != null) && (!localCell.isBlank()))
          {
            withinLimit = false;
            break search;
          }
        }
      }
    }
    if (withinLimit)
    {
      // The insert is recorded as an undoable action only when every checked row is empty, and
      // paramBoolean is handed to that action unchanged.
      Undoable localUndoable = ActionsFactory.getInstance().createInsertRowsAction(paramCellRangeAddress, paramSheetManager.getActiveSheet(), paramBoolean);
      ActionsFactory.getInstance().addUndoEntry(localUndoable);
      return;
    }
    Toast.makeText(this.context, this.context.getResources().getString(R.string.qs_rows_limit), 0).show();
  }

  @Deprecated
  public void clearSelection(QuicksheetGridController paramQuicksheetGridController)
  {
    // Selection mode 0 is set only when both the controller and its scroll manager exist. After
    // that, the keyboard is shown for the formula bar.
    if ((paramQuicksheetGridController != null) && (paramQuicksheetGridController.getScrollManager() != null))
      paramQuicksheetGridController.getScrollManager().getSheetModel().setSelectionMode(0);
    KeyboardManager.getInstance().showKeyboard(paramQuicksheetGridController.getSheetState().getFormulaBar());
  }

  /**
   * Records the removal of the range's columns as an undo entry for the active sheet.
   */
  public void deleteColumns(SheetManager paramSheetManager, b paramCellRangeAddress)
  {
    Undoable localUndoable = ActionsFactory.getInstance().createRemoveColumnsAction(paramCellRangeAddress, paramSheetManager.getActiveSheet());
    ActionsFactory.getInstance().addUndoEntry(localUndoable);
  }

  public void insertColumnsWithinLimit(SheetManager paramSheetManager, b paramCellRangeAddress, boolean paramBoolean)
  {
    // i is f() - b() + 1, the number of columns inserted, and j is the last column index,
    // getColumnCount() - 1.
    int i = 1 + (paramCellRangeAddress.f() - paramCellRangeAddress.b());
    int j = -1 + paramSheetManager.getColumnCount();
    boolean withinLimit = true;
    // The sheet is chosen by the range's g(). Each object that a() on it yields is scanned in
    // turn, and its b(j - k) cells are checked.
    Iterator localIterator = paramSheetManager.getWorkbook().a(paramCellRangeAddress.g()).a();
    // The last columns of every row, which the insertion would push out, must hold no content
    search:
    while (localIterator.hasNext())
    {
      org.apache.poi.ssf.m localRow = (org.apache.poi.ssf.m)localIterator.next();
      for (int k = 0; k < i; k++)
      {
        // For j = 255 and i = 2, each scanned object's b(255) and b(254) are examined, and the
        // first non-blank one ends the whole search.
        org.apache.poi.ssf.b localCell = localRow.b(j - k);
        if ((localCell != null) && (!localCell.isBlank()))
        {
          withinLimit = false;
          break search;
        }
      }
    }
    if (withinLimit)
    {
      // When no checked cell holds content, the insert becomes an undo entry, with paramBoolean
      // passed through unchanged.
      Undoable localUndoable = ActionsFactory.getInstance().createInsertColumnsAction(paramCellRangeAddress, paramSheetManager.getActiveSheet(), paramBoolean);
      ActionsFactory.getInstance().addUndoEntry(localUndoable);
      return;
    }
    Toast.makeText(this.context, this.context.getResources().getString(R.string.qs_cols_limit), 0).show();
  }

  public void showFunctionHelp(QuicksheetGridController paramQuicksheetGridController)
  {
    // The cell at the selected row and column is looked up. localj stays null when there is no
    // SheetCell or it has no cell data, and openHyperlink is then called with null.
    SheetManager localSheetManager = paramQuicksheetGridController.getDocumentController();
    int i = localSheetManager.getSelectedColumn();
    SheetCell localSheetCell = localSheetManager.getCell(localSheetManager.getSelectedRow(), i);
    j localj = null;
    if (localSheetCell != null)
    {
      org.apache.poi.ssf.b localCellData = localSheetCell.getCell();
      localj = null;
      if (localCellData != null)
        localj = localCellData.getHyperlink();
    }
    HyperlinkOpener.getInstance().openHyperlink(this.context, localj);
  }

  public void copyCells(SheetManager paramSheetManager, b paramCellRangeAddress)
  {
    // The copy comes from the active sheet, and insertCellsWithinLimits later reads this range
    // back through getCopiedRange().
    CopyPasteController.getInstance().copy(paramSheetManager, paramCellRangeAddress, paramSheetManager.getActiveSheet());
  }

  public void pasteCells(SheetManager paramSheetManager, b paramCellRangeAddress)
  {
    try
    {
      // Runs the controller's cut on the given range of the active sheet.
      CopyPasteController.getInstance().cut(paramSheetManager, paramCellRangeAddress, paramSheetManager.getActiveSheet());
      return;
    }
    catch (MergedCellException localMergedCellException)
    {
      // A merged cell aborts the operation. The exception supplies a string resource id, which is
      // shown in a long toast (duration 1).
      String str = this.context.getString(localMergedCellException.getMessageResId());
      Toast.makeText(this.context, str, 1).show();
    }
  }
}
