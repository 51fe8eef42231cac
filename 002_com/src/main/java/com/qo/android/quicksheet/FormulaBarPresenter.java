/*
 * Connects the formula bar view to the spreadsheet: it loads the selected cell's text into the
 * bar, commits or cancels what is typed there, and hands committed text, with its target cell, to
 * registered OnCellEditListener objects. Text moves from the QSBarView into BarModel, which
 * records the selection at that moment; notifyListeners later reads that recorded cell and moves
 * it to a merged range's anchor. Selection changes, undo/redo and clears reload the model from the
 * SheetManager, some through Runnables posted to a view's queue. The view is bound only when a
 * Quicksheet is passed to the constructor, so several methods check it for null.
 */
package com.qo.android.quicksheet;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;

import com.qo.android.R;
import com.qo.android.quickcommon.KeyboardManager;
import com.qo.android.quicksheet.listeners.OnCellEditListener;
import com.qo.android.quicksheet.listeners.OnClearListener;
import com.qo.android.quicksheet.recalc.FormulaUtils;
import com.qo.android.quicksheet.utils.ExcelFunction;
import com.qo.android.quicksheet.utils.FormulaHint;
import com.qo.android.quicksheet.utils.FormulaValidator;
import com.qo.android.quicksheet.utils.FunctionRegistry;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.DeviceUtils;

