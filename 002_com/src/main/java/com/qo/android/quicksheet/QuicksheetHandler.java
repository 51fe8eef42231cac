/*
 * Routes messages posted to this handler to the Quicksheet activity that owns it. handleMessage
 * first offers each message to Quicksheet.handleMessage and runs its own switch only when that
 * returns false. Each case then calls into Quicksheet, its grid controller, its search panel or
 * its menu manager, and codes that are not listed are ignored. The protected helpers carry the
 * longer cases: recalculation, search and replace results, sheet switching and the progress reset,
 * which posts a RecalcFinisher back onto this same handler.
 */
package com.qo.android.quicksheet;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.qo.android.R;
import com.qo.android.quickcommon.LoadHandler;

import java.io.IOException;

import org.apache.poi.ss.util.SpreadSheetFormat;

import com.qo.logger.Log2;

import unnamed.DeviceUtils;
import unnamed.MemoryReleaser;

public final class QuicksheetHandler extends LoadHandler {
    
    /**
     * The owning activity; every case and helper reaches the UI and the workbook through it.
     */
    final Quicksheet quicksheet;
    
    public QuicksheetHandler(Quicksheet app) {
        quicksheet = app;
    }

    protected void processPendingWork() {
        // Format a() flushes pending sheet changes, then gives the workbook its recalculation engine as
        // the other format does; on out of memory it frees memory and stops.
        if (org.apache.poi.ss.util.e.a.a() == SpreadSheetFormat.SSFormat.a) {
            try {
                SheetChangeDispatcherHolder.dispatcher.notifyContentChanged();
                quicksheet.workbookManager.recalculateFormulas();
            } catch (OutOfMemoryError err) {
                quicksheet.onLowMemory();
                return;
            }
        } else {
            // Without deferred loading, recalculation runs at once. With deferred loading, it runs
            // only after the document is loaded and both the manager and its workbook exist;
            // otherwise nothing happens.
            if (!DeviceUtils.isDeferredLoading() || (quicksheet.isDocumentLoaded() && quicksheet.workbookManager != null && quicksheet.workbookManager.workbook != null)) {
                quicksheet.workbookManager.recalculateFormulas();
                return;
            }
        }
    }

    /**
     * The panel null check guards the whole method, so with no panel neither the search ends nor a
     * toast appears. With a count of 0 the search closes silently; with 5 a long toast shows the
     * count.
     */
    protected void showSearchComplete(int count) {
        if (quicksheet.searchPanel != null) {
            quicksheet.searchPanel.finishSearch();
            if (count > 0) {
                Toast.makeText(quicksheet, quicksheet.getString(R.string.dlg_search_complete, count), 1).show();
            }
        }
    }

    /**
     * The grid controller receives the message before the title and status are refreshed.
     */
    protected void dispatchUiMessage(Message msg) {
        quicksheet.gridController.addMessageHandler(msg);
        quicksheet.updateTitleAndStatus();
    }

    protected void sendSelection(String id) {
        quicksheet.onUriReceived(id);
    }

    protected void setIndeterminateVisible(boolean toggle) {
        quicksheet.setProgressBarIndeterminateVisibility(toggle);
    }

    /**
     * Only a RuntimeException from switchSheet is caught; it is logged, the cannot-open dialog is
     * shown and false is returned, while success returns true.
     */
    protected boolean changeSheet(int i) {
        try {
            Quicksheet.switchSheet(quicksheet, i);
        } catch (RuntimeException ioe) {
            Log2.error("Error changing sheet: ", ioe);
            quicksheet.showCannotOpenDialog();
            return false;
        }

        return true;
    }

    /**
     * Zeroes the bar and hides both the determinate and indeterminate indicators. It then posts
     * RecalcFinisher, which runs after the current message on this handler's queue.
     */
    protected void resetProgress() {
        quicksheet.updateTitleAndStatus();
        quicksheet.setProgress(0);
        quicksheet.setProgressBarVisibility(false);
        quicksheet.setProgressBarIndeterminateVisibility(false);
        post(new RecalcFinisher(this));
    }

    protected void showReplaceAllComplete(int count) {
        // read before the bar closes: closing it leaves replace mode
        boolean replaceAll = quicksheet.gridController.getSearchController().isForward();
        quicksheet.searchPanel.finishSearch();
        if (replaceAll) {
            Toast.makeText(quicksheet, quicksheet.getString(R.string.dlg_replace_all_complete, count), 1).show();
        }
    }

