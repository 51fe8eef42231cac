/*
 * Holds the in-app copy (range, sheet, cell values, row or column definitions) and mirrors it to
 * the Android system clipboard as tab-separated text, capped at MAX_LENGTH characters. A copy runs
 * setCopiedRange and then setCellValues, which rebuilds clipboardText from the range and writes it
 * out. refreshFromClipboard goes the other way: it parses changed system text into rows of
 * ClipboardEntry and sets the state to ROW_FOUND. clipboardText holds the last text written or
 * parsed here, so clearing leaves the system clipboard alone once other text has replaced it.
 */
package com.qo.android.quicksheet.copypaste;

import android.content.Context;
import android.text.ClipboardManager;

import com.qo.android.quicksheet.Quicksheet;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class QSClipboard {

    /**
     * State after system text was parsed into clipboardRows; setCellValues switches back to
     * CLIPBOARD_EMPTY.
     */
    public static final int ROW_FOUND = 1;

    /**
     * Initial state, and also the state after an in-app copy.
     */
    public static final int CLIPBOARD_EMPTY = 0;

    /**
     * Cap in characters on text read from or written to the system clipboard; for example, 12000
     * characters become the first 10000.
     */
    protected static final int MAX_LENGTH = 10000;

    /**
     * Only setClipboardRows and setCellValues change it; clearing leaves it as it was.
     */
    private int state;

    /**
     * Compared with the current system text to tell this class's own text from text placed there
     * by other apps.
     */
    private String clipboardText;

    /**
     * Copied cells keyed by row, then column; protected, so CopyPasteController reads it directly.
     */
    protected Map<Integer, Map<Integer, org.apache.poi.ssf.b>> cellValues;

    /**
     * 0 until a copy sets it, and -1 after reset.
     */
    private int copiedSheetIndex;

    private List<org.apache.poi.ssf.d> columnDefinitions;

    private List<org.apache.poi.ssf.d> rowDefinitions;

    /**
     * Null until the first copy and after reset.
     */
    private org.apache.poi.ss.util.b copiedRange;

    private List<List<ClipboardEntry>> clipboardRows;

    /**
     * Sheet state recorded by CopyPasteController.copy; this class only stores it.
     */
    private int copyType;

    /**
     * Starts with empty collections rather than null, so size checks and lookups work before any
     * copy.
     */
    public QSClipboard() {
        this.state = CLIPBOARD_EMPTY;
        this.rowDefinitions = Collections.emptyList();
        this.columnDefinitions = Collections.emptyList();
        this.cellValues = Collections.emptyMap();
        this.clipboardRows = Collections.emptyList();
        this.clipboardText = "";
    }

    public int getCopiedSheetIndex() {
        return this.copiedSheetIndex;
    }

    /**
     * Keeps at most MAX_LENGTH characters and passes null through.
     */
    protected static CharSequence truncateText(CharSequence text) {
        return text == null ? null : text.subSequence(0, Math.min(text.length(), MAX_LENGTH));
    }

    /**
     * getSystemService can return null, and every caller here checks for that.
     */
    protected ClipboardManager getClipboardManager() {
        return (ClipboardManager) Quicksheet.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Returns null when there is no manager or no text; otherwise the text cut to MAX_LENGTH.
     */
    protected CharSequence readClipboardText() {
        ClipboardManager clipboardManager = getClipboardManager();
        CharSequence clipboardText = null;
        if (clipboardManager != null && clipboardManager.hasText()) {
            clipboardText = truncateText(clipboardManager.getText());
        }

        return clipboardText;
    }

    public List<List<ClipboardEntry>> getClipboardRows() {
        return this.clipboardRows;
    }

    public Map<Integer, Map<Integer, org.apache.poi.ssf.b>> getCellValues() {
        return this.cellValues;
    }

    public org.apache.poi.ss.util.b getCopiedRange() {
        return this.copiedRange;
    }

    public void resetState() {
        // reset clipboard text only if the system clipboard hasn't been modified
        // due to copying external data
        if (this.clipboardText.equals(this.readClipboardText())) {
            this.clipboardText = "";
        }
        this.cellValues = Collections.emptyMap();
        this.clipboardRows = Collections.emptyList();
        this.rowDefinitions = Collections.emptyList();
        this.columnDefinitions = Collections.emptyList();
        // The range is not set to null here; it becomes a new range built from b.b and b.a on the
        // copied sheet, and reset then sets it to null.
        this.copiedRange = new org.apache.poi.ss.util.b(org.apache.poi.ss.util.b.b, org.apache.poi.ss.util.b.a,
                this.copiedSheetIndex);
    }

    /**
     * Null is written as an empty string; returns false only when no clipboard manager is
     * available.
     */
    protected boolean writeClipboardText(CharSequence text) {
        ClipboardManager clipboardManager = getClipboardManager();
        if (clipboardManager != null) {
            clipboardManager.setText(text == null ? "" : truncateText(text));
        }

        return clipboardManager != null;
    }

    public int getState() {
        return this.state;
    }

    public List<org.apache.poi.ssf.d> getRowDefinitions() {
        return this.rowDefinitions;
    }

    /**
     * Unlike resetState, this also blanks the system clipboard when it still holds this class's
     * text. It leaves copiedRange, copiedSheetIndex, state and copyType as they were.
     */
    public void clearClipboard() {
        // reset clipboard text only if the system clipboard hasn't been modified
        // due to copying external data
        if (this.clipboardText.equals(this.readClipboardText())) {
            this.clipboardText = "";
            // A failed write is logged and swallowed, so the in-app data below is still cleared.
            try {
                this.writeClipboardText(this.clipboardText);
            } catch (Throwable e) {
                Log2.errorMessage("Exception was thrown in QSClipboard.clear()!");
                Log2.logException(e);
            }
        }
        this.cellValues = Collections.emptyMap();
        this.clipboardRows = Collections.emptyList();
        this.rowDefinitions = Collections.emptyList();
        this.columnDefinitions = Collections.emptyList();
    }

    protected void setState(int state) {
        this.state = state;
    }

    public void setColumnDefinitions(List<org.apache.poi.ssf.d> columnDefinitions) {
        this.columnDefinitions = columnDefinitions;
    }

    public int getCopyType() {
        return this.copyType;
    }

    public List<org.apache.poi.ssf.d> getColumnDefinitions() {
        return this.columnDefinitions;
    }

    /**
     * Rebuilds clipboardText first, so the system clipboard gets the text for the current range
     * and values.
     */
    protected void syncClipboard() {
        this.buildClipboardText();
        this.writeClipboardText(this.clipboardText);
    }

    public void setCopyType(int copyType) {
        this.copyType = copyType;
    }

    /**
     * Setting parsed rows always switches the state to ROW_FOUND.
     */
    public void setClipboardRows(List<List<ClipboardEntry>> clipboardRows) {
        this.clipboardRows = clipboardRows;
        this.setState(ROW_FOUND);
    }

    /**
     * Does nothing without a clipboard manager. No system text clears the in-app data, and text
     * equal to clipboardText is left alone. Any other text clears the in-app data and is split
     * into lines on newline and fields on tab; for example, "1\t2\n3" gives rows [1, 2] and [3].
     * String.split drops trailing empty fields, so "1\t\t" gives one entry.
     */
    public void refreshFromClipboard() {
        ClipboardManager clipboardManager = getClipboardManager();
        if (clipboardManager != null) {
            CharSequence clipboardText = this.readClipboardText();
            if (clipboardText == null) {
                this.clipboardText = "";
                this.clearClipboard();
            } else {
                String clipboardString = clipboardText.toString();
                if (!this.clipboardText.equals(clipboardString)) {
                    this.clearClipboard();

                    List<List<ClipboardEntry>> rows = new ArrayList<List<ClipboardEntry>>();
                    for (String row : clipboardString.split("\n")) {
                        List<ClipboardEntry> rowEntries = new ArrayList<ClipboardEntry>();
                        for (String cellValue : row.split("\t")) {
                            rowEntries.add(new ClipboardEntry(cellValue));
                        }
                        rows.add(rowEntries);
                    }
                    this.setClipboardRows(rows);
                    // Remembering the parsed text makes the next refresh with unchanged system
                    // text do nothing and keep these rows.
                    this.clipboardText = clipboardString;
                }
            }
        }
    }

    /**
     * Writes each row of the copied range as its cells' value text with newlines removed, each
     * cell followed by a tab, and a newline at the end of the row. A row missing from cellValues
     * becomes a space and a tab. For example, a 2x2 range with A and B in its first row and no
     * second row gives "A\tB\t\n \t\n". With no copied range the text is empty.
     */
    protected void buildClipboardText() {
        // copy everything in range
        StringBuffer clipboardString = new StringBuffer();
        if (this.copiedRange != null) {
            int rowFirst = this.copiedRange.a();
            int rowLast = this.copiedRange.c();
            for (int row = rowFirst; row <= rowLast; row++) {
                Map<Integer, org.apache.poi.ssf.b> rowCells = this.cellValues.get(row);
                if (rowCells == null) {
                    clipboardString.append(" \t").append("\n");
                    continue;
                }

                int columnFirst = this.copiedRange.b();
                int columnLast = this.copiedRange.f();
                for (int column = columnFirst; column <= columnLast; column++) {
                    org.apache.poi.ssf.b cellData = rowCells.get(column);
                    String cellValue = "";

                    if (cellData != null) {
                        cellValue = cellData.getValueText().replaceAll("\n", "");
                    }

                    clipboardString.append(cellValue).append("\t");
                }

                clipboardString.append("\n");
            }
        }

        this.clipboardText = clipboardString.toString();
    }

    /**
     * Clears the in-app data as resetState does, then sets the copied range to null and the sheet
     * index to -1; the system clipboard is not written.
     */
    public void reset() {
        this.resetState();
        this.copiedRange = null;
        this.copiedSheetIndex = -1;
    }

    public void setRowDefinitions(List<org.apache.poi.ssf.d> rowProps) {
        this.rowDefinitions = rowProps;
    }

    /**
     * Writes the system clipboard at once from the current copiedRange, so the range must be set
     * before this call; the state then returns to CLIPBOARD_EMPTY.
     */
    public void setCellValues(Map<Integer, Map<Integer, org.apache.poi.ssf.b>> cellValues) {
        this.cellValues = cellValues;
        this.syncClipboard();
        this.setState(CLIPBOARD_EMPTY);
    }

    public void setCopiedRange(org.apache.poi.ss.util.b copiedRange) {
        // Stores a new b built from the argument, not the argument object itself.
        this.copiedRange = new org.apache.poi.ss.util.b(copiedRange);
    }

    public void setCopiedSheetIndex(int copiedSheetIndex) {
        this.copiedSheetIndex = copiedSheetIndex;
    }
}