public final class FormulaBarPresenter implements OnFocusChangeListener,
        OnKeyListener, OnClearListener, SelectionListener2, FormulaBarListener
{
    private final QuicksheetController controller;
    private final Quicksheet quickSheet;
    /**
     * Created lazily by addListener; while it is null, notifyListeners does nothing.
     */
    private List<OnCellEditListener> listeners;
    protected QSBarView formulaBar;
    protected BarModel barModel;
    /**
     * Cell text captured when the bar gains focus, or by updateFormula in edit mode; on focus loss
     * the bar text is compared with it to decide whether anything was edited.
     */
    private String originalText;

    public FormulaBarPresenter(Quicksheet quickSheet, QuicksheetController controller,
            SheetManager sheetManager)
    {
        super();
        this.quickSheet = quickSheet;
        this.controller = controller;
        // The model is created before bindViews because bindViews hands it to the view.
        createBarModel(controller, sheetManager);
        if (quickSheet != null)
        {
            bindViews(quickSheet);
        }
        // Registers for selection changes so onRangeSelected can reload the bar; a null
        // sheetManager throws here.
        sheetManager.addSelectionListener(this);
    }

    private void setBarVisible(final boolean visible)
    {
        if (formulaBar == null)
        {
            return;
        }

        if (visible)
        {
            formulaBar.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the bar's space in the layout, unlike GONE.
            formulaBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Commits the bar text. Outside grid edit mode the text is parsed first; an invalid formula
     * shows a dialog instead of being stored. In edit mode the text is validated, then stored and
     * the grid edit ends.
     */
    private void commitEdit()
    {
        if (formulaBar != null)
        {
            // The grid's edit mode picks the commit path: outside it the bar text is a cell entry,
            // inside it the text is a formula built in the grid.
            final QuicksheetGridController gridController = controller.getSheetView();
            if (!gridController.isInEditMode())
            {
                // Text that does not parse as an enabled formula brings up the error dialog and
                // returns to formula mode; nothing is stored and the selection does not move.
                if (!FormulaUtils.parseFormula(formulaBar.getText().toString(), controller
                        .getSheetView().getDocumentController().getWorkbook()).isEnabled()
                        && !gridController.isInEditMode())
                {
                    FormulaUtils.showIncorrectFunctionDialog(controller.getHostView());
                    quickSheet.enterFormulaMode();
                    return;
                }
                else
                {
                    // Only text that differs from the cell's current text is stored and sent, so
                    // committing unchanged text notifies no listener.
                    if (!controller.getCellText().equals(formulaBar.getText().toString()))
                    {
                        // Runs before restoreFormula so the model records the current selection as
                        // the cell that restoreFormula passes to listeners.
                        barModel.setFormulaText(formulaBar.getText().toString());
                        restoreFormula();
                    }
                }
            }
            else
            {
                if (!quickSheet.validateFormula())
                {
                    return;
                }
                // the formula built in the grid goes into the cell the edit started on
                notifyListeners(formulaBar.getText().toString());
                quickSheet.refreshSheetView();
            }
            // Both commit paths then move the selection to the next row and reset the sheet's
            // scroll offset to 0.
            controller.selectNextRow();
            controller.getSheetModel().setScrollOffset(0);
            // Scrolls to the new cell only when it is not in the last column; in a 10-column
            // sheet, column index 9 skips the scroll.
            if (controller.getSelectedColumn() < (controller.getSheetModel().getColumnCount() - 1))
            {
                controller.scrollToCell(controller.getSelectedRow(),
                        controller.getSelectedColumn());
            }
            formulaBar.requestFocus();
            formulaBar.invalidate();

            // Edit mode is checked again after the commit: if the grid is still in it, formula
            // mode is re-entered; otherwise the sheet bar hides and the formula hint area shows.
            if (controller.getSheetView().isInEditMode())
            {
                quickSheet.enterFormulaMode();
            }
            else
            {
                quickSheet.setSheetBarVisible(View.GONE);
                quickSheet.getFormulaHintContainer().setVisibility(View.VISIBLE);
            }
            // On either branch, copy-paste is switched off, any pending copy-paste is cancelled
            // and the edit state is re-enabled.
            controller.getSheetView().setCopyPasteEnabled(false);
            controller.getSheetView().cancelCopyPaste();
            quickSheet.getEditState().setEnabled(true);
        }
    }

    /**
     * Returns 0 when no view is bound, as getSelEnd does.
     */
    public int getSelStart()
    {
        if (formulaBar == null)
        {
            return 0;
        }
        return formulaBar.getSelStart();
    }

    public QuicksheetController getController()
    {
        return controller;
    }

    public QSBarView getFormulaBar()
    {
        return formulaBar;
    }

    /**
     * Unlike getSelStart, this does not check for an unbound view.
     */
    public String getFormulaText()
    {
        return formulaBar.getText().toString();
    }

    public void disableBar()
    {
        formulaBar.disable();
    }

    /**
     * Replaces the whole bar text with the referenced cell's text instead of inserting at the
     * cursor.
     */
    public void insertReference(int column, int row)
    {
        setDisplayText(controller.getSheetView().getDocumentController()
                .getCellText(column, row));
    }

    /**
     * Every focus direction points back at the bar itself, so directional focus moves stay on it;
     * the bar starts hidden, and this presenter takes its key and focus events.
     */
    protected void bindViews(Activity activity)
    {
        formulaBar = (QSBarView) activity.findViewById(R.id.sheet_edit);
        formulaBar.setNextFocusDownId(R.id.sheet_edit);
        formulaBar.setNextFocusUpId(R.id.sheet_edit);
        formulaBar.setNextFocusLeftId(R.id.sheet_edit);
        formulaBar.setNextFocusRightId(R.id.sheet_edit);
        hideBar();
        formulaBar.setOnKeyListener(this);
        formulaBar.setOnFocusChangeListener(this);
        formulaBar.setBarModel(barModel);
    }

    @Override
    public void onCommit(View barLayout)
    {
        commitEdit();
    }

    /**
     * Called from the constructor before bindViews, so an override runs before the view exists.
     */
    protected void createBarModel(QuicksheetController controller, SheetManager sheetManager)
    {
        barModel = new BarModel(controller, sheetManager);
    }

    /**
     * Listeners are notified in the order added, and a listener added twice is notified twice.
     */
    public void addListener(OnCellEditListener listener)
    {
        if (listeners == null)
        {
            listeners = new LinkedList<OnCellEditListener>();
        }
        listeners.add(listener);
    }

    public void setOnBarTouchedListener(OnBarTouchedListener listener)
    {
        formulaBar.setOnBarTouchedListener(listener);
    }

    /**
     * Does nothing when no view is bound, and never touches the model.
     */
    public void setDisplayText(CharSequence charSequence)
    {
        if (formulaBar != null)
        {
            formulaBar.setText(charSequence);
        }
    }

    /**
     * While a function's name and "(" are typed, its syntax shows as the formula hint: "=SUM("
     * shows "SUM(number1,number2,...)".
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        String text = s.toString();
        // A hint is looked up only for text that starts with "=" and contains "(". The extracted
        // name is upper-cased with the root locale so that the lookup does not depend on the
        // device language. When no function matches, whatever hint is already shown stays.
        ExcelFunction function = text.startsWith("=") && text.contains("(") ? FunctionRegistry.getInstance(quickSheet)
                .findFunction(FormulaValidator.extractFunctionName(text).toUpperCase(Locale.ROOT)) : null;
        if (function != null)
        {
            quickSheet.showFormulaHint(new FormulaHint(function.getSyntax()));
        }
    }

    /**
     * The model records the text and the current selection at once, while the cursor move is
     * posted to the sheet view and runs later.
     */
    public void setFormulaText(String formulaText)
    {
        barModel.setFormulaText(formulaText);
        if (formulaBar != null)
        {
            controller.getSheetView().post(new CursorToEndTask(this));
        }
    }

    @Override
    public void onRangeSelected(final org.apache.poi.ss.util.b range)
    {
        // Nothing happens while the grid is in edit mode, so selecting a range while building a
        // formula leaves the bar text alone. The range argument is not read, because the reload
        // uses the SheetManager's selection.
        if (controller != null && controller.getSheetView() != null
                && controller.getSheetView().getQuicksheet() != null
                && !controller.getSheetView().isInEditMode())
        {
            // the bar leaves what was typed for the new cell's content: that edit ends
            quickSheet.getEditState().setEnabled(true);
            // Posted rather than run directly; the task reads the selection when it runs.
            controller.getSheetView().getQuicksheet().getGridView()
                    .post(new RestoreTextTask(this));
        }
    }

    public boolean hasSelection()
    {
        if (formulaBar == null)
        {
            return false;
        }
        return formulaBar.hasSelectedText();
    }

    public int getSelEnd()
    {
        if (formulaBar == null)
        {
            return 0;
        }
        return formulaBar.getSelEnd();
    }

    public void enableBar()
    {
        formulaBar.enable();
    }

    /**
     * A position past the end is clamped to length - 1, so for "=A1" (length 3), pos 7 gives 2;
     * negative positions become 0. For empty text, pos 1 gives -1 and then 0, while pos equal to
     * the length is kept as the end.
     */
    public void setCursorPosition(int pos)
    {
        if (pos > formulaBar.getText().toString().length())
        {
            pos = formulaBar.getText().toString().length() - 1;
        }
        if (pos < 0)
        {
            pos = 0;
        }
        formulaBar.setCursorVisible(true);
        formulaBar.setSelection(pos);
    }

    /**
     * refColumn holds the row and refRow the column, the order the merge lookups and the listeners
     * take. In a merged range the reference moves to the range's anchor cell before listeners get
     * it.
     */
    public void notifyListeners(final String formulaText)
    {
        if (listeners != null)
        {
            int refColumn = barModel.getRow();
            int refRow = barModel.getColumn();
            // The merge remap runs only when the sheet has merges and the recorded cell carries a
            // mark; otherwise the recorded cell goes to listeners unchanged.
            int sheet = controller.getSheetModel().getSheetIndex();

            if (controller.getSheetModel().hasMerges(sheet)
                    && controller.getSheetModel().hasCellMark(refColumn, refRow, sheet))
            {
                // The anchor row is found first and then used to look up the anchor column, so the
                // column lookup runs on the merged range's first row.
                int newRefColumn = controller.getSheetModel().getMergedFirstRow(refColumn, refRow,
                        sheet);
                int newRefRow = controller.getSheetModel().getMergedFirstColumn(newRefColumn, refRow,
                        sheet);
                refColumn = newRefColumn;
                refRow = newRefRow;
            }

            for (OnCellEditListener listener : listeners)
            {
                listener.onCellEdited(refColumn, refRow, formulaText);
            }
        }
    }

    public boolean isBarFocused()
    {
        if (formulaBar == null)
        {
            return false;
        }
        return formulaBar.hasFocus();
    }

    public int getSelectionStart()
    {
        return formulaBar.getSelectionStart();
    }

    public void showBar()
    {
        setBarVisible(true);
    }

    /**
     * Reads the visibility of Quicksheet's bar layout, not that of the formulaBar view that
     * showBar and hideBar change.
     */
    public boolean isBarVisible()
    {
        if (quickSheet.getBarLayout().getVisibility() == View.VISIBLE)
        {
            return true;
        }
        return false;
    }

    /**
     * Selecting a single index leaves the bar unchanged.
     */
    @Override
    public void onIndexSelected(final int index)
    {
    }

    public void hideBar()
    {
        setBarVisible(false);
    }

    /**
     * Does nothing for text of length 0 or 1. "=SUM" becomes "=SUM()" with the cursor at 5,
     * between the parens. "=SUM(A1" becomes "=SUM(A1)" with the cursor at 7, before the added ")".
     * "=SUM(A1)" stays as it is, with the cursor moved to 7, before its ")".
     */
    public void insertFunctionParens()
    {
        String current = getFormulaText();
        int length = current.length();
        if (length > 1)
        {
            setCursorPosition(length);
            if (current.contains("("))
            {
                if (current.charAt(length - 1) != ')')
                {
                    setDisplayText(current + ")");
                    setCursorPosition(length);
                }
                else
                {
                    setCursorPosition(length - 1);
                }
            }
            else
            {
                setDisplayText(current + "()");
                setCursorPosition(length + 1);
            }
        }
    }

    public void resetSelection()
    {
        if (formulaBar != null)
        {
            formulaBar.resetSelection();
        }
    }

    /**
     * Shows the selected cell's display text, then stores that text in the model so the current
     * selection becomes the edit target. In grid edit mode, the bar shows the SheetManager's cell
     * text instead, which is also kept as originalText.
     */
    public void updateFormula()
    {
        quickSheet.exitFormulaMode();
        setDisplayText(controller.getCellForRef(
                new org.apache.poi.ss.util.a(controller.getSelectedColumn(), controller.getSelectedRow()
                        , quickSheet.getGridController().getDocumentController().getActiveSheet()))
                .getDisplayText());
        setFormulaText(getFormulaText());
        if (quickSheet.getGridController().isInEditMode())
        {
            originalText = barModel.getCellFormula();
            setDisplayText(originalText);
            quickSheet.setSheetBarVisible(View.GONE);
        }
        hideKeyboard();
    }

    public void hideKeyboard()
    {
        KeyboardManager.getInstance().hideKeyboard(formulaBar);
    }

    public void requestBarFocus()
    {
        if (formulaBar == null)
        {
            return;
        }
        formulaBar.requestFocus();
    }

    /**
     * Sends the model's stored text to listeners for the cell recorded with it; the view is not
     * read.
     */
    public void restoreFormula()
    {
        notifyListeners(barModel.getFormulaText());
    }

    @Override
    public void onCancel()
    {
        // Outside edit mode, the bar and the model revert to the cell's text and the editor
        // closes; in edit mode, only formula mode ends and the bar text stays.
        if (controller != null && controller.getSheetView() != null
                && !controller.getSheetView().isInEditMode())
        {
            setDisplayText(controller.getCellText());
            barModel.setFormulaText(controller.getCellText());
            controller.dismissEditor();
        }
        else
        {
            quickSheet.exitFormulaMode();
        }
        // These steps run on both branches and need a bound view.
        hideKeyboard();
        formulaBar.clearFocus();
        quickSheet.hideFormulaHint();
        quickSheet.getEditState().setEnabled(true);
    }

    /**
     * Reloads the selected cell's text from the SheetManager into the model rather than clearing
     * to empty text; postClear does the empty clear.
     */
    @Override
    public void onClear()
    {
        setFormulaText(barModel.getCellFormula());
    }

    /**
     * Sends a down then an up event at the centre of the bar's bounds, with event times 10 ms and
     * 0 ms before now, so the view handles the pair as a tap.
     */
    public void simulateTap()
    {
        if (formulaBar != null)
        {
            formulaBar.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis() - 20,
                    SystemClock.uptimeMillis() - 10, MotionEvent.ACTION_DOWN,
                    (formulaBar.getRight() + formulaBar.getLeft()) / 2,
                    (formulaBar.getTop() + formulaBar.getBottom()) / 2, 0));
            formulaBar.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis() - 5,
                    SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                    (formulaBar.getRight() + formulaBar.getLeft()) / 2,
                    (formulaBar.getTop() + formulaBar.getBottom()) / 2, 0));
        }
    }

    /**
     * The clear runs later from the view's queue; getFormulaBar is not checked for null.
     */
    public void postClear()
    {
        getFormulaBar().post(new ClearTextTask(this));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        // Focus changes are handled only on tablets and only when both the model and the
        // controller exist.
        if (barModel == null || controller == null || !DeviceUtils.isTablet())
        {
            return;
        }
        if (hasFocus)
        {
            // Baseline for the comparison made when focus is lost.
            originalText = barModel.getCellFormula();
            // Focusing a bar whose text starts with "=" outside edit mode enters formula mode;
            // empty text does nothing.
            if (formulaBar.getText().length() > 0)
            {
                if (formulaBar.getText()
                        .toString ().startsWith ( "=" ) &&
                        !getController().getSheetView().isInEditMode ())
                {
                    quickSheet.enterFormulaMode();
                }
            }
        }
        else
        {
            // On focus loss, unchanged text is ignored. Changed text is stored in the model, along
            // with the selection, before validation, so an invalid formula stays in the model
            // while the dialog shows.
            if (!formulaBar.getText().toString().equals(originalText))
            {
                barModel.setFormulaText(formulaBar.getText().toString());
                if (!FormulaUtils.parseFormula(formulaBar.getText().toString(), controller
                        .getSheetView().getDocumentController().getWorkbook()).isEnabled()
                        && !controller.getSheetView().isInEditMode())
                {
                    FormulaUtils.showIncorrectFunctionDialog(quickSheet);
                    quickSheet.enterFormulaMode();
                }
                else
                {
                    // Listeners are told only outside edit mode, and only when the text differs
                    // from the cell's.
                    if (!controller.getSheetView().isInEditMode() &&
                            !controller.getCellText().equals(formulaBar.getText().toString()))
                    {
                        restoreFormula();
                    }
                }
            }
            if (!quickSheet.getGridController().isInEditMode() &&
                    quickSheet.getGridController().isFormulaEditingTouch())
            {
                quickSheet.setSheetBarVisible(View.GONE);
            }
        }
        // Runs for both gaining and losing focus once the first check has passed.
        quickSheet.refreshMenu();
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event)
    {
        // Only key-down events are handled. Enter and Back are consumed, while their key-up events
        // and all other keys return false and go to the view.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            if (keyCode == KeyEvent.KEYCODE_ENTER)
            {
                // Enter commits only while the bar layout is visible; otherwise it hides the
                // chrome.
                if (!isBarVisible())
                {
                    quickSheet.hideChrome();
                }
                else
                {
                    commitEdit();
                }
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                onCancel();
                return true;
            }
        }
        return false;
    }

    /**
     * An undo or redo changes cells under the selection: the bar then reloads the selected cell,
     * as after a new selection.
     */
    public void setUndoRedoContainer(UndoRedoContainer container)
    {
        // The event is ignored, and the current selection is passed along, though onRangeSelected
        // does not read it either.
        container.addListener(event -> onRangeSelected(controller.getSheetModel().getSelection()));
    }
}