    /**
     * Switches the title to the recalculation text and swaps the determinate bar for the
     * indeterminate spinner; resetProgress undoes this.
     */
    protected void showRecalculating() {
        quicksheet.setTitle(R.string.recalculation_string);
        quicksheet.setProgressBarIndeterminate(true);
        quicksheet.setProgressBarVisibility(false);
        quicksheet.setProgressBarIndeterminateVisibility(true);
    }

    protected void dismissSearchDialog() {
        quicksheet.searchPanel.finishSearch();
    }

    @Override
    public void handleMessage(Message msg) {
        // The activity gets the first chance at every message; a true result skips the switch
        // entirely.
        if (quicksheet.handleMessage(msg)) {
            return;
        }

        switch (msg.what) {
            // The menu is refreshed before the pending recalculation work starts.
            case 3:
                quicksheet.menuManager.refresh();
                processPendingWork();
                return;
                
            // Codes 9 and 10 take the same path to the grid controller.
            case 9:
            case 10:
                dispatchUiMessage(msg);
                return;
                
            case 21:
                showSearchComplete(msg.arg1);
                return;
                
            case 73:
                sendSelection(msg.getData().getString("selected"));
                return;
                
            case 86:
                setIndeterminateVisible(true);
                return;
                
            case 87:
                setIndeterminateVisible(false);
                return;
                
            // sheetChanged is set after the attempt whatever changeSheet returns.
            case 18:
                changeSheet(msg.arg1);
                quicksheet.sheetChanged = true;
                return;
                
            case 56:
                resetProgress();
                return;
                
            case 78:
                showReplaceAllComplete(msg.arg1);
                return;
                
            // Codes 79, 19 and 22 do nothing when no search panel exists.
            case 79:
                if (quicksheet.searchPanel != null) {
                    quicksheet.searchPanel.hideWindowProgress();
                }
                return;
                
            case 80:
                quicksheet.searchPanel.setReplaceEnabled(msg.arg1);
                return;
                
            case 89:
                dismissSearchDialog();
                return;
                
            case 19:
                if (quicksheet.searchPanel != null) {
                    quicksheet.searchPanel.finishSearch();
                    quicksheet.gridController.getScrollManager().setHighlightedCells(null);
                }
                return;
                
            case 22:
                if (quicksheet.searchPanel != null) {
                    quicksheet.searchPanel.showSearchBar();
                }
                return;
                
            case 77:
                showRecalculating();
                return;
                
            // The progress message for arg1 is shown first, then the status holder is reset.
            case 35:
                quicksheet.showProgressMessage(msg.arg1);
                quicksheet.getStatusHolder().reset();
                return;
                
            case 36:
                Quicksheet.reloadGrid(quicksheet);
                return;
                
            case 93:
                Log2.debug("case UINotifyInterface.STATE_SHARED_STRINGS_PARSING_COMPLETED:");
                return;
                
            case 94:
                Log2.debug("case UINotifyInterface.STATE_CELL_STYLES_PARSING_COMPLETED:");
                return;
                
            case 95:
                Log2.debug("case UINotifyInterface.STATE_DRAWINGS_PARSING_COMPLETED:");
                return;

            // Memory is released first, the workbook call runs only when a workbook exists, and
            // the dialog comes last.
            case 16:
				Log2.verbose("TESTPOINT: STATE_DIALOG_OOM");
				MemoryReleaser.instance.release();
				if (quicksheet.workbookManager.getWorkbook() != null) {
					((org.apache.poi.xssf.usermodel.s) quicksheet.workbookManager.getWorkbook()).j();
				}
				quicksheet.showOutOfMemoryDialog();
				return;

            case 53:
                quicksheet.showUnsupportedFormatDialog();
                return;

            case 54:
                quicksheet.showOutOfMemoryDialogCancelable();
                return;

            case 14:
                quicksheet.finish();
                return;

			// Reloads from the activity's document file; an IOException is only printed, and no
			// dialog is shown.
			case 96:
				try {
					quicksheet.loadDocument(quicksheet.getDocumentFile());
				} catch (IOException e) {
					e.printStackTrace();
				}
				return;

            // Codes 15 and 98 both end in the cannot-open dialog.
            case 15:
            case 98:
				Log2.verbose("TESTPOINT: Failed to load workbook");
				quicksheet.showCannotOpenDialog();
                return;

            // After the message dialog, control falls into default, which returns.
            case 101:
                quicksheet.showMessageDialog(quicksheet.getString(R.string.error_no_memory_closing_app));
            default:
                return;
        }

    }
}
