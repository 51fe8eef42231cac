/*
 * Maps Ctrl key combinations on the sheet to editor actions: undo and redo, printing, cell copy
 * and paste operations, saving or copying the file, find, bold, italic and underline toggles, and
 * row insertion or deletion. handleKeyEvent is the single entry point; it returns true when the
 * key is consumed and false to let other handlers see it. Most shortcuts run their action only on
 * key down but return true for both down and up, so the matching up event is swallowed too. The
 * font toggles go through the font state helper, then refresh the editor and announce the new
 * state for accessibility.
 */
package com.qo.android.quicksheet.utils;

import android.content.res.Resources;
import android.os.Message;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.google.android.apps.docs.editors.menu.palettes.FontPaletteState;
import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;
import com.google.android.apps.docs.quickoffice.actions.SaveAction;
import com.qo.android.R;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsFontStateHelper;
import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;

import unnamed.ActionContext;
import unnamed.Preconditions;
import unnamed.AccessibilityAnnouncer;

public final class KeyShortcutHandler {
    private final Quicksheet quicksheet;
    private final ActionContext editorController;
    private final SaveAction saveAction;
    private final MakeCopyAction makeCopyAction;
    private final QuicksheetsFontStateHelper fontStateHelper;

    public KeyShortcutHandler(Quicksheet quicksheet, ActionContext editorController,
            SaveAction saveAction, MakeCopyAction makeCopyAction,
            QuicksheetsFontStateHelper fontStateHelper) {
        this.quicksheet = Preconditions.checkNotNull(quicksheet);
        this.editorController = Preconditions.checkNotNull(editorController);
        this.saveAction = Preconditions.checkNotNull(saveAction);
        this.makeCopyAction = Preconditions.checkNotNull(makeCopyAction);
        this.fontStateHelper = Preconditions.checkNotNull(fontStateHelper);
    }

    private void dismissPopup() {
        // The panel is looked up afresh on each call. A missing panel, or one already hidden, is
        // left alone, so calling this when nothing is open does nothing.
        if ((this.quicksheet.getGridController().getFloatingPanel() != null)
                && (this.quicksheet.getGridController().getFloatingPanel().isShown())) {
            this.quicksheet.getGridController().getFloatingPanel().hide();
        }
    }

    /**
     * The toggle is only posted, so the state read here is the one before it; the text is
     * inverted to announce the new state.
     */
    private void announceFontStyle(int styleCode) {
        // Nothing is built or announced unless announcements are enabled for the grid view; the
        // string lookups are skipped otherwise.
        if (AccessibilityAnnouncer.isEnabled(quicksheet.getGridView())) {
            String styleText = null;
            Resources resources = quicksheet.getResources();
            FontPaletteState fontState = fontStateHelper.getFontPaletteState();
            // Codes 1, 2 and 3 stand for bold, italic and underline; any other code leaves
            // styleText null and nothing is announced. For example, with bold currently off,
            // isBold() is false, so code 1 yields the checked message filled with the bold label.
            switch (styleCode) {
                case 1:
                    String style = resources.getString(R.string.qo_bold);
                    styleText = fontState.isBold() 
                            ? resources.getString(R.string.format_unchecked, style) 
                            : resources.getString(R.string.format_checked, style);
                    break;
                case 2:
                    style = resources.getString(R.string.qo_italic);
                    styleText = fontState.isItalic() 
                            ? resources.getString(R.string.format_unchecked, style) 
                            : resources.getString(R.string.format_checked, style);
                    break;
                case 3:
                    style = resources.getString(R.string.qo_underline);
                    styleText = fontState.isUnderline() 
                            ? resources.getString(R.string.format_unchecked, style) 
                            : resources.getString(R.string.format_checked, style);
                    break;
            }
            
            if (styleText != null) {
                AccessibilityAnnouncer.announce(quicksheet.getGridView(), styleText, AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED);
            }
        }
    }

