/*
 * Makes the cell edits for search-and-replace on the controller's active sheet.
 * collectReplacements scans every cell row by row. For each matching cell it adds one cell-content
 * change to a ReplaceAllAction, which also carries the running match count. replaceAllInSheet
 * compiles the search text as a literal, case-insensitive pattern and records that action as one
 * undo entry when it holds any match. replaceInCell rewrites one cell and records its own undo
 * entry. All edits go through ActionsFactory actions.
 */
package com.qo.android.quicksheet.search;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.ReplaceAllAction;
import com.qo.android.quicksheet.actions.ReplaceAllAction.Callback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches for a string and replaces it with another given string
 */
public final class Replacer {

    private final QuicksheetController sheet;

    public Replacer(QuicksheetController sheet) {
        this.sheet = sheet;
    }

    /**
     * Scans rows 0..endRow and columns 0..endColumn. With an empty sheet, an end index of -1 skips
     * both loops and returns an action with no edits and no count set.
     */
    protected ReplaceAllAction collectReplacements(Pattern p, String replaceWith, int endRow, int endColumn, Callback callback) {
        ReplaceAllAction add =
                (ReplaceAllAction) ActionsFactory.getInstance().createReplaceAllAction(callback);
        Matcher m;
        int columnIndex = 0, rowIndex = 0;
        int replaceCount = 0;
        String replace, wordToReplace;
        while (rowIndex <= endRow) {
            columnIndex = 0;
            while (columnIndex <= endColumn) {
                wordToReplace =
                        sheet.getSheetModel().getCellText(rowIndex, columnIndex);
                // This only tests the cell for a match; the text is read again through the address
                // below before counting and replacing.
                if (p.matcher(wordToReplace).find()) {
                    org.apache.poi.ss.util.a addr =
                            new org.apache.poi.ss.util.a(rowIndex, columnIndex,
                                    sheet.getSheetModel().getActiveSheet());

                    String oldText = sheet.getSheetModel().getCellText(addr.a(), addr.b());
                    replace = oldText;
                    m = p.matcher(replace);
                    // sum up the matches of every matching cell so far
                    //
                    // Counts matches in the cell; the matcher is consumed by this loop, but
                    // replaceAll resets it.
                    while (m.find()) {
                        // replaceCount is never reset between cells, so it counts every match in
                        // every cell so far.
                        replaceCount++;
                    }
                    // tie words count to Undo action
                    //
                    add.setReplaceCount(replaceCount);
                    // quoteReplacement makes '$' and '\' in the replacement plain characters
                    // rather than group references.
                    replace = m.replaceAll(Matcher.quoteReplacement(replaceWith));
                    add.addAction(ActionsFactory.getInstance().createCellContentChangeAction(addr,
                            oldText, replace,
                            sheet.getSheetModel().getActiveSheet(), true));
                    columnIndex++;
                }
                else {
                    columnIndex++;
                }
            }
            rowIndex++;
        }
        return add;
    }

    /**
     * Replaces all occurrences in the sheet as a single undo entry
     */
    protected void replaceAllInSheet(String text, String replaceWith, Callback callback) {
        // LITERAL makes regex characters in the search text plain text, so 'a.b' matches only
        // 'a.b'. The end indexes are the row and column counts minus one.
        ReplaceAllAction replaceAllAction =
                collectReplacements(
                        Pattern.compile(text, Pattern.CASE_INSENSITIVE | Pattern.LITERAL),
                        replaceWith, sheet.getSheetModel().getRowCount() - 1,
                        sheet.getSheetModel().getColumnCount() - 1, callback);
        // no replace occurred, don't enter into the Undo entry list
        if (replaceAllAction.getReplaceCount() == 0) {
            // The callback is called here only for zero matches, because no undo entry is added.
            // Otherwise it was handed to the action in collectReplacements.
            callback.onReplaceCount(0);
        }
        else {
            ActionsFactory.getInstance().addUndoEntry(replaceAllAction);
        }
    }

    protected void replaceInCell(org.apache.poi.ss.util.a address, String text, String replaceWith) {
        if (address == null) {
            // A null address does nothing and records no undo entry.
            return;
        }

        // Unlike replaceAllInSheet, there is no LITERAL flag here. The text is a case-insensitive
        // regular expression, as SearchExecutor.compileQuery builds it, so regex characters keep
        // their meaning.
        Pattern p = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
        String string = sheet.getSheetModel().getCellText(address.a(), address.b());
        Matcher m = p.matcher(string);
        // Replaces every match in the cell, not just the first.
        String replaced = m.replaceAll(Matcher.quoteReplacement(replaceWith));
        Undoable action = ActionsFactory.getInstance().createCellContentChangeAction(address, string,
                replaced,
                sheet.getSheetModel().getActiveSheet(), false);
        // An undo entry is added only when the factory returns an action.
        if (action != null) {
            ActionsFactory.getInstance().addUndoEntry(action);
        }
    }

}
