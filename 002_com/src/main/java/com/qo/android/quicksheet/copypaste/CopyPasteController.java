/*
 * Coordinates copy, cut, paste and move of cell ranges through one QSClipboard obtained from its
 * ClipboardProvider. copy snapshots the normalized selection's cells into the clipboard, adding
 * row or column definitions for two sheet states, and notifies listeners. cut does the same and
 * sets cutPending, so the next paste clears the source cells and empties the clipboard. paste can
 * throw MergedCellException before writing anything; otherwise it hands the clipboard to
 * CopyPasteHelper and marks the undo container changed. The controller is a lazily created
 * singleton, so its flags and listeners are shared by every caller.
 */
package com.qo.android.quicksheet.copypaste;

import com.qo.android.R;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.UndoRedoContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ssf.o;

public class CopyPasteController {
    // =========================================================================
    // Instance variables
    // =========================================================================

    private boolean cutPending;

    /**
     * Set to true by copy and cut, and back to false by paste and clear; read through isModified.
     */
    private boolean modified;

    /**
     * Assigned only in the constructor; every clipboard access in this class goes through its
     * getClipboard.
     */
    private ClipboardProvider clipboardProvider;

    /**
     * Listeners are called in registration order on copy, cut and move.
     */
    private final ArrayList<CopyPasteListener> listeners;

    private CopyPasteHelper pasteHelper;

    // =========================================================================
    // Other variables
    // =========================================================================

    private static volatile CopyPasteController instance = null;

    // =========================================================================
    // Constructors
    // =========================================================================