    public boolean handleKeyEvent(KeyEvent event) {
        if (event == null) {
            return false;
        }
        // META_CTRL_ON is set for either Ctrl key, so left and right Ctrl both count. Any event
        // without Ctrl returns false for other handlers.
        boolean hasCtrlModifier = (event.getMetaState() & KeyEvent.META_CTRL_ON) != 0;
        if (!hasCtrlModifier) {
            return false;
        }
        // Shift only matters for Ctrl+S, where it chooses make-a-copy over save.
        boolean hasShiftModifier = event.isShiftPressed();
        int keyCode = event.getKeyCode();
        // Redo and undo go through the same options-menu handler as the menu items, then request a
        // redraw of the grid; key up is consumed without action.
        if (keyCode == KeyEvent.KEYCODE_Y) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.quicksheet.handleOptionsItem(R.id.menu_quicksheet_redo);
                this.quicksheet.getGridController().requestRedraw();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_Z) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.quicksheet.handleOptionsItem(R.id.menu_quicksheet_undo);
                this.quicksheet.getGridController().requestRedraw();
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_A) {
            dismissPopup();
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.quicksheet.printDocument();
            }
            return true;
        }
        // Ctrl+C closes any floating panel first, then copies the sheet manager's current
        // selection through a fresh InsertMenuDialog.
        if (keyCode == KeyEvent.KEYCODE_C) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissPopup();
                SheetManager sheetManager = this.quicksheet.getGridController().getDocumentController();
                new InsertMenuDialog(this.quicksheet).copyCells(sheetManager, sheetManager.getSelection());
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_X) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissPopup();
                SheetManager sheetManager = this.quicksheet.getGridController().getDocumentController();
                new InsertMenuDialog(this.quicksheet).pasteCells(sheetManager, sheetManager.getSelection());
            }
            return true;
        }
        // Ctrl+P returns false on both down and up, so it passes on to other key handlers.
        if (keyCode == KeyEvent.KEYCODE_P) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_V) {
            // Paste needs cells copied in the app or text on the system clipboard; the key is
            // still consumed.
            boolean canPaste = (!CopyPasteController.getInstance().isClipboardEmpty())
                    || (!CopyPasteController.getInstance().isTextEmpty());
            if (canPaste) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismissPopup();
                    SheetManager sheetManager = this.quicksheet.getGridController().getDocumentController();
                    new InsertMenuDialog(this.quicksheet).insertCellsWithinLimits(this.quicksheet.getGridController(), sheetManager.getSelection());
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_S) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Ctrl+Shift+S runs make-a-copy and plain Ctrl+S saves; both start only on key
                // down.
                if (hasShiftModifier) {
                    this.makeCopyAction.execute();
                } else {
                    this.saveAction.perform();
                }
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_B) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.fontStateHelper.toggleBold();
                // The toggle is only posted, so the announcement reads the state before it.
                this.editorController.refresh();
                announceFontStyle(1);
            }
            return true;
        }
        // Italic and underline follow the same toggle, refresh and announce order as bold, with
        // style codes 2 and 3.
        if (keyCode == KeyEvent.KEYCODE_I) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.fontStateHelper.toggleItalic();
                this.editorController.refresh();
                announceFontStyle(2);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_U) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                this.fontStateHelper.toggleUnderline();
                this.editorController.refresh();
                announceFontStyle(3);
            }
            return true;
        }
        // Ctrl+F closes any floating panel and then opens find through the options-menu handler.
        if (keyCode == KeyEvent.KEYCODE_F) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissPopup();
                quicksheet.handleOptionsItem(R.id.menu_quicksheet_find);
            }
            return true;
        }
        // Only key down is consumed here; key up falls through to false. Rows are inserted or
        // deleted only for a row selection (sheet state 3).
        if (keyCode == KeyEvent.KEYCODE_NUMPAD_ADD) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ADD)) {
                // The message is sent to the Quicksheet handler rather than acted on here, with
                // arg1 set to 1 for the add key and -1 for subtract. Outside a row selection, the
                // key down is still consumed with no message.
                if (this.quicksheet.getGridController().getDocumentController().getSheetState() == 3) {
                    Message message = new Message();
                    message.what = 9;
                    message.arg1 = 1;
                    this.quicksheet.getHandler().sendMessage(message);
                }
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_NUMPAD_SUBTRACT) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_SUBTRACT)) {
                if (this.quicksheet.getGridController().getDocumentController().getSheetState() == 3) {
                    Message message = new Message();
                    message.what = 10;
                    message.arg1 = -1;
                    this.quicksheet.getHandler().sendMessage(message);
                }
                return true;
            }
        }
        // Reached for any other Ctrl key and for numpad key up, leaving the event to other
        // handlers.
        return false;
    }
}
