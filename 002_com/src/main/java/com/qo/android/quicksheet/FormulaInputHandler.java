/*
 * Puts Excel functions and cell references into the formula bar while a cell is edited.
 * onFunctionSelected decides whether to ask before overwriting a cell's existing formula.
 * insertFunction then either writes "=NAME()" or splices "NAME()" into the current formula,
 * leaving the cursor inside the parentheses. onSelectionChanged posts a FormulaTextUpdater, which
 * reads and writes previousFormula, formulaText and lastRange here. Because of that shared state,
 * moving the selection again replaces the reference inserted last time instead of adding another;
 * reset clears that memory.
 */
package com.qo.android.quicksheet;

import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.quicksheet.dialogs.fxbuilder.FunctionSelectionListener;
import com.qo.android.quicksheet.selection.fx.SelectionListener;
import com.qo.android.quicksheet.utils.ExcelFunction;

import unnamed.DeviceUtils;

public final class FormulaInputHandler implements FunctionSelectionListener,
    SelectionListener {

  private final QuicksheetController activity;
  private final SheetManager worksheet;
  final Quicksheet quicksheet;

  /**
   * Text last inserted for a selected range, prefix included; while set, the next selection change
   * removes it before inserting the new reference.
   */
  String previousFormula;
  /**
   * Prefix plus range text built by FormulaTextUpdater for the current selection.
   */
  String formulaText;
  /**
   * Range that produced previousFormula.
   */
  org.apache.poi.ss.util.b lastRange;

  final QuicksheetGridController controller;
  final FormulaBarPresenter editor;

  /**
   * Clearing previousFormula is enough to make the next selection insert rather than replace;
   * lastRange is left as it is.
   */
  public void reset() {
    previousFormula = null;
    formulaText = null;
  }

  public FormulaInputHandler(Quicksheet quicksheet) {
    this.quicksheet = quicksheet;
    this.controller = quicksheet.getGridController();
    this.activity = quicksheet.getGridController().getScrollManager();
    this.worksheet = quicksheet.getGridController().getDocumentController();
    this.editor = quicksheet.getFormulaBar();
  }

  /**
   * Returns the start of the last occurrence the loop reaches, or -1 if there is none; when source
   * is longer than max, only its first max - 1 characters are searched. Example: "=A1+B2+B2" with
   * "B2" finds 4, keeps "+B2", finds 1 there and returns 4 + 2 + 1 = 7. An occurrence that begins
   * the remaining text ends the walk, so "XB2B2" gives 1.
   */
  public static int indexOfWithLimit(String source, String search, int max) {
    int pos = -1;

    String closureSource;

    if (source.length() > max) closureSource = source.substring(0, max - 1);
    else closureSource = source;

    if (closureSource.indexOf(search) != -1) {

      pos = 0;
      int offset = 0;

      // Walk through the occurrences that are not at the start of the remaining
      // text, summing up their positions.
      while (closureSource.indexOf(search) > 0) {
        final int index = closureSource.indexOf(search);
        closureSource = closureSource.substring(index + search.length());
        pos += offset + index;
        offset = search.length();
      }
    }

    return pos;
  }

  /**
   * True only while the scroll manager and its formula bar exist and the bar has focus.
   */
  private boolean isEditorActive() {
    if (activity != null &&
        activity.formulaBar != null &&
        activity.formulaBar.isBarFocused()) {

      return true;
    }
    return false;
  }

  /**
   * The bar text, not the cell content, decides: the cell counts as holding no formula when there
   * is no cell, the text is empty, or it lacks a leading "=".
   */
  private boolean isNotFormula(SheetCell cell) {
    return cell == null ||
        activity.formulaBar.getFormulaText().length() <= 0 ||
        !activity.formulaBar.getFormulaText().startsWith("=");
  }

  /**
   * Does nothing unless DeviceUtils.isSupported(); otherwise it rewrites the formula bar text and
   * cursor, notifies quicksheet and requests a grid redraw.
   */
  final void insertFunction(ExcelFunction function) {
    if (!DeviceUtils.isSupported()) return;
    final String funcName = function.getName();
    String txt = "=" + funcName + "()";
    int pos;
    final boolean editorActive = isEditorActive();

    final org.apache.poi.ss.util.b range = worksheet.getSelection();
    final org.apache.poi.ss.util.a ref =
        new org.apache.poi.ss.util.a(range.a(), range.b(), worksheet.getActiveSheet());
    final SheetCell cell = worksheet.getCell(ref);

    // Operator precedence groups this as (active bar with non-empty text not starting with "=") OR
    // (text starting with "=" while the inner bar lacks focus); either way the whole text is
    // replaced below.
    boolean isEditorOnFormula =
        editorActive
            && activity.formulaBar.getFormulaText().length() > 0
            && !activity.formulaBar.getFormulaText().startsWith("=")
            || activity.formulaBar.getFormulaText().startsWith("=")
            && !activity.formulaBar.formulaBar.hasFocus();

    // Default cursor sits just before ")": "=SUM()" has length 6, so pos is 5.
    pos = txt.length() - 1;
    if (!isNotFormula(cell) && !isEditorOnFormula
        && !activity.formulaBar.getFormulaText().equals("")) {
      int selectionStart = activity.formulaBar.getSelectionStart();

      // A cursor at 0 is treated as the end of the text, so the function is appended.
      if (selectionStart == 0) {
        selectionStart = activity.formulaBar.getFormulaText().length();
      }
      final StringBuilder builder = new StringBuilder(activity.formulaBar.getFormulaText());
      // Example: text "=A1+" with cursor 4 ends in '+', not '(', so c.a() goes in at 4, "SUM()" at
      // 5, and pos = 5 + 5 - 1 = 9, between the parentheses.
      if (selectionStart > 0 && builder.charAt(selectionStart - 1) != '(') {
        builder.insert(selectionStart, org.apache.poi.ss.util.c.a());
        selectionStart++;
      }
      builder.insert(selectionStart, txt.substring(1));

      pos = (selectionStart + txt.substring(1).length()) - 1;
      txt = builder.toString();
    }
    activity.formulaBar.setDisplayText((CharSequence) txt);
    activity.formulaBar.setCursorPosition(pos);

    this.quicksheet.onFunctionInserted(function);
    // refresh sheet
    this.quicksheet.getGridController().requestRedraw();
  }

  /**
   * Asks first only when the bar is not being edited, the selected cell is the current one, and
   * the bar already holds a non-empty formula. In that case yes hands the function to
   * ConfirmClickListener and no goes to CopyClipboardClickListener; every other case inserts at
   * once.
   */
  @Override
  public void onFunctionSelected(final ExcelFunction function) {
    final ExcelFunction insertedFunction = function;
    final SheetCell cell =
        controller.getDocumentController().getCell(
            new org.apache.poi.ss.util.a(worksheet.getSelectedRow(),
                worksheet.getSelectedColumn(), worksheet.getActiveSheet()));
    if (!isEditorActive() && controller != null && cell != null
        && controller.isSameAsCurrentCell(cell)) {

      if (!isNotFormula(cell)
          && !controller.getScrollManager().formulaBar.getFormulaText().equals("")) {
        DialogBuilder.newBuilder(quicksheet)
            .setTitle(quicksheet.getResources().getString(R.string.replace_content_cell))
            .setPositiveButton(android.R.string.yes,
                    new ConfirmClickListener(this, insertedFunction))
            .setNegativeButton(android.R.string.no,
                    new CopyClipboardClickListener(this)).build().show();
      }
      else insertFunction(insertedFunction);
    }
    else insertFunction(insertedFunction);
  }

  /**
   * The update is posted to the Quicksheet handler and runs later on that handler's thread;
   * without a Quicksheet nothing happens.
   */
  @Override
  public void onSelectionChanged(org.apache.poi.ss.util.b range) {
    if (quicksheet != null) {
      quicksheet.getHandler().post(new FormulaTextUpdater(this, range));
    }
  }
}