    protected CopyPasteController() {
        super();

        // A new controller starts with no pending cut and no unpasted copy, and owns a fresh
        // provider, listener list and helper.
        this.cutPending = false;
        this.modified = false;
        this.clipboardProvider = new QSClipboardProvider();
        this.listeners = new ArrayList<CopyPasteListener>();
        this.pasteHelper = new CopyPasteHelper();
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the volatile field is set.
     * The inner test, run under the class lock, stops two threads that both saw null from creating
     * two controllers.
     */
    public static CopyPasteController getInstance() {
        if (instance == null) {
            synchronized (CopyPasteController.class) {
                if (instance == null) {
                    instance = new CopyPasteController();
                }
            }
        }
        return instance;
    }

    // =========================================================================
    // Public methods
    // =========================================================================

    public int getCopiedSheetIndex() {
        // Reads the clipboard's sheet index; after QSClipboard.reset it is -1.
        return this.clipboardProvider.getClipboard().getCopiedSheetIndex();
    }

    public ClipboardProvider getClipboardProvider() {
        return this.clipboardProvider;
    }

    public org.apache.poi.ss.util.b getCopiedRange() {
        return this.clipboardProvider.getClipboard().getCopiedRange();
    }

    /**
     * Computes the range a paste at the selection's first cell would cover. A stored copied range
     * takes precedence. Otherwise rows parsed from system text give a block; with neither, the
     * result is selection.copy().
     */
    public org.apache.poi.ss.util.b computePasteRange(org.apache.poi.ss.util.b selection) {
        // compute new range
        QSClipboard clipboard = this.clipboardProvider.getClipboard();
        // Refreshing first lets text placed on the system clipboard by other apps be parsed into
        // rows before the state check below.
        clipboard.refreshFromClipboard();

        org.apache.poi.ss.util.b copiedRange = clipboard.getCopiedRange();
        if (copiedRange != null) {
            return this.pasteHelper.offsetRange(copiedRange.copy(), selection.getFirstCell());
        }

        if (clipboard.getState() == QSClipboard.ROW_FOUND) {
            List<List<ClipboardEntry>> clipboardRows = clipboard.getClipboardRows();
            org.apache.poi.ss.util.a start = selection.getFirstCell();

            int rowCount = clipboardRows == null ? 0 : clipboardRows.size();
            int columnCount = 1;
            // The block is as wide as the longest parsed row and at least 1; for example, rows of
            // 3, 1 and 2 entries give columnCount 3.
            for (List<ClipboardEntry> row : clipboardRows) {
                columnCount = columnCount < row.size() ? row.size() : columnCount;
            }

            // For example, start.a() 4 and start.b() 2 with 2 rows and 3 columns give end values
            // 4+2-1 = 5 and 2+3-1 = 4.
            copiedRange =
                    new org.apache.poi.ss.util.b(start.a(), start.b(), start.a() + rowCount - 1,
                            start.b() + columnCount - 1, start.c());
            return this.pasteHelper.offsetRange(copiedRange.copy(), selection.getFirstCell());
        }

        return selection.copy();
    }

    public void clear() {
        this.clipboardProvider.getClipboard().clearClipboard();
        this.cutPending = false;
        this.modified = false;
    }

    public void addListener(CopyPasteListener listener) {
        this.listeners.add(this.listeners.size(), listener);
    }

    public void removeListener(CopyPasteListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Pastes the clipboard starting at selection's a() and b() on the paste sheet. The merged-cell
     * check runs only when a copied range is stored and the paste sheet is the sheet it was copied
     * from; a hit throws MergedCellException before any cell is written. After a successful paste,
     * a pending cut clears the source, modified is reset and the undo container is marked changed.
     */
    public void paste(SheetManager spreadsheet, org.apache.poi.ss.util.a selection, int pasteSheetIndex) {
        org.apache.poi.ss.util.b copiedRange = this.clipboardProvider.getClipboard().getCopiedRange();
        boolean mergeConfirmNeeded = false;
        if (copiedRange != null && pasteSheetIndex == this.clipboardProvider.getClipboard().getCopiedSheetIndex()) {
            final int copyStartIndexRow = copiedRange.a();
            final int copyStartIndexColumn = copiedRange.b();
            int copyEndRow = copiedRange.c();
            int copyEndColumn = copiedRange.f();
            // a single copied cell that is not merged is not checked against merged regions
            boolean checkMerges = true;
            if ((spreadsheet.getActiveSheet() == this.clipboardProvider.getClipboard().getCopiedSheetIndex())
                    && (copyStartIndexRow == copyEndRow) && (copyStartIndexColumn == copyEndColumn)) {
                // When the one copied cell is merged on the active sheet, the end row and column
                // grow to the merged range's c() and f(), so the paste area is as large as the
                // whole merge.
                if (spreadsheet.isMergedCell(copiedRange.getFirstCell(), spreadsheet.getActiveSheet())) {
                    org.apache.poi.ss.util.b rea = spreadsheet.getMergedRange(copiedRange.getFirstCell());
                    copyEndRow = rea.c();
                    copyEndColumn = rea.f();
                } else {
                    checkMerges = false;
                }
            }
            if (checkMerges) {
                final int pastestartindexRow = selection.a();
                final int pasteStartIndexColumn = selection.b();
                // The paste area keeps the copy's size; for example, copy rows 2 to 4 pasted at
                // row 10 give pasteEndRow 10 + (4 - 2) = 12.
                final int pasteEndRow = pastestartindexRow + (copyEndRow - copyStartIndexRow);
                final int pasteEndColumn = pasteStartIndexColumn + (copyEndColumn - copyStartIndexColumn);
                final org.apache.poi.ss.util.b pasteAddress =
                        new org.apache.poi.ss.util.b(pastestartindexRow, pasteStartIndexColumn, pasteEndRow,
                                pasteEndColumn, spreadsheet.getActiveSheet());
                List<org.apache.poi.ss.util.b> allMerges = spreadsheet.getMergedRanges(pasteSheetIndex);
                loop: for (org.apache.poi.ss.util.b oneOrigin : allMerges) {
                    org.apache.poi.ss.util.b one = oneOrigin.copy();
                    // The sheet cache holds merged ranges 1-based; moving them by -1 puts them on
                    // the paste area's 0-based grid.
                    if (new org.apache.poi.ss.util.b(one.a() - 1, one.b() - 1, one.c() - 1, one.f() - 1, one.g())
                    .b(pasteAddress)) {
                        // One hit is enough to refuse the whole paste, so the loop stops at the
                        // first match.
                        mergeConfirmNeeded = true;
                        break loop;
                    }
                }
            }
        }

        if (mergeConfirmNeeded) {
            throw new MergedCellException(R.string.cannot_change_part_of_a_merged_cell);
        } else {
            this.pasteHelper.pasteClipboard(spreadsheet, this.clipboardProvider.getClipboard(), selection.a(),
                    selection.b(), spreadsheet.getWorkbook().a(pasteSheetIndex), this.cutPending);
            // For a cut, the source cells are cleared only after the paste has written them.
            // clear() then drops the cell data and the cut flag, so the cut is used up by its
            // first paste.
            if (this.cutPending) {
                o sourceBook = spreadsheet.getWorkbook()
                        .a(this.clipboardProvider.getClipboard().getCopiedSheetIndex());
                // If the source sheet is gone, clearing is skipped, but the clipboard is still
                // emptied.
                if (sourceBook != null) {
                    this.pasteHelper.clearSource(this.clipboardProvider.getClipboard(), selection.a(),
                            selection.b(), sourceBook, pasteSheetIndex);
                }
                this.clear();
            }
            this.modified = false;
            // Every paste that does not throw flags the undo/redo container as changed.
            UndoRedoContainer.getInstance().setChanged(true);
        }
    }

    /**
     * Snapshots the normalized selection into the clipboard. Order matters: setCellValues rebuilds
     * the system clipboard text from the copied range, so setCopiedRange must run before it.
     */
    public void copy(SheetManager spreadsheet, org.apache.poi.ss.util.b selection, int sheetIndex) {
        int copyType = spreadsheet.getSheetState();

        // first we indicate the copy type
        this.clipboardProvider.getClipboard().setCopyType(copyType);

        // Sheet state 3 sets allRowsCopied and 4 sets allColumnsCopied; any other state copies
        // cell values only.
        boolean allRowsCopied = copyType == 3;
        boolean allColumnsCopied = copyType == 4;

        selection.a();
        org.apache.poi.ss.util.b region = selection.getNormalized();

        Map<Integer, Map<Integer, org.apache.poi.ssf.b>> cellValues =
                this.pasteHelper.copyRange(spreadsheet, region, sheetIndex);

        // now we store the range, the sheet and the data
        this.clipboardProvider.getClipboard().setCopiedSheetIndex(sheetIndex);
        this.clipboardProvider.getClipboard().setCopiedRange(region);
        this.clipboardProvider.getClipboard().setCellValues(cellValues);

        if (allRowsCopied) {
            List<org.apache.poi.ssf.d> rowDefinitions = this.pasteHelper.copyRowCells(spreadsheet, region, sheetIndex);
            this.clipboardProvider.getClipboard().setRowDefinitions(rowDefinitions);
        } else if (allColumnsCopied) {
            List<org.apache.poi.ssf.d> columnDefinitions =
                    this.pasteHelper.copyColumnCells(spreadsheet, region, sheetIndex);
            this.clipboardProvider.getClipboard().setColumnDefinitions(columnDefinitions);
        }

        // A copy cancels any earlier pending cut; cut sets the flag again after calling copy.
        this.cutPending = false;
        this.modified = true;

        // Listeners get the normalized region and the copied sheet index, not the raw selection.
        for (CopyPasteListener listener : this.listeners) {
            listener.onCopy(region, sheetIndex);
        }
    }

    /**
     * Copies first, which resets cutPending, then sets it so the next paste also clears the
     * source. Listeners are notified twice: onCopy with the normalized region and copied sheet,
     * then onCut with the raw selection and the active sheet.
     */
    public void cut(SheetManager spreadsheet, org.apache.poi.ss.util.b selection, int sheetIndex) {
        this.copy(spreadsheet, selection, sheetIndex);
        this.cutPending = true;
        this.modified = true;
        int activeSheet = spreadsheet.getActiveSheet();

        for (CopyPasteListener listener : this.listeners) {
            listener.onCut(selection, activeSheet);
        }
    }

    /**
     * Returns true only when cell values, row definitions and column definitions are each null or
     * empty; text on the system clipboard is not checked.
     */
    public boolean isClipboardEmpty() {
        if (!((this.clipboardProvider.getClipboard().cellValues == null) || (this.clipboardProvider.getClipboard().cellValues
                .size() == 0))) {
            return false;
        } else if (!((this.clipboardProvider.getClipboard().getRowDefinitions() == null) || (this.clipboardProvider
                .getClipboard().getRowDefinitions().size() == 0))) {
            return false;
        } else if (!((this.clipboardProvider.getClipboard().getColumnDefinitions() == null) || (this.clipboardProvider
                .getClipboard().getColumnDefinitions().size() == 0))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike clear, this also drops the copied range and sets the copied sheet index to -1, and it
     * leaves cutPending and modified unchanged.
     */
    public void reset() {
        this.clipboardProvider.getClipboard().reset();

    }

    /**
     * True when the system clipboard has no text or holds an empty string.
     */
    public boolean isTextEmpty() {
        return !((this.clipboardProvider.getClipboard().readClipboardText() != null) && !this.clipboardProvider
                .getClipboard().readClipboardText().equals(""));
    }

    /**
     * True after a copy or cut until the next paste or clear.
     */
    public boolean isModified() {
        return this.modified;
    }

    /**
     * Goes through paste, so the same merged-cell rule and cut handling apply. If paste throws
     * MergedCellException, the cache is not cleared and no listener is notified.
     */
    public void move(SheetManager spreadsheet, org.apache.poi.ss.util.b selection, int sheetIndex) {
        selection.a();
        // Pastes at the range's first cell without clearing the cell cache first; the cache is
        // cleared after the paste.
        this.paste(spreadsheet, selection.getFirstCell(), sheetIndex);
        spreadsheet.clearCellCache();

        // Read after the paste; a cut paste empties the cell data but leaves this range set.
        org.apache.poi.ss.util.b current = this.clipboardProvider.getClipboard().getCopiedRange();
        for (CopyPasteListener listener : this.listeners) {
            listener.onMove(current, selection);
        }
    }

    /**
     * True between a cut and the next copy, paste or clear.
     */
    public boolean isCutPending() {
        return this.cutPending;
    }

}
