/*
 * Runs the spreadsheet editor screen. onDocumentInit builds the sheet manager, grid controller,
 * formula bar, sheets bar, zoom controls and formula-builder pieces, then registers them as
 * listeners of one another. loadDocument chooses an xls or xlsx loader from the intent's MIME type
 * and hands the stream to the sheet manager. Later callbacks enable editing, set up autosave
 * replay, show the keyboard and log timings after the first draw. Adding, removing, renaming or
 * switching a sheet rebuilds the per-sheet menu items and the sheets bar labels before the switch
 * is posted to the handler. The undo container, sheet change dispatcher and clipboard controller
 * are process-wide, so onCreate, onResume and onDestroy rebind or reset them for this activity.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.google.android.apps.docs.quickoffice.EventContext;
import com.google.android.apps.docs.quickoffice.analytics.EventLabels;
import com.google.android.apps.docs.quickoffice.quicksheet.actions.SheetCommandAction;
import com.google.android.apps.docs.quickoffice.quicksheet.actions.FindAction;
import com.google.android.apps.docs.quickoffice.quicksheet.actions.PrintSheetAction;
import com.google.android.apps.docs.quickoffice.actions.PrintAction;
import com.google.android.apps.docs.quickoffice.quicksheet.actions.QuicksheetActionBase;
import com.qo.android.R;
import com.qo.android.dialogs.CancellableDialog;
import com.qo.android.filesystem.TempFileManager;
import com.qo.android.filesystem.FileUtils;
import com.qo.android.quickcommon.BaseDocumentActivity;
import com.qo.android.quickcommon.HudView;
import com.qo.android.quickcommon.QuickActionsCallback;
import com.qo.android.quickcommon.LoadHandler;
import com.qo.android.quickcommon.StreamWriter;
import com.qo.android.quickcommon.autosaverestore.impl.ActionReaderFactoryHolder;
import com.qo.android.quickcommon.autosaverestore.impl.AutoRestoreManagerHolder;
import com.qo.android.quickcommon.dialogs.ReplacePanel;
import com.qo.android.quickcommon.dialogs.ReplacePanelCallback;
import com.qo.android.quickcommon.search.SearchListener;
import com.qo.android.quickcommon.search.SearchBar;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.actions.ChartUiAction;
import com.qo.android.quicksheet.actions.InsertColumnUiAction;
import com.qo.android.quicksheet.actions.InsertLinkUiAction;
import com.qo.android.quicksheet.actions.InsertRowUiAction;
import com.qo.android.quicksheet.actions.InsertUiAction;
import com.qo.android.quicksheet.actions.QuickSheetsColorShortcutUiAction;
import com.qo.android.quicksheet.actions.QuickSheetsFontUiShortcutUiAction;
import com.qo.android.quicksheet.actions.QuicksheetsFormatUiAction;
import com.qo.android.quicksheet.actions.factory.SheetIActionReaderFactory;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsBorderPaletteListener;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsCellStateHelper;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsFontStateHelper;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsNumberFormatStateHelper;
import com.qo.android.quicksheet.autofill.AutofillHandler;
import com.qo.android.quicksheet.chart.factory.ChartFactoryProxy;
import com.qo.android.quicksheet.chart.strategy.ChartStrategyHolder;
import com.qo.android.quicksheet.chart.strategy.I3DChartsStrategy;
import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.dialogs.fxbuilder.FxBuilderDialog;
import com.qo.android.quicksheet.dialogs.fxbuilder.SymbolPanel;
import com.qo.android.quicksheet.dialogs.fxbuilder.SymbolPanelListener;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;
import com.qo.android.quicksheet.dialogs.menu.MenuItem2;
import com.qo.android.quicksheet.drawing.DrawingBounds;
import com.qo.android.quicksheet.listeners.OnClearListener;
import com.qo.android.quicksheet.listeners.OnSheetChangeListener;
import com.qo.android.quicksheet.listeners.OnSelectionListener;
import com.qo.android.quicksheet.recalc.FormulaUtils;
import com.qo.android.quicksheet.sheetsbar.RefreshListener;
import com.qo.android.quicksheet.sheetsbar.SheetsBar;
import com.qo.android.quicksheet.sheetsbar.SheetsBarController;
import com.qo.android.quicksheet.utils.FormulaHint;
import com.qo.android.quicksheet.utils.ExcelFunction;
import com.qo.android.quicksheet.utils.KeyShortcutHandler;
import com.qo.android.quicksheet.utils.KeyboardAwareLinearLayout;
import com.qo.android.quicksheet.utils.OnStateChangeListener;
import com.qo.android.testbot.VisibleViews;
import com.qo.android.utils.IoUtils;
import com.qo.android.utils.MemoryUtils;
import com.qo.logger.Log2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.xssf.usermodel.XPOISheet;
import org.apache.poi.xssf.usermodel.XPOITableData;

import unnamed.AccessibilityAnnouncer;
import unnamed.Action;
import unnamed.ActionContext;
import unnamed.ActionItem;
import unnamed.DeviceUtils;
import unnamed.FeatureFlags;
import unnamed.InsertRowIcons;
import unnamed.LoadTracker;
import unnamed.MenuEntry;
import unnamed.MenuModelBuilder;
import unnamed.MenuSetup;

/**
 * Main activity class
 */
public class Quicksheet extends BaseDocumentActivity
    implements ReplacePanelCallback, OnCompleteListener, ChartUiAction.OnChartSelectedListener,
        AmbientListener, SymbolPanelListener, StateListener, OnSheetChangeListener,
        SelectionListener2, RefreshListener, OnStateChangeListener
{
    /**
     * Static, so it is shared by every instance. recordStartTime sets it, and onComplete subtracts
     * it from the finish time to log the combined open and draw time.
     */
    private static long openStartMillis;

    /**
     * Stays null until onDocumentInit stores the application context, so getAppContext returns
     * null before that point.
     */
    private static Context appContext = null;

    /**
     * Heap in use (total minus free) when recordStartTime ran. onComplete subtracts it from the
     * heap in use after drawing and logs the difference in kilobytes.
     */
    private static long initialMemoryUsed;

    /**
     * Created in the constructor with this activity. onCreate registers it with the menu manager
     * under mode 0, next to the conditional menu model.
     */
    private final Action actionListener;

    View hostView;

    ViewGroup sheetsBarContainer;

    private FrameLayout sheetLayout;

    ImageButton fxLabelButton;

    LinearLayout fxContainer;

    private TextView formulaHintView;

    /**
     * Holds the find action. The find menu item calls perform on it, and onCreate adds its
     * createFind entry to the shared menu entries.
     */
    private FindAction fileActions;

    /**
     * Created in onDocumentInit only when FeatureFlags.hasSecondaryActions is set, so otherwise it
     * stays null. printDocument executes it, and onCreate passes it to createActions under the
     * same flag.
     */
    private PrintAction secondaryActions;

    SearchBar searchPanel;

    private com.qo.android.quickcommon.zoom.ZoomController genericZoomController;

    UndoRedoContainer undoRedoContainer;

    private FormulaInputHandler formulaHelper;

    /**
     * Built in onDocumentInit. On tablets, onBackPressed clears its busy state, when set, instead
     * of finishing the activity.
     */
    ProgressDialogController backHandler;

    ChartUiAction chartAction;

    private InsertUiAction insertAction;

    private QuicksheetsFontStateHelper fontStateHelper;

    QuicksheetGridController gridController;

    private ProgressTracker loadListener;

    /**
     * Optional, and null until setRecalcListener is called. notifyRecalcListener calls onDismiss
     * only when a listener is present.
     */
    DismissListener2 recalcListener;

    /**
     * Built in onDocumentInit for every device. enterFormulaMode shows it and exitFormulaMode
     * hides it, so both methods need onDocumentInit to have run.
     */
    private SymbolPanel formulaBuilder;

    /**
     * Created only by createFormulaBuilder, and only on tablets, so on phones it stays null. Most
     * callers check for null first.
     */
    FxBuilderDialog formulaBuilderPanel;

    /**
     * Null until onDocumentInit. getSelectedSheetIndex, getCurrentSheetName, isDocumentLoaded and
     * onRefreshRequested guard against that; most other methods assume it exists.
     */
    SheetManager workbookManager;

    /**
     * Its enabled flag gates the actions that change the sheet. switchSheet clears it,
     * updateEditControls sets it, and onOptionsItemSelected reads it. The load-completion callback
     * sets its modified flag, which isActionModified reports.
     */
    final StateFlags actionStateTracker;

    /** Not enabled from the key that starts a cell edit on the grid until that edit is committed or cancelled. */
    private final StateFlags editState;

    FormulaBarPresenter formulaBar;

    SheetsBar sheetsBar;

    private KeyboardAwareLinearLayout keyboardLayout;

    /**
     * Refreshable2 listeners held in insertion order. onCreate adds the undo container, and
     * removeRefreshListener drops the first equal entry.
     */
    final List<Refreshable2> listeners;

    private volatile boolean busy = false;

    /**
     * One entry per workbook sheet, in workbook order. addSheet, removeSheet and renameSheet
     * rebuild it. refreshSheetList and getCurrentSheetLabel read the labels, and both expect it to
     * have been built already.
     */
    MenuItem2[] sheetMenuItems;

    private View popupAnchor;

    private ImageButton fxApplyButton;

    private LinearLayout fxOuterContainer;

    /**
     * Reset to false by onDocumentReady. While it is true, getCurrentSheetLabel returns null, so
     * the title loses its " : sheet" suffix.
     */
    boolean editingActive;

    private LinearLayout formulaHintContainer;

    /**
     * Set in loadDocument when the autosave manager says the document should be restored. It later
     * suppresses the keyboard prompt at load completion and changes the xlsx step in onComplete.
     */
    private boolean restoredFromAutosave;

    /**
     * loadDocument compares the intent type against this exact string to pick the xls loader.
     * getMimeType returns it for the matching workbook class.
     */
    private static final String MIME_TYPE_EXCEL = "application/vnd.ms-excel";

    private static final String MIME_TYPE_EXCEL_2007 =
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /**
     * Constructor
     */
    public Quicksheet(){
        // Only non-view state is prepared here; views, controllers and the sheet manager stay null
        // until onDocumentInit.
        workbookManager = null;
        listeners       = new ArrayList<Refreshable2>();
        actionStateTracker = new StateFlags();
        editState = new StateFlags();
        // editState starts enabled, unlike actionStateTracker, which keeps its default until
        // updateEditControls or the load path sets it.
        editState.setEnabled(true);
        backHandler = null;
        formulaHelper = null;
        editingActive = false;
        restoredFromAutosave  = false;
        undoRedoContainer = null;
        actionListener = new FinishEditAction(this);
        // This handler is built with the activity. createLoadHandler returns a separate
        // QuicksheetHandler instance each time it is called.
        handler = new QuicksheetHandler(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static org.apache.poi.ss.util.b getSelectionRange(SheetManager workbookManager,
                                                             int selectionType){
        // Works on a copy, so the selection held by the sheet manager is never changed here. If
        // the cell formed from the copy's a() and b() values is not merged on the active sheet,
        // the copy is returned as is.
        org.apache.poi.ss.util.b range = workbookManager.getSelection().copy();
        if ( workbookManager.isMergedCell(
                        new org.apache.poi.ss.util.a(range.a(), range.b(),
                                     workbookManager.getActiveSheet()),
                        workbookManager.getActiveSheet()) ){
            // Selection types 3 and 4 keep the plain copy even when its first cell is merged.
            if(selectionType==3||selectionType==4){
                return range;
            }
            // The four merged-bound getters are all asked about the same cell. Example: if they
            // report rows 2 to 4 and columns 1 to 3, the result is built from (2, 1, 4, 3) on the
            // active sheet, whatever the original copy held.
            int firstRow = workbookManager.getMergedFirstRow(range.a(), range.b(),
                                    workbookManager.getActiveSheet());
            int lastRow = workbookManager.getMergedLastRow(range.a(), range.b(),
                                 workbookManager.getActiveSheet());
            int firstColumn = workbookManager.getMergedFirstColumn(range.a(), range.b(),
                                    workbookManager.getActiveSheet());
            int lastColumn = workbookManager.getMergedLastColumn(range.a(), range.b(),
                                 workbookManager.getActiveSheet());
            range = new org.apache.poi.ss.util.b(firstRow, firstColumn, lastRow, lastColumn,
                            workbookManager.getActiveSheet());
        }
        return range;
    }

    static void localizeSheetNames(Quicksheet quicksheet, org.apache.poi.ssf.p workbook) {
        // Phones skip this method entirely. On tablets the localized tab_sheet_name string is
        // always passed to the workbook.
        if (DeviceUtils.isTablet()) {
            workbook.c(quicksheet.getString(R.string.tab_sheet_name));
            // The per-sheet loop runs only for a writable document whose default locale language
            // is not English.
            if (quicksheet.document.isWritable() && !Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
                for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                    // Sheet index i is passed with the prefix followed by i + 1. Example: with
                    // three sheets, indexes 0, 1 and 2 get the prefix plus "1", "2" and "3".
                    workbook.a(i, workbook.getSheetNamePrefix() + (i + 1));
                }
            }
        }
    }

    // Copies the whole input stream into the output stream and closes both.
    static void copyStream(InputStream source, OutputStream target) throws IOException {
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        try {
            input = new BufferedInputStream(source);
            output = new BufferedOutputStream(target);
            // Copies in 4096-byte chunks. read returns -1 only at end of stream, and a short final
            // read writes just the bytes it returned.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } finally {
            // The finally block closes both streams even when a read or write throws. There is no
            // explicit flush, so the buffered output's last bytes reach the target only through
            // this close.
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(output);
        }
    }

    static MenuItem2[] createSelectedMenuItems(Quicksheet quicksheet, org.apache.poi.ssf.p workbook) {
        return quicksheet.createMenuItems(workbook, true);
    }

    private MenuItem2[] createMenuItems(org.apache.poi.ssf.p wBook, boolean selectCurrentSheet){
        MenuItem2[] menuItems;
        // The array length always equals the workbook's sheet count. An empty workbook yields an
        // empty array, so the sheets bar gets an empty name list.
        final int size = wBook.getNumberOfSheets();
        menuItems = new MenuItem2[size];
        for (int i = 0; i < size; i++) {
            if (DeviceUtils.isEditingEnabled()) {
                menuItems[i] = new MenuItem2(wBook.getSheetName(i), false);
            } else {
                menuItems[i] = new MenuItem2(wBook.getSheetName(i), false);
            }
            // Only the active sheet's item carries a position. Every other item is marked with -1
            // for both state and value.
            if (i == workbookManager.getActiveSheet()) {
                if (selectCurrentSheet) {
                    org.apache.poi.ssf.o sheet = workbookManager.getCurrentSheet();
                    // The sheet's active column becomes the item's state and its active row the
                    // item's value. The cast to short keeps only the low 16 bits of the column,
                    // and the same pair is passed on to setSelectedFormat.
                    short rgb = (short) sheet.getActiveColumn();
                    int index = sheet.getActiveRow();
                    menuItems[i].setState(rgb);
                    menuItems[i].setValue(index);
                    workbookManager.setSelectedFormat(index, rgb);
                }
            } else {
                menuItems[i].setState(-1);
                menuItems[i].setValue(-1);
            }
        }
        return menuItems;
    }

    final void syncFormulaText() {
        // Reads the text currently in the formula bar's view and sets it back as the presenter's
        // formula text, so the two agree. adjustForOrientation calls this in landscape when the
        // formula container is visible.
        gridController.scrollManager.formulaBar.setFormulaText(
                        gridController.scrollManager.formulaBar.getFormulaBar().getText().toString());
    }

    final void createFormulaBuilder() {
        // Phones never get the panel. On tablets each call builds a new panel and makes the fx
        // label button visible, since onDocumentInit starts that button INVISIBLE.
        if (DeviceUtils.isTablet()) {
            formulaBuilderPanel = new FxBuilderDialog(this, fxLabelButton);
            fxLabelButton.setVisibility(View.VISIBLE);
            // formulaHelper must already exist, because the panel keeps it as its item listener.
            // onDocumentInit therefore creates formulaHelper just before calling this method.
            formulaBuilderPanel.addItemListener(formulaHelper);
            formulaBuilderPanel.addSelectionListener(this);
        }
    }

    static MenuItem2[] createPlainMenuItems(Quicksheet quicksheet, org.apache.poi.ssf.p workbook) {
        return quicksheet.createMenuItems(workbook, false);
    }

    static void initSheetsBar(Quicksheet quicksheet) {
        // Needs sheetMenuItems to be built, because refreshSheetList iterates it. The bar then
        // reports refreshes to this activity and sheet operations to a SheetOperationListener.
        quicksheet.refreshSheetList(quicksheet.getSelectedSheetIndex());
        quicksheet.sheetsBar.addRefreshListener(quicksheet);
        quicksheet.sheetsBar.addListener(new SheetOperationListener(quicksheet));
    }

    static void notifyRecalcListener(Quicksheet quicksheet) {
        if (quicksheet.recalcListener != null) {
            quicksheet.recalcListener.onDismiss();
        }
    }

    // Switches to the given sheet on a worker thread; failures are reported to the handler.
    static void switchSheet(Quicksheet quicksheet, int sheetIndex) {
        Message message = new Message();
        message.what = -1;
        try {
            // ready is cleared before any work starts, and the calculator obtained from the
            // workbook gets its a_3 call when one exists.
            quicksheet.workbookManager.ready = false;
            org.apache.poi.ssf.e sheetData = quicksheet.gridController.getDocumentController().getWorkbook().getCalculator();
            if (sheetData != null) {
                sheetData.a_3();
            }
            // Sheet-changing actions stay disabled while the switch runs. The row header caches
            // are then dropped so the new sheet is not drawn with the old sheet's data.
            quicksheet.actionStateTracker.setEnabled(false);
            quicksheet.clearDrawerCaches();
            StringBuffer errors = new StringBuffer("");
            Message resultMessage = new Message();
            resultMessage.what = -1;
            // The preparation task is queued through the grid controller, while the switch itself
            // runs on a new thread and gets its own resultMessage.
            quicksheet.gridController.post(new PrepareSheetSwitchTask(quicksheet));
            new Thread(new SheetSwitchRunnable(quicksheet, sheetIndex, resultMessage)).start();
            if (errors.length() > 0) {
                throw new IOException(errors.toString());
            }
        } catch (Throwable error) {
            // Any failure while starting the switch clears the undo stacks. The handler
            // then gets 16 for OutOfMemoryError and 15 for every other error.
            UndoRedoContainer.getInstance().clear();
            Log2.error("Can't change sheet: ", error);
            if (error instanceof OutOfMemoryError) {
                message.what = 16;
            } else {
                message.what = 15;
            }
        } finally {
            // Only the catch block changes message.what. On the normal path it stays -1 and
            // nothing is sent from here.
            if (quicksheet.handler != null && message.what != -1) {
                quicksheet.handler.sendMessage(message);
            }
        }
    }

    final String getCurrentSheetLabel() {
        MenuItem2[] items = this.sheetMenuItems;
        String label = null;
        // Returns null before the menu items exist, while editing is active, or when the index is
        // out of range (for example -1 when there is no sheet manager).
        if (items != null && !isEditingActive()) {
            int index = getSelectedSheetIndex();
            if (index >= 0 && index < this.sheetMenuItems.length) {
                label = this.sheetMenuItems[index].getLabel();
            }
        }
        return label;
    }

    static void resetChartStrategy(Quicksheet quicksheet) {
        if (quicksheet.chartAction != null) {
            // Does nothing until onCreate has built the chart action. It then resets the chart
            // action to the strategy selected for -1 and refreshes the menu so the chart entries
            // match.
            I3DChartsStrategy strategy = ChartStrategyHolder.selector.selectStrategy(-1);
            quicksheet.chartAction.setStrategy(strategy);
            quicksheet.menuManager.refresh();
        }
    }

    static void reloadGrid(Quicksheet quicksheet) {
        // The view is reset right away, but the sheet refresh runs later as a task posted to the
        // grid controller.
        quicksheet.gridController.resetView();
        quicksheet.gridController.post(new SheetRefreshRunnable(quicksheet));
    }

    static void showNoOccurrenceFound(Quicksheet quicksheet) {
        // The literal 1 is Toast.LENGTH_LONG.
        Toast.makeText(quicksheet, R.string.dlg_no_occurrence_found, 1).show();
    }

    final void refreshSheetList(int visibleSheetIndex) {
        final List<String> names = new LinkedList<String>();
        for (MenuItem2 sheetMenuItem : sheetMenuItems) {
            names.add(sheetMenuItem.getLabel());
        }
        // The labels keep menu-item order. visibleSheetIndex chooses which tab the bar marks.
        sheetsBar.setSheets(names, visibleSheetIndex);
    }

    final void setSheetBarVisible(final int showSheetBar) {
        gridController.post(new SetVisibilityTask(this, showSheetBar));
        // The formula containers always take the opposite state to the sheets bar. VISIBLE for the
        // bar makes them GONE and hides the hint; GONE or INVISIBLE makes them VISIBLE. Example:
        // hideChrome passes GONE, so the formula row appears.
        final int partVisibility = (showSheetBar == View.VISIBLE)
                        ? View.GONE : View.VISIBLE;
        fxContainer.setVisibility(partVisibility);
        fxOuterContainer.setVisibility(partVisibility);

        if (partVisibility == View.GONE) {
            hideFormulaHint();
        }
    }

    final void scrollToKeyboardArea(int keyboardHeight) {
        final int activeRow = workbookManager.getActiveRow();
        // Takes the start of the row below the active row and subtracts the scroll manager's
        // height.
        int rowOffsetInPixels = workbookManager.getRowStart(activeRow + 1);
        rowOffsetInPixels -= gridController.getScrollManager().getHeight();
        int visibleHeight = gridController.getScrollManager().getContentHeight();
        // The space left above the keyboard is the content height minus the keyboard height.
        int offeset = visibleHeight - keyboardHeight;

        if (workbookManager.getCurrentSheet() != null) {
            final boolean isParametrizedDrawn = workbookManager.getCurrentSheet().getFreezePane() != null;

            // Adjusts only when the sheet has no frozen pane; otherwise the scroll position is
            // left alone.
            if (!isParametrizedDrawn || workbookManager.getCurrentSheet().getFreezePane() == null) {

                // Scrolls only when the row edge passes the space above the keyboard, with a
                // 10-pixel margin. Example: row start 900, height 100, content 1000, keyboard 400:
                // 800 exceeds 600, so it scrolls down by 210.
                if (rowOffsetInPixels > offeset) {
                    gridController.getScrollManager().scrollBy(0, rowOffsetInPixels -
                                    offeset + 10);
                }

                // scrollToCell runs after the pixel adjustment even when no adjustment was needed,
                // so the active cell is always brought into view on unfrozen sheets.
                gridController.scrollManager.scrollToCell(activeRow, workbookManager.getActiveColumn());
            }
        }
    }

    static boolean isTestMode() {
        return false;
    }

    private boolean isSearchActive() {
        return gridController.getSearchController().isSearchMode();
    }

    @Override
    public void clearAutoRestoreState() {
        super.clearAutoRestoreState();
        // After the parent clears the autosave state, onDocumentReady resets editingActive and
        // shows the formula container, and the grid is then redrawn.
        onDocumentReady();
        gridController.requestRedraw();
    }

    @Override
    public void onBeforeLoad() {
        super.onBeforeLoad();
        // Freeze-pane updates stay off from before loading until onAfterLoad turns them back on.
        gridController.getFreezePaneController().disableUpdates();
    }

    @Override
    public void onAfterLoad(){
        super.onAfterLoad();
        // Updates resume after loading, then the grid is redrawn and the title, formula button and
        // menu are refreshed.
        gridController.getFreezePaneController().enableUpdates();
        gridController.requestRedraw();
        updateTitleAndStatus();
    }

    @Override
    public void onDocumentLoaded() {
        // Tears down the session: clears autosave data when that feature is enabled, empties the
        // state registry, detaches this activity from the shared sheet change dispatcher and
        // resets the temporary files.
        if (isAutoRestoreEnabled()) {
            AutoRestoreManagerHolder.manager.clear();
        }
        StateRegistry.INSTANCE.clear();
        SheetChangeDispatcherHolder.dispatcher.removeListener(this);
        org.apache.poi.hssf.usermodel.f.a().a();

        TempFileManager.resetTempFiles();

        // super.finish reaches the parent's finish directly, so the unsaved-changes branch of this
        // class's finish is not entered again. finish calls this method when there are no unsaved
        // changes.
        super.finish();
    }

    @Override
    public void onDocumentReady(){
        super.onDocumentReady();
        editingActive = false;
        fxContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void printDocument() {
        // The analytics event is sent before the action runs. The action exists only when the
        // secondary-actions flag was set in onDocumentInit.
        analyticsTracker.sendEvent(getEventContext(), EventLabels.LABEL_PRINT);

        secondaryActions.execute();
    }

    @Override
    public void onDocumentReopened() {
        // A reopened document drops its autosave data only when autosave restore is enabled.
        if (isAutoRestoreEnabled()) {
            AutoRestoreManagerHolder.manager.clear();
        }
    }

    public void finishSearch() {
        searchPanel.finishSearch();
    }

    public void startSearch() {
        searchPanel.startSearch();
    }

    public void requestFindDialog() {
        Message message = new Message();
        // The handler handles message 22; nothing else is done here.
        message.what = 22;
        handler.sendMessage(message);
    }

    public void refreshSheetView() {
        // The formula UI is closed only when the formula bar text is valid. An invalid formula
        // leaves the editor open, and validateFormula has already shown its dialog and moved the
        // cursor.
        if (validateFormula()) {
            hideFormulaHint();
            getFormulaBar().hideKeyboard();
            formulaBar.resetSelection();
            if (formulaBuilder != null) {
                exitFormulaMode();
            }
            // formulaBuilderPanel is only created on tablets.
            if (formulaBuilderPanel != null) {
                formulaBuilderPanel.dismiss();
                formulaBuilderPanel.setBusy(false);
            }
            gridController.getScrollManager().dismissEditor();
            gridController.onSelectionAltered();
        }

        // Runs whether or not the formula was valid. The document controller takes the sheet
        // manager's selection, and the selection handles are refreshed.
        gridController.getDocumentController().updateSelection(workbookManager.getSelection());

        gridController.getCurrentSelection().getHandles().refresh();

        // The position comes from the document controller's selection, so the sheet's active cell
        // follows the selection that was just synced.
        org.apache.poi.ss.util.b r = gridController.getDocumentController().getSelection();
        org.apache.poi.ss.util.a pos = new org.apache.poi.ss.util.a(r.a(),
                        (r.b()), r.g());
        // (the sheet's active cell only: SheetManager.setActiveCell would shrink a range to it)
        workbookManager.getWorkbook().b().d(pos.a());
        workbookManager.getWorkbook().b().setActiveColumn(pos.b());
        gridController.getScrollManager().scrollToCell(pos.a(), pos.b());
        // Headers are reset after the scroll so they match the new position, and a single redraw
        // follows.
        gridController.getScrollManager().resetHeaders();
        gridController.requestRedraw();
    }

    @Override
    public void onRefresh() {
        // Only editable sessions have a formula builder or hint to close.
        if (DeviceUtils.isEditingEnabled()) {
            dismissFormulaBuilder();
            hideFormulaHint();
        }
    }

    public void showColumnInsertDeleteError() {
        Toast.makeText(getApplicationContext(), R.string.qs_cannot_insert_delete_column,
                        1).show();
    }

    public void resetSheetView() {
        // Closes the menus and the selection menu and shows the formula row through hideChrome
        // before InsertMenuDialog resets the sheet.
        menuManager.dismissMenus();
        hideChrome();
        if (gridController != null) {
            gridController.getCurrentSelection().dismissMenu();
        }
        InsertMenuDialog.resetSheet(workbookManager, gridController);
    }

    public void resetWorkbookState() {
        // Drops the sheet manager's cell cache before the grid controller resets, so the reset
        // does not reuse stale cells.
        workbookManager.clearCellCache();
        gridController.onResetSheet();
    }

    public void showUnsupportedSheetDialog() {
        // The dialog is locked before it is shown; MenuCompletionListener handles its completion.
        final CancellableDialog dialog = CancellableDialog.create(this,
                        getString(R.string.sheet_type_not_supported), new MenuCompletionListener(this));
        dialog.lock();
        dialog.show();
    }

    public int getFxContainerHeight() {
        // Returns 0 before onDocumentInit finds the container.
        if (fxContainer == null) {
            return 0;
        }
        return fxContainer.getHeight();
    }

    public ActionContext getActionContext() {
        // The menu manager also serves as the action context.
        return menuManager;
    }

    @Override
    public Bitmap renderThumbnail(Rect cropRect) {
        // Returns null when the grid controller or its view is missing, instead of failing.
        if(getGridController()==null || getGridController().getGridView()==null){
            return null;
        }
        return getGridController().getGridView().createScreenshot(cropRect);
    }

    public View getGridView(){
        return gridController.getGridView();
    }

    public FrameLayout getSheetLayout() {
        return this.sheetLayout;
    }

    public ImageButton getFxLabelButton() {
        return fxLabelButton;
    }

    public StateFlags getEditState() {
        return editState;
    }

    public LinearLayout getFxContainer() {
        return fxContainer;
    }

    /** Shown with the formula containers when the sheets bar hides: the bar is open for editing. */
    public LinearLayout getBarLayout() {
        return fxOuterContainer;
    }

    @Override
    public EventContext getEventContext() {
        return EventContext.QUICKSHEET;
    }

    @Override
    public StreamWriter createSaveAction() {
        return new SheetStreamWriter(this);
    }

    @Override
    protected LoadHandler createLoadHandler() {
        return new QuicksheetHandler(this);
    }

    public SearchBar getSearchPanel() {
        return searchPanel;
    }

    public SearchListener getSearchListener() {
        return gridController.getSearchController();
    }

    public com.qo.android.quickcommon.zoom.ZoomController getZoomController() {
        return genericZoomController;
    }

    public QuicksheetGridController getGridController() {
        return gridController;
    }

    public SymbolPanel getFormulaBuilder() {
        return formulaBuilder;
    }

    public FxBuilderDialog getFormulaBuilderPanel() {
        return formulaBuilderPanel;
    }

    public FormulaBarPresenter getFormulaBar() {
        return formulaBar;
    }

    public SheetsBar getSheetsBar() {
        return sheetsBar;
    }

    @Override
    public String getDocumentTitle() {
        // Appends the sheet label after " : ". Example: title "Budget" and label "Q1" give "Budget
        // : Q1"; a null or empty label leaves the title unchanged.
        String documentTitle = super.getDocumentTitle();
        final String sheetTitle = getCurrentSheetLabel();
        if (sheetTitle != null && sheetTitle.length() > 0) {
            documentTitle += (" : " + sheetTitle);
        }
        return documentTitle;
    }

    @Override
    public void initActionMenu() {
        actionMenuDialogs = new InsertMenuDialog(this);
    }

    public void renameSheet(int sheetIndex, String name, CompletionListener callback) {
        // Nothing happens without a sheet manager or workbook, and the callback is then never
        // called.
        if (workbookManager != null) {
            org.apache.poi.ssf.p workbook = workbookManager.getWorkbook();
            if (workbook != null) {
                // The old name is read before the workbook call that passes the new name, so
                // ReplaceAllTask receives the name as it was.
                String oldName = workbook.getSheetName(sheetIndex);
                workbook.a(sheetIndex, name);
                // The menu items are rebuilt with the active sheet's position, and the sheets bar
                // keeps the active sheet as its visible tab.
                sheetMenuItems = createMenuItems(workbookManager.getWorkbook(), true);
                List<String> names = new LinkedList<String>();
                for (MenuItem2 tmpItem : sheetMenuItems) {
                    names.add(tmpItem.getLabel());
                }
                sheetsBar.setSheets(names, workbookManager.getActiveSheet());
                updateTitleAndStatus();
                // ReplaceAllTask is started with execute, so the callback hears about it later,
                // not from this method.
                new ReplaceAllTask(this, workbook.a(sheetIndex), oldName, callback).execute(new Void[0]);
            }
        }
    }

    @Override
    public void onPanelShown(ReplacePanel panel) {
        // One array holds the panel's screen position first and is then reused for the grid's
        // position.
        int[] location = new int[2];
        panel.getPanelView().getLocationOnScreen(location);
        int panelTop = location[1];
        View view = findViewById(R.id.sheetGridLayout);
        if (view != null) {
            view.getLocationOnScreen(location);
            // The grid is padded by the panel's height only when the panel's top is at or below
            // the grid's top. Example: panel at y=300 and grid at y=250 pads it; panel at y=200
            // leaves it. onPanelHidden removes the padding.
            if (panelTop >= location[1]) {
                view.setPadding(0, panel.getPanelView().getHeight(), 0, 0);
                // When the freeze-pane layout is showing, it gets the same top indent so the
                // frozen rows stay aligned with the padded grid.
                if (gridController.getFreezePaneController().isLayoutShown()) {
                    gridController.getFreezePaneController().setTopIndent(panel.getPanelView().getHeight());
                }
            }
        }
    }

    public void setSearchPanel(SearchBar search) {
        this.searchPanel = search;
    }

    public void setRecalcListener(DismissListener2 listener) {
        this.recalcListener = listener;
    }

    public void addRefreshListener(Refreshable2 listener) {
        listeners.add(listener);
    }

    public void addSheetsBarListener(OnSelectionListener listener) {
        // Ignored before onDocumentInit creates the sheets bar.
        if (sheetsBar != null) {
            sheetsBar.addListener(listener);
        }
    }

    public void showFormulaHint(FormulaHint hint) {
        // Nothing is shown when the layout has no hint container.
        if (formulaHintContainer != null) {
            formulaHintContainer.setVisibility(View.VISIBLE);
            SpannableString text = new SpannableString(hint.getText());
            formulaHintView.setText(text);
        }
    }

    @Override
    public void loadDocument(File file) throws IOException {
        // Opening the file can throw IOException, which propagates to the caller; the stream
        // overload handles the rest.
        loadDocument(new FileInputStream(file));
    }

    /**
     * The restore check is scheduled before loading starts (it offers the kept edits, or records
     * the file as the new baseline), and restoredFromAutosave then suppresses the keyboard prompt
     * and the xlsx workbook refresh later on.
     */
    @Override
    public void loadDocument(InputStream stream) {
        if (isAutoRestoreEnabled()) {
            // The document is recorded before shouldRestore is asked. The restore task is posted
            // either way, whenever autosave restore is enabled.
            AutoRestoreManagerHolder.manager.recordDocument(document);
            if (AutoRestoreManagerHolder.manager.shouldRestore(document)) {
                restoredFromAutosave = true;
            }
            runRestore();
        }
        loadListener = new ProgressTracker(this);
        WorkbookLoader loader;
        InputStream input;
        // Only an intent type exactly equal to the xls MIME string takes the xls path. Any other
        // type, xlsx included, goes to the xlsx loader and streams directly.
        if (getIntent().getType().equals(MIME_TYPE_EXCEL)) {
            loader = new XlsLoader();
            org.apache.poi.hssf.record.formula.function.d.a(true);
            try {
                // xls input is first copied into a temporary file named with "xls_tmp_buffer". An
                // IOException there becomes a StorageException that carries the cause.
                input = FileUtils.toFileInputStream(stream, "xls_tmp_buffer");
            } catch (IOException e) {
                throw new org.apache.poi.util.exceptions.StorageException("Cannot buffer the document", e);
            }
        } else {
            loader = new XlsxLoader();
            org.apache.poi.hssf.record.formula.function.d.a(false);
            input = stream;
        }
        // The loader receives the progress tracker, the document path and whether the document is
        // writable. refreshState, resetView and refresh then run in that order.
        workbookManager.loadWorkbook(input, loadListener, loader, document.getUri().getPath(), document.isWritable());
        workbookManager.refreshState();
        gridController.resetView();
        workbookManager.refresh();
        // DocumentLoadedTask is queued through the grid controller, so it runs after this method
        // returns.
        gridController.post(new DocumentLoadedTask(this));
    }

    @Override
    public void saveDocument(OutputStream stream) {
        workbookManager.getWorkbook().a(stream);
    }

    /**
     * The hint is cleared for every range selection, but the action button follows the selection
     * only when the fx button exists and the sheet is editable.
     */
    @Override
    public void onRangeSelected(org.apache.poi.ss.util.b range) {
        // The hint-clearing task is posted for every range. The selection state task is posted
        // only when the fx button exists and editing is enabled.
        gridController.post(new ClearFormulaHintTask(this));
        if (fxLabelButton != null) {
            if (DeviceUtils.isEditingEnabled()) {
                gridController.post(new SelectionStateRunnable(this, range));
            }
        }
    }

    @Override
    public void onStateChanged(boolean formulaMode,
                               int keyboardHeight) {
        // Entering formula mode shows the apply button, marks the tablet panel busy, scrolls the
        // active row clear of the keyboard and disables both the fx button and the sheet actions.
        if (formulaMode == true) {
            fxApplyButton.setVisibility(View.VISIBLE);
            if (formulaBuilderPanel != null) {
                formulaBuilderPanel.setBusy(true);
            }
            scrollToKeyboardArea(keyboardHeight);
            updateEditControls(false, false);
        } else {
            // Leaving formula mode re-enables the actions, and the fx button too unless a search
            // is active.
            updateEditControls((!isSearchActive()) , true);
        }
        // The apply button is hidden only when formula mode is off and the grid is not in edit
        // mode. A live cell edit keeps it showing.
        if ((!formulaMode) && !gridController.isInEditMode()) {
            fxApplyButton.setVisibility(View.GONE);
            if (formulaBuilderPanel != null) {
                formulaBuilderPanel.setBusy(false);
            }
        }
        if (gridController != null) {
            gridController.notifyStateListeners();
            gridController.requestRedraw();
        }
    }

    @Override
    public boolean supportsHardwareAcceleration() {
        return false;
    }

    public boolean isUnsupportedChart(int chartType) {
        int selectedChartType = chartType;
        // When a drawing is active and a chart is found for its anchor row on the active sheet,
        // that chart's c() value replaces the requested type for the check.
        if (gridController.getDrawingController().isActive()) {
            DrawingBounds drawingBounds = gridController.getDrawingController().getShape();
            if (drawingBounds != null) {
                org.apache.poi.ssf.chart.g chartContainer =
                        gridController.getDocumentController().getChartManager()
                                        .findChartById(gridController.getDocumentController().getActiveSheet(),
                                                        drawingBounds.getAnchorRow());
                if (chartContainer != null) {
                    selectedChartType = chartContainer.c();
                }
            }
        }
        // The check fails if either type is unsupported. Example: a supported requested type is
        // still refused when the selected chart's own type is unsupported. A toast explains, and
        // applyUndoableAction then stops.
        if (ChartFactoryProxy.isUnsupportedType(selectedChartType)
                || ChartFactoryProxy.isUnsupportedType(chartType)) {
            Toast.makeText(this, "This action is not supported for the selected chart type",
                            1).show();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        // Message 38 first clears and saves the autosave state, then the parent handles it like
        // any other message.
        if (message.what == 38) {
            clearAndSaveAutoRestore();
        }
        return super.handleMessage(message);
    }

    public void showRenderError() {
        // SheetRefreshListener handles the dialog's completion.
        final CancellableDialog dialog = CancellableDialog.create(this,
                                getString(R.string.unable_render_graphics_warning),
                                new SheetRefreshListener(this));
        Log2.verbose("TESTPOINT: Unable to render graphics due to insufficient memory");
        dialog.show();
    }

    /** The cells, rows and columns follow a new zoom: their offsets are scaled, and the grid is laid out again. */
    void refreshZoom() {
        workbookManager.onZoomChanged();
        gridController.resetView();
    }

    public void clearDrawerCaches() {
        // Each link, from controller to grid view to row header view, is checked for null, so this
        // can be called before initialization or during teardown.
        if (gridController != null) {
            QSSheetGridView sheetGridView = gridController.getGridView();
            if (sheetGridView != null) {
                SheetDrawer drawer = sheetGridView.getRowHeaderView();
                if (drawer != null) {
                    drawer.clearCaches();
                }
            }
        }
    }

    public void enterFormulaMode() {
        // Requires formulaBuilder, which onDocumentInit creates. The grid switches to formula
        // selection and enters edit mode after the symbol panel and apply button are shown.
        setFxChecked(true);
        formulaBuilder.show();
        fxApplyButton.setVisibility(View.VISIBLE);
        gridController.switchToFxSelection();
        gridController.setEditMode(true);
    }

    public void hideFormulaHint() {
        if (formulaHintContainer != null) {
            formulaHintContainer.setVisibility(View.GONE);
        }
    }

    public void exitFormulaMode() {
        formulaBuilder.hide();
        // Resets formulaHelper along with hiding the panel, so its state does not carry over into
        // the next formula.
        formulaHelper.reset();
        fxApplyButton.setVisibility(View.GONE);
        setFxChecked(false);
        gridController.setEditMode(false);
    }

    public void closeFormulaBuilder() {
        // Phones skip this. On tablets the panel must exist, since it is dismissed here without a
        // null check, and the formula bar then shows the scroll manager's cell text.
        if (DeviceUtils.isTablet()) {
            formulaBuilderPanel.dismiss();
            exitFormulaMode();
            formulaBar.setDisplayText((CharSequence) gridController.getScrollManager().getCellText());
            hideFormulaHint();
        }
    }

    public void updateFormulaMode() {
        boolean formulaModeButtonEnabled = false;
        // The fx button is enabled only when no action mode is active and no search is running.
        // The sheet actions are always enabled here.
        if (menuManager.getActionMode() == null
                && !isSearchActive()) {
            formulaModeButtonEnabled = true;
        }
        updateEditControls(formulaModeButtonEnabled, true);
    }

    public void dismissFormulaBuilder() {
        // isFormulaBuilderVisible returns false on phones, so this does nothing there.
        if (isFormulaBuilderVisible()) {
            formulaBuilderPanel.dismiss();
        }
    }

    public void clearFormulaHint() {
        hideFormulaHint();
    }

    public void refreshMenu() {
        menuManager.refresh();
    }

    protected void runRestore() {
        // The restore task is queued through the grid controller instead of running inside
        // loadDocument.
        gridController.post(new AutoRestoreTask(this));
    }

    public void hideChrome() {
        // Mode 0 is the mode the conditional menu model and FinishEditAction were registered
        // under. Hiding the sheets bar makes setSheetBarVisible show the formula row.
        menuManager.setMode(0);
        setSheetBarVisible(View.GONE);
        getFxApplyButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void onAmbient() {
        // Acts only when no cell edit is running and the apply button is still visible, so it
        // closes a formula state left behind.
        if (!gridController.isInEditMode() && (fxApplyButton.getVisibility() == View.VISIBLE)) {
            refreshSheetView();
            getFormulaBar().hideKeyboard();
        }
    }

    public void resetToSheetMode(){
        hideChrome();
        getFormulaBar().resetSelection();
        getFormulaBuilderPanel().setBusy(true);
    }

    public int getSelectedSheetIndex() {
        // Returns -1 before onDocumentInit creates the sheet manager.
        if (workbookManager == null) {
            return -1;
        }

        return workbookManager.getActiveSheet();
    }

    public ImageButton getFxApplyButton(){
        return fxApplyButton;
    }

    @Override
    public void onPanelHidden() {
        // Removes the top padding that onPanelShown added and clears the matching freeze-pane
        // indent.
        findViewById(R.id.sheetGridLayout).setPadding(0, 0, 0, 0);

        if (gridController.getFreezePaneController().isLayoutShown()) {
            gridController.getFreezePaneController().setTopIndent(0);
        }
    }

    public void removeRefreshListener(Refreshable2 listener) {
        listeners.remove(listener);
    }

    public void addSheet(boolean newSheetAtDead) {
        boolean formulaIsValid = true;
        hideFormulaHint();
        // When the tablet panel exists and newSheetAtDead is false, the pending formula is
        // validated; an invalid one prevents the sheet from being added. A valid one is committed
        // before the panel is dismissed.
        if ((formulaBuilderPanel != null) && !newSheetAtDead) {
            formulaIsValid = validateFormula();
            if (formulaIsValid) {
                formulaBuilderPanel.dismiss();
                gridController.getSheetState().onCommit(null);
                if (formulaBuilder != null) {
                    exitFormulaMode();
                }

            }
        }
        if (formulaIsValid) {
            org.apache.poi.ssf.p wbook = workbookManager.getWorkbook();
            // The new sheet is created, and the document controller is suspended, before the menu
            // items are rebuilt. The rebuild still records the position of the sheet that was
            // active before the switch.
            wbook.createSheet();
            gridController.getDocumentController().suspend();
            sheetMenuItems = createMenuItems(workbookManager.getWorkbook(), true);
            List<String> names = new LinkedList<String>();
            for (MenuItem2 tmpItem : sheetMenuItems) {
                names.add(tmpItem.getLabel());
            }
            {
                // Switches to the last index, which is the new sheet. Example: with three sheets,
                // the new one is index 3, the count becomes 4 and the switch targets index 3.
                workbookManager.switchSheet(workbookManager.getWorkbook()
                                .getNumberOfSheets() - 1);
                workbookManager.applyRowStore(workbookManager.getCurrentSheet());
            }
            sheetsBar.setSheets(names, workbookManager.getActiveSheet());
            // After the sheet manager switches directly, changeSheetAsync posts the same index so
            // the full sheet change runs later through the handler.
            changeSheetAsync(workbookManager.getWorkbook().getNumberOfSheets() - 1);
        }
        Log2.verbose("TESTPOINT: sheet added");
    }

    /**
     * Returns the current sheet name
     * @return Current sheet name
     */
    public String getCurrentSheetName() {
        String sheetName = null;

        // Returns null when there is no sheet manager or no workbook yet.
        if(workbookManager != null) {
            org.apache.poi.ssf.p workBook = workbookManager.getWorkbook();

            if (workBook != null) {
                sheetName = workBook.getSheetName(workbookManager.getActiveSheet());
            }
        }

        return sheetName;
    }

    @Override
    public void recordStartTime() {
        final long startMillis = System.currentTimeMillis();

        // Remember when the file opening started. So we can compute the
        // total file opening time
        openStartMillis = startMillis;
        // Memory is measured as total heap minus free heap. onComplete repeats the same measure
        // after drawing.
        initialMemoryUsed = Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory();

        Log2.verbose("TESTPOINT: QS_STARTED");
    }

    public void sendSelectionDelayed(String sel) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putString("selected", sel);
        message.setData(data);
        message.what = 73;
        // Message 73 carries the text under "selected" and is delivered after 400 ms.
        handler.sendMessageDelayed(message, 800 / 2);
    }

    public void setFxChecked(boolean checked) {
        // Only the fx button's background and icon change here; formula mode itself is entered and
        // left elsewhere.
        if (checked) {
            fxLabelButton.setBackgroundResource(R.drawable.fx_background_checked_gradient);
            fxLabelButton.setImageResource(R.drawable.btn_fx_checked);
        } else {
            fxLabelButton.setBackgroundResource(R.drawable.btn_fx_background);
            fxLabelButton.setImageResource(R.drawable.btn_fx);
        }
    }

    @Override
    public void onIndexSelected(int index) {
        menuManager.refresh();
    }

    public String getMimeType() {
        org.apache.poi.ssf.p workbook = gridController.getDocumentController().getWorkbook();
        // Chooses one of the two MIME constants from the workbook's class. Any other class, or a
        // null workbook (which fails both instanceof checks), throws RuntimeException with the
        // intent's data URI.
        if (workbook instanceof org.apache.poi.hssf.usermodel.N) {
            //  xls mime type
            return MIME_TYPE_EXCEL;
        } else if (workbook instanceof org.apache.poi.xssf.usermodel.s) {
            //  xlsx mime type
            return MIME_TYPE_EXCEL_2007;
        } else {
            throw new RuntimeException(
                    "Unexpected type (mime-type: " + getIntent().getData()
                            + ")");
        }
    }

    @Override
    public void onLoadFailed() {
        Message message = new Message();
        message.what = -1;
        // Message 36 is what the handler receives for a failed load.
        message.what = 36;

        handler.sendMessage(message);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Formula mode is left whenever the visibility callback reports hidden.
        if (!visible) {
            exitFormulaMode();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is offered to the menu manager first. If the menu
        // manager handles it, the event is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                        && menuManager != null && menuManager.handleBackKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRowsChanged() {
        // The refresh is posted to the handler rather than run inline, and column and resize
        // changes post the same runnable.
        handler.post(new RefreshRunnable(this));
    }

    @Override
    public void onOptionsItem(int itemId) {
        // The selection's menu is dismissed before any item is handled, whatever the item is.
        getGridController().getCurrentSelection().dismissMenu();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.menu_quicksheet_format){
            // A drawing edit in progress is stopped before the format palette is shown.
            if (gridController.getDrawingController() != null) {
                gridController.getDrawingController().stopEditing();
            }
            gridController.scrollManager.palette.show();
        } else if (itemId == R.id.menu_quicksheet_go_to_cell){
            ((InsertMenuDialog)actionMenuDialogs).showDefaultDialog(gridController);
        } else if (itemId == R.id.menu_quicksheet_find) {
            fileActions.perform();
        }else if(itemId == R.id.menu_quicksheet_undo) {
            UndoRedoContainer.getInstance().undo();
        }else if(itemId == R.id.menu_quicksheet_redo) {
            UndoRedoContainer.getInstance().redo();
        }else if(itemId == R.id.menu_quicksheet_delete_row) {
            // Row deletion starts as allowed and stays allowed for sheets that are not XPOISheet
            // instances or have no table names.
            boolean canDeleteRow = true;
            if (workbookManager != null && workbookManager.getWorkbook() != null && workbookManager.getWorkbook().b() != null) {
                org.apache.poi.ssf.o currentSheet = workbookManager.getWorkbook().b();
                org.apache.poi.ss.util.b range = getSelectionRange(workbookManager, workbookManager.getSheetState());
                if(currentSheet instanceof XPOISheet) {
                    HashSet<String> tables = ((XPOISheet)currentSheet).getTableNames();
                    if(tables != null) {
                        for(String tableName : tables) {
                            XPOITableData table = ((XPOISheet)currentSheet).a(tableName);
                            if(table!= null){
                               String ref = table.a();
                               if(ref != null){
                                   ref = org.apache.poi.ssf.utils.a.a(ref);
                                   // Builds a range from a row value read from each table's
                                   // reference, minus one, as both start and end row, spanning
                                   // columns 0 to the b.a constant. Example: a value of 5 gives
                                   // row 4 for both.
                                   int row = org.apache.poi.ssf.utils.a.c(ref);
                                   int tableStartRow = row-1;
                                   int tableEndRow = row-1;
                                   org.apache.poi.ss.util.b tableRange = new org.apache.poi.ss.util.b(tableStartRow, 0, tableEndRow, org.apache.poi.ss.util.b.a,
                                       currentSheet.getWorkbook().a(currentSheet));
                                      // The first table for which tableRange.b(range) is true
                                      // blocks the delete, and the loop stops there. The user sees
                                      // the insert/delete error toast instead.
                                      if(tableRange.b(range)){
                                          canDeleteRow = false;
                                          break;
                                      }
                               }
                            }
                        }
                    }
                }
                if(canDeleteRow) {
                    ((InsertMenuDialog) actionMenuDialogs).deleteRows(workbookManager, getSelectionRange(workbookManager, workbookManager.getSheetState()));
                } else {
                    showColumnInsertDeleteError();
                }
            }
        }else if(itemId == R.id.menu_quicksheet_delete_column) {
            boolean canDeleteColumn = true;
            if (workbookManager != null && workbookManager.getWorkbook() != null && workbookManager.getWorkbook().b() != null) {
                org.apache.poi.ssf.o currentSheet = workbookManager.getWorkbook().b();
                org.apache.poi.ss.util.b range = getSelectionRange(workbookManager, workbookManager.getSheetState());
                if(currentSheet instanceof XPOISheet) {
                    HashSet<String> tables = ((XPOISheet)currentSheet).getTableNames();
                    if(tables != null) {
                        for(String tableName : tables) {
                            XPOITableData table = ((XPOISheet)currentSheet).a(tableName);
                            if(table!= null){
                               String ref = table.a();
                               if(ref != null){
                                   String tableRefFirst = org.apache.poi.ssf.utils.a.a(ref);
                                   String tableRefFirst_second = org.apache.poi.ssf.utils.a.getLastCell(ref);
                                   int tableStartColumn = org.apache.poi.ssf.utils.a.b(tableRefFirst);
                                   // Builds a range from the column values of each table's first
                                   // and last cell, each minus one, across rows 0 to 65535.
                                   // Example: values 2 and 4 give columns 1 to 3.
                                   int tableEndColumn = org.apache.poi.ssf.utils.a.b(tableRefFirst_second);
                                   int tableStartRow = 0;
                                   int tableEndRow = 65535;
                                   org.apache.poi.ss.util.b tableRange = new org.apache.poi.ss.util.b(tableStartRow, tableStartColumn-1, tableEndRow, tableEndColumn-1,
                                       currentSheet.getWorkbook().a(currentSheet));
                                       if(tableRange.b(range)){
                                          canDeleteColumn = false;
                                          break;
                                      }
                               }
                            }
                        }
                    }
                }
                // The column branch deletes with the range computed before the table scan. The row
                // branch calls getSelectionRange again for its delete.
                if(canDeleteColumn) {
                    ((InsertMenuDialog) actionMenuDialogs).deleteColumns(workbookManager, range);
                } else {
                    showColumnInsertDeleteError();
                }
            }
        }else if(itemId == R.id.menu_quicksheet_edit_link){
            ((InsertMenuDialog) actionMenuDialogs).showChooserDialog(gridController,
                            workbookManager.getCell(workbookManager.getActiveCell()));
        }else if(itemId == R.id.menu_quicksheet_follow_link){
            // The return value is unused, and showFunctionHelp resolves the link from the grid
            // controller.
            workbookManager.getActiveCellStyle();
            ((InsertMenuDialog) actionMenuDialogs).showFunctionHelp(gridController);
        }
    }

    @Override
    @Deprecated
    public boolean isFileBacked() {
        // Reports whether the undo container has unsaved changes.
        return UndoRedoContainer.getInstance().hasChanges();
    }

    @Override
    public void onColumnsChanged() {
        handler.post(new RefreshRunnable(this));
    }

    @Override
    public void finish() {
        // The close flow starts only with editing enabled and unsaved changes. Operation mode 1
        // closes with code 3; otherwise a running save is stopped, aborted and passed to
        // onSaveComplete, or the screen closes with code 0.
        if (DeviceUtils.isEditingEnabled() && UndoRedoContainer.getInstance().hasChanges()) {
            if (operationMode == 1) {
                closeWithResult(3);
            } else {
                if (isSaveInProgress()) {
                    stopBackgroundWork();
                    getSaveController().abort();
                    onSaveComplete();
                } else {
                    closeWithResult(0);
                }
            }
        }
        else{
            // With no unsaved changes, or editing disabled, onDocumentLoaded tears the session
            // down and calls the parent's finish.
            onDocumentLoaded();
        }
    }

    @Override
    public void onSheetResized() {
        handler.post(new RefreshRunnable(this));
    }

    @Override
    public void onSheetScrolled() {
        // Serves as the load-completion step: marks the action state modified and enables the
        // formula bar only when editing is enabled.
        actionStateTracker.setModified(true);

        if (DeviceUtils.isEditingEnabled()) {
            formulaBar.enableBar();
        } else {
            formulaBar.disableBar();
        }

        if (isAutoRestoreEnabled()) {
            // With autosave restore enabled, the shared undo container is registered and a reader
            // factory is set for the quicksheet actions package, so kept actions can be read back.
            // Background work then starts.
            AutoRestoreManagerHolder.manager.setUndoRedoManager(UndoRedoContainer.getInstance());
            ActionReaderFactoryHolder.getInstance().registerReader("com.qo.android.quicksheet.actions",
                            SheetIActionReaderFactory.getInstance());
            startBackgroundWork();
        }
        fxLabelButton.setEnabled(DeviceUtils.isEditingEnabled());
        fxApplyButton.setEnabled(DeviceUtils.isEditingEnabled());
        onDocumentDisplayed();
        LoadTracker.INSTANCE.markLoaded();

        // The values below only feed the log lines; they read the workbook's active sheet index
        // and the current sheet's b() and g() values.
        final String activeSheetName = workbookManager.getWorkbook().getSheetName(workbookManager.getWorkbook().getActiveSheetIndex());
        final int columnCount = workbookManager.getWorkbook().b().b();
        final int rowCount = workbookManager.getWorkbook().b().g();

        if (sheetsBar != null) {
            final Rect sBarRect = sheetsBar.getFirstTabBounds();
            // Logs the center of the first tab. Example: left 10, right 110, top 0, bottom 40 give
            // x=60.0 and y=20.0.
            final double x = ((sBarRect.right - sBarRect.left)/2.0 + sBarRect.left);
            final double y = ((sBarRect.bottom - sBarRect.top)/2.0 + sBarRect.top);

            Log2.verbose("TESTPOINT: SHEETSBAR_IS_SHOWN [" + activeSheetName + "]" + " {" + x + ";"
                            + y + "}");
        }

        Log2.verbose("TESTPOINT: STATE_LOAD_COMPLETED [" + activeSheetName + "]" + " {" +
                        columnCount + ":" + rowCount + "}");
        Log2.verbose("TESTPOINT: List of visible views: " + VisibleViews.describe());

        menuManager.refresh();

        final Message message = handler.obtainMessage();
        message.what = 87;
        // Message 87 goes out after the menu refresh, and the grid is reset and redrawn
        // afterwards.
        handler.sendMessage(message);

        gridController.onResetSheet();
        gridController.requestRedraw();

        if (DeviceUtils.isTablet(getResources())) {
            // Tablets set the chart factory's series count and chart style to these fixed values
            // on every load.
            ChartFactoryProxy.getInstance().setSeriesCount(8);
            ChartFactoryProxy.getInstance().setChartStyle(14);
        }

        // The keyboard is announced and shown 200 ms later only for a writable document that was
        // not restored from autosave. A read-only document that is somehow in edit mode has its
        // formula builder closed instead.
        if (document.isWritable() && gridController != null && gridController.scrollManager != null
                && gridController.scrollManager.formulaBar != null && !restoredFromAutosave) {
            AccessibilityAnnouncer.announce((View) gridController.getGridView(),
                    (CharSequence) getResources().getString(R.string.showing_text_keyboard));
            gridController.getGridView().postDelayed(new ShowKeyboardTask(this), 200L);
        } else if (!document.isWritable() && gridController.isInEditMode()) {
            closeFormulaBuilder();
        }
        onLoadFinished();
    }

    /*Helper method to check if multi touch is enabled or not*/
    @Override
    public boolean isMultiTouchEnabled(){
        // Multi-touch is reported only once a workbook exists.
        if ((workbookManager != null) && workbookManager.getWorkbook() != null){
            return true;
        }
        return false;
    }

    @Override
    public void onLoadComplete() {
        // The load-completion work is posted to the handler and not run inline.
        handler.post(new SheetLoadRunnable(this));
    }

    public void removeSheet(int selectedSheet) {

        boolean formulaIsValid = true;
        // The pending formula is checked only when the tablet panel exists and ActionsFactory is
        // not enabled. Unlike addSheet, a valid edit is cancelled rather than committed.
        if ((formulaBuilderPanel != null) && !ActionsFactory.getInstance().isEnabled()) {
            formulaIsValid = validateFormula();
            if (formulaIsValid) {
                formulaBuilderPanel.dismiss();
                gridController.getSheetState().onCancel();
                if (formulaBuilder != null) {
                    exitFormulaMode();
                }
            }
        }

        if (formulaIsValid) {
            final org.apache.poi.ssf.p wbook = workbookManager.getWorkbook();
            // The last sheet is never removed. With more than one sheet, the undo history is
            // cleared and out-of-range indexes are ignored.
            if (wbook.getNumberOfSheets() > 1) {
                UndoRedoContainer.getInstance().clear();
                if (selectedSheet >= 0 && selectedSheet < wbook.getNumberOfSheets()) {
                    wbook.a(Integer.valueOf(selectedSheet));

                    {
                        // The sheet chosen after removal is the one before the removed sheet, or
                        // index 0 when the first sheet was removed. Example: with four sheets,
                        // removing index 2 leaves three and selects index 1.
                        int sheetIndex = workbookManager.getActiveSheet();
                        if (selectedSheet > 0 && selectedSheet <= wbook.getNumberOfSheets()) {
                            sheetIndex = selectedSheet - 1;
                        } else if (selectedSheet == 0) {
                            sheetIndex = 0;
                        }
                        workbookManager.switchSheet(sheetIndex);
                        // changeSheetAsync is queued only when the new current sheet is not
                        // unloaded. The row store is applied to it in both cases.
                        if (!workbookManager.getCurrentSheet().isUnloaded()) {
                            changeSheetAsync(workbookManager.getActiveSheet());
                        }
                        workbookManager.applyRowStore(workbookManager.getCurrentSheet());
                    }

                    sheetMenuItems = createMenuItems(workbookManager.getWorkbook(), true);
                    final List<String> names = new LinkedList<String>();
                    for (final MenuItem2 tmpItem : sheetMenuItems) {
                        names.add(tmpItem.getLabel());
                    }
                    sheetsBar.setSheets(names, workbookManager.getActiveSheet());

                    // Scrolls to the selection's a() and b() values only when a selection exists.
                    final org.apache.poi.ss.util.b r = workbookManager.getSelection();
                    if (r != null) {
                        gridController.scrollManager.scrollToCell(r.a(), r.b());
                    }
                }
            }
            Log2.verbose("TESTPOINT: sheet removed");
        }
        // Runs whether or not a sheet was removed. A non-empty clipboard is cleared and its
        // selection menu closed, and then autofill, the drawer caches, the highlights and the
        // formula are all reset.
        if (!CopyPasteController.getInstance().isClipboardEmpty()) {
            CopyPasteController.getInstance().clear();
            if (gridController != null) {
                gridController.getCurrentSelection().dismissMenu();
            }
        }
        final AutofillHandler autofill = workbookManager.getAutofillHandler();
        autofill.reset();
        clearDrawerCaches();
        gridController.getScrollManager().setHighlightedCells((HashSet) null);
        formulaBar.updateFormula();
    }

    public void changeSheetAsync(int selectedIndex) {
        // The change happens later in ChangeSheetTask on the handler, never inside this call.
        handler.post(new ChangeSheetTask(this, selectedIndex));
    }

    public void changeSheet(int selectedSheet) {
        // Selecting the sheet that is already active, or having no workbook, does nothing.
        if (getSelectedSheetIndex() != selectedSheet) {
            if (workbookManager.getWorkbook() != null) {
                boolean formulaIsValid = true;
                hideFormulaHint();
                // Here a valid pending formula is committed before the panel is dismissed; an
                // invalid one blocks the switch.
                if (formulaBuilderPanel != null) {
                    formulaIsValid = validateFormula();
                    if (formulaIsValid) {
                        gridController.getSheetState().onCommit(null);
                        formulaBuilderPanel.dismiss();
                        if (formulaBuilder != null) {
                            exitFormulaMode();
                        }
                    }
                }
                if (formulaIsValid) {
                    changeSheetAsync(selectedSheet);
                }
            }
        }

    }

    public void adjustForOrientation(int newConfig) {
        // Tablets skip this. In landscape with the formula container showing, only the text is
        // synced. Otherwise a hidden container and its formula bar are made visible, which covers
        // portrait every time.
        if (!DeviceUtils.isTablet(getResources())) {
            if (newConfig == Configuration.ORIENTATION_LANDSCAPE) {
                if (fxContainer.isShown()) {
                    syncFormulaText();
                    return;
                }
            }
            if (!fxContainer.isShown()) {
                formulaBar.getFormulaBar().setVisibility(View.VISIBLE);
                fxContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPrepareDocument() {}

    @Override
    public void applyUndoableAction(int actionId) {
        // Does nothing while the sheet manager is locked or the chart check refuses the type.
        if (!workbookManager.isLocked()) {
            if (isUnsupportedChart(actionId)) {
                return;
            }
            // With no active drawing, an insert-drawing entry for actionId is added. With an
            // active drawing that has a shape, a change-type entry for its anchor row is added;
            // without a shape, nothing is added.
            if (!gridController.getDrawingController().isActive()) {
                final Undoable action = ActionsFactory.getInstance().createInsertDrawingAction(actionId);
                ActionsFactory.getInstance().addUndoEntry(action);
            } else {
                final DrawingBounds drawingBounds =
                        gridController.getDrawingController().getShape();
                if (drawingBounds != null) {
                    final Undoable action = ActionsFactory.getInstance().createChangeTypeChartAction(
                                    drawingBounds.getAnchorRow(),actionId);
                    ActionsFactory.getInstance().addUndoEntry(action);
                }
            }
        }
    }

    public boolean validateFormula() {
        final String text = formulaBar.getFormulaBar().getText().toString();
        // The formula bar text is parsed against the current workbook, and the isEnabled flag of
        // the result decides validity.
        final boolean isValid = FormulaUtils.parseFormula(text, workbookManager.getWorkbook()).isEnabled();
        if (!isValid){
            FormulaUtils.showIncorrectFunctionDialog(this);
            // On failure the cursor goes to one before the end of the formula text; with empty
            // text that position is -1.
            formulaBar.setCursorPosition(formulaBar.getFormulaText().length() - 1);
        }
        return isValid;
    }

    @Override
    public void onComplete() {
        final long finishMillis = System.currentTimeMillis();
        // The total time is the finish time minus openStartMillis from recordStartTime, which is
        // logged as open plus draw time.
        Log2.debug("!!!========== QuickSheet: Drawing document completed. Time = "
                        + finishMillis);
        Log2.debug("!!!========== QuickSheet: Total [Open time] + [Draw time] = "
                        + (finishMillis - openStartMillis) + " ms.=============!!!");
        MemoryUtils.getNativeMemory();
        final long finalMeomorySize = Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory();
        // The memory delta is logged in kilobytes. Example: 12,582,912 bytes more than at start
        // logs 12288 Kb.
        Log2.debug("!!!========== QuickSheet: Total used memory: "
                        + ((finalMeomorySize - initialMemoryUsed) / 1024)
                        + " Kb.=============!!!");

        // The activity removes itself from the grid's drawables, so this runs once per
        // registration; onDocumentInit adds it.
        gridController.getGridView().removeDrawable(this);

        if (workbookManager != null && workbookManager.workbook != null) {
            // Only xlsx workbooks not restored from autosave are refreshed after the first draw; the
            // refresh ends their load, and a restored one's load ends with the first draw itself.
            if (workbookManager.workbook instanceof org.apache.poi.xssf.usermodel.s
                    && !restoredFromAutosave) {
                workbookManager.saveSheet();
            } else if (workbookManager.workbook instanceof org.apache.poi.xssf.usermodel.s) {
                handler.post(new ShowMenuThenCommitTask(this));
            }
        }
    }

    public void closeWithResult(final int code) {
        // The dialog for the close code is shown from a task posted to the grid controller.
        gridController.post(new ShowDialogRunnable(this, code));
    }

    public boolean isLowMemory() {
        final long usedMemory = Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory();
        boolean lowMemory = false;
        // A zero reading is never treated as low memory. Otherwise native memory is added to heap
        // use and compared with 70% of the maximum heap.
        if (usedMemory > 0) {
            final double usedMemoryPlusMargin = usedMemory + MemoryUtils.getNativeMemory();
            final double maxMemory = 0.7 * Runtime.getRuntime().maxMemory();
            // Example: a 256 MB maximum gives a 179.2 MB threshold. 150 MB of heap plus 40 MB
            // native is 190 MB, which counts as low.
            lowMemory = usedMemoryPlusMargin > maxMemory;
        }
        return lowMemory;
    }

    @Override
    public void updateTitleAndStatus() {
        super.updateTitleAndStatus();
        // After the parent's update, the fx button state is recomputed and the menu refreshed, so
        // title changes from sheet switches also refresh the controls.
        updateFormulaMode();
        menuManager.refresh();
    }

    @Override
    public void onDocumentModified() {
        // Clears the undo container's changed flag.
        UndoRedoContainer.getInstance().setChanged(false);
    }

    @Deprecated
    public boolean isActionEnabled() {
        return actionStateTracker.isEnabled();
    }

    public void onBackPressed() {
        // An open search is closed first and consumes the press. Phones then finish. Tablets first
        // close a running cell edit, then clear a busy back handler, and finish only when neither
        // applies.
        if (!dismissSearchIfActive()) {
            if (!DeviceUtils.isTablet(getResources())) {
                finish();
            } else {
                if (gridController != null && gridController.isInEditMode()) {
                    closeFormulaBuilder();
                } else if (backHandler.isBusy()) {
                    backHandler.clearBusy();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Popups are dismissed and the title refreshed before the parent handles the new
        // configuration. Orientation, the sheets bar and the panel description are adjusted
        // afterwards.
        gridController.dismissPopups();
        updateTitleAndStatus();
        super.onConfigurationChanged(newConfig);
        adjustForOrientation(newConfig.orientation);
        sheetsBar.relayout();
        if (formulaBuilderPanel != null) {
            formulaBuilderPanel.updateDescription(newConfig.orientation);
        }
        getGridController().getGridView().requestLayout();
        // Below API 16 the menu is also refreshed after the layout request.
        if (Build.VERSION.SDK_INT < 16) {
            menuManager.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared undo instance is cleared first, and whatever getInstance then returns is kept
        // in undoRedoContainer so onResume can restore it.
        UndoRedoContainer.setInstance((UndoRedoContainer) null);
        undoRedoContainer = UndoRedoContainer.getInstance();

        initialize(handler, R.layout.quicksheet);

        // Without an action bar the activity finishes and builds no menus.
        if (getActionBar() == null) {
            finish();
            return;
        }

        if (!isFinishing()){
            addRefreshListener((Refreshable2) UndoRedoContainer.getInstance());
            boolean istablet = DeviceUtils.isTablet(getResources());
            KeyDownListener keyDownListener = new KeyDownListener(
                            new KeyShortcutHandler(this,menuManager,saveAction,saveAsAction,fontStateHelper));

            // The palette is created inline and stored on the scroll manager. Phones get the popup
            // container; tablets pass null.
            MenuSetup.attach(menuManager, this, istablet ? null : ((ViewGroup) findViewById(R.id.phone_popup_container)), popupAnchor, gridController.scrollManager.palette = new PaletteLayout(this),keyDownListener);
            MenuModelBuilder mobileMenu = new MenuModelBuilder();
            MenuModelBuilder conditionalModeBuilder = new MenuModelBuilder();

            mobileMenu.addEntry((MenuEntry) saveAction.createMenuItem());

            SheetMenuItem undoButton = new SheetMenuItem(this, InsertRowIcons
                            .undo(), "Undo");
            ToggleMenuItem redoButton  = new ToggleMenuItem(this, InsertRowIcons
                            .redo(), "Redo");
            // The same undo and redo items go into both the mobile model and the conditional
            // model.
            mobileMenu.addEntry(undoButton);
            mobileMenu.addEntry(redoButton);
            conditionalModeBuilder.addEntry(undoButton);
            conditionalModeBuilder.addEntry(redoButton);
            QuicksheetsNumberFormatStateHelper formatHelper = new QuicksheetsNumberFormatStateHelper(this,workbookManager);
            QuicksheetsCellStateHelper cellFormatHelper = new QuicksheetsCellStateHelper(workbookManager,formatHelper);
            mobileMenu.addEntry(createOverflowActions(istablet));
            // Only tablets add the color and font shortcuts, and only to the conditional model.
            if (istablet) {

                conditionalModeBuilder.addEntry((MenuEntry) new QuickSheetsColorShortcutUiAction(menuManager,
                                        actionStateTracker,fontStateHelper,cellFormatHelper)
                                                        .createMenuItem());
                conditionalModeBuilder.addEntry(new QuickSheetsFontUiShortcutUiAction(menuManager,
                                actionStateTracker, fontStateHelper).createMenuItem());
            }
            conditionalModeBuilder.addEntry((MenuEntry) new QuicksheetsFormatUiAction(this, menuManager, workbookManager,
                                actionStateTracker, fontStateHelper,cellFormatHelper,formatHelper,
                                new QuicksheetsBorderPaletteListener(workbookManager)).createMenuItem());
            // The chart action starts with the strategy selected for -1, the same one
            // resetChartStrategy returns to, and the grid controller receives it.
            chartAction = new ChartUiAction(
                            menuManager,workbookManager,
                            this,
                            ChartStrategyHolder.selector.selectStrategy(-1));
            gridController.setChartAction(chartAction);
            final InsertLinkUiAction insertLinkUiAction = new InsertLinkUiAction(menuManager,
                            workbookManager,
                            actionStateTracker, (InsertMenuDialog)actionMenuDialogs,gridController);
            final InsertColumnUiAction insertColumnAction = new InsertColumnUiAction(this,workbookManager,(InsertMenuDialog) actionMenuDialogs, gridController);
            InsertRowUiAction insertRowAction = new InsertRowUiAction(workbookManager,(InsertMenuDialog) actionMenuDialogs,gridController);
            insertAction = new InsertUiAction(menuManager, insertColumnAction, insertRowAction, chartAction, insertLinkUiAction);
            conditionalModeBuilder.addEntry((MenuEntry) insertAction.getMenu());
            MenuEntry[] menuEntries = {
                    createBottomActions(), (MenuEntry) fileActions.createFind(),
                    (MenuEntry) new ActionItem(
                    R.string.menu_qs_jump_to_cell, 0,
                        new GoToCellListener(this),
                        new MenuStateUpdater(this), "Jump"),
            };
                MenuEntry[] sharedMenuEntries2;

                // The secondary actions are passed only when the feature flag is on; otherwise
                // createActions gets null.
                if(FeatureFlags.hasSecondaryActions()) {
                    sharedMenuEntries2 = createActions(secondaryActions);
                } else {
                    sharedMenuEntries2 = createActions((MenuEntry) null);
                }
            MenuEntry[] ocmEntries = new MenuEntry[2];
            ocmEntries[0] = printAction;
            ocmEntries[1] = (MenuEntry) createOcmActions();
            // Both models get a menu built from the same three arrays.
            mobileMenu.addEntry(buildMenu(menuEntries,sharedMenuEntries2,ocmEntries));
            conditionalModeBuilder.addEntry(buildMenu(menuEntries,sharedMenuEntries2,ocmEntries));
            menuManager.setMenuModel(mobileMenu.build());
            // The conditional model and FinishEditAction are both registered under mode 0, the
            // mode hideChrome selects.
            menuManager.register(0, conditionalModeBuilder.build());
            menuManager.register(0, actionListener);
            undoRedoContainer.addListener(new UndoRedoRefreshListener(this));
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The state registry is cleared here only when a restore is pending and the activity is
        // really finishing.
        if (AutoRestoreManagerHolder.manager.shouldRestore(document)){
            if (isFinishing()) {
                StateRegistry.INSTANCE.clear();
            }
        }
        // Load tracking stops, and the activity leaves the shared sheet change dispatcher, on
        // every destroy.
        LoadTracker.INSTANCE.stop();
        SheetChangeDispatcherHolder.dispatcher.removeListener(this);
        // The clipboard outlives the editor; the chart ranges of this workbook leave it.
        if (workbookManager != null) {
            CopyPasteController.getInstance().removeListener(workbookManager.getChartRangeManager());
        }
        CopyPasteController.getInstance().reset();
    }

    public void onLowMemory() {
        // Only the grid controller's caches are released.
        gridController.clearCaches();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While actions are enabled, the formula builder is closed and the active cell reselected
        // before the parent handles the item. The method always returns false.
        if (actionStateTracker.isEnabled()) {
            closeFormulaBuilder();
            gridController.getScrollManager().selectCell(
                            workbookManager.getActiveRow(), workbookManager.getActiveColumn(), false);
        }
        final int itemId = item.getItemId();
        super.handleOptionsItem(itemId);
        Log2.verbose("TESTPOINT: MENU_ITEM_SELECTED [" + "title:" + item.getTitle() + "]");
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any open action mode is ended when the activity pauses.
        menuManager.finishActionMode();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Puts this activity's undo container back as the shared instance, since another editor
        // may have replaced it meanwhile.
        UndoRedoContainer.setInstance(undoRedoContainer);
        gridController.getDocumentController().resume();
    }

    @Override
    public void onStart() {
        // Multi-touch is wired to the grid view and the zoom model is pinned before the parent's
        // onStart runs.
        initMultiTouch(gridController.getGridView(), genericZoomController);
        genericZoomController.getZoomModel().setPinned(
                        shouldRemoveZoomControls());
        super.onStart();
    }

    @Override
    public void clearAndSaveAutoRestore() {
        // With autosave restore disabled, nothing is cleared or saved.
        if (isAutoRestoreEnabled()) {
            super.clearAndSaveAutoRestore();
        }
    }

    public boolean isActionModified() {
        return actionStateTracker.isModified();
    }

    /**
     * Initializes the members of the activity in preparation for the document loaded
     * callbacks.
     */
    @Override
    public void onDocumentInit() {
        appContext = getApplicationContext();

        popupAnchor = findViewById(R.id.default_popup_anchor);

        zoomControls = new HudView((ViewStub) findViewById(
                        R.id.info_hud), new QuickActionsCallback(this));

        // These actions are created before the grid controller because its constructor receives
        // the save and save-as actions.
        fileActions = new FindAction(this, menuManager);
        saveAction = new SheetCommandAction(this);
        shareAction = new QuicksheetActionBase(this, R.string.share_make_a_copy);

        saveAsAction = new QuicksheetActionBase(this, R.string.save_as);
        if (FeatureFlags.hasSecondaryActions()) {
            secondaryActions = new PrintSheetAction(this, menuManager, actionStateTracker);
        }

        final ZoomController zoomController = new ZoomController(this);
        // The dispatcher is shared by the process: a new editor drops the listeners of the ones before it
        // and comes first, so the freeze panes are rebuilt after its load-completion step resets the view.
        SheetChangeDispatcherHolder.dispatcher.clearListeners();
        SheetChangeDispatcherHolder.dispatcher.addListener(this);
        // The sheet manager gets the ZoomController made just above; the grid view later uses the
        // same controller as its zoom level manager.
        workbookManager = new SheetManager(zoomController);
        // The shared change flags come after the workbook manager, so its load-completion step still sees them clear.
        SheetChangeDispatcherHolder.dispatcher.addListener(SheetChangeFlagsHolder.state);
        SheetTaskMonitor.callbacks.editor = this;
        fontStateHelper = new QuicksheetsFontStateHelper(workbookManager);
        gridController = new QuicksheetGridController(this, menuManager, workbookManager, saveAction, saveAsAction, fontStateHelper);
        gridController.getGridView().setZoomLevelManager(zoomController);
        // The formula bar and scroll manager are linked both ways: the bar notifies the scroll
        // manager, and the scroll manager reports clears back to the bar.
        formulaBar = new FormulaBarPresenter(this, gridController.getScrollManager()
                        , workbookManager);
        formulaBar.setUndoRedoContainer(UndoRedoContainer.getInstance());
        if (DeviceUtils.isTablet()) {
            formulaBar.setOnBarTouchedListener(new DismissListener(this));
        }
        gridController.getScrollManager().setFormulaBar(formulaBar);
        formulaBar.addListener(gridController.getScrollManager());
        gridController.getScrollManager().addListener((OnClearListener) formulaBar);
        UndoRedoContainer.getInstance().addListener(gridController);
        undoRedoContainer.addListener(new UndoRedoChangeListener(this));

        fxLabelButton = (ImageButton) findViewById(R.id.sheet_fx_label);
        // The fx button starts INVISIBLE; createFormulaBuilder shows it on tablets only. Both fx
        // buttons are enabled only when editing is enabled.
        fxLabelButton.setVisibility(View.INVISIBLE);
        fxLabelButton.setFocusable(false);
        fxLabelButton.setEnabled(DeviceUtils.isEditingEnabled());

        fxApplyButton = (ImageButton) findViewById(R.id.sheet_fx_apply);
        // The apply button stays hidden until formula or edit mode shows it.
        fxApplyButton.setVisibility(View.GONE);
        fxApplyButton.setFocusable(false);
        fxApplyButton.setEnabled(DeviceUtils.isEditingEnabled());

        fxLabelButton.setOnClickListener(new FxLabelClickListener(this));

        fxApplyButton.setOnClickListener(new FxApplyClickListener(this));

        ZoomControls zoomControlsView = (ZoomControls) findViewById(R.id.qs_zoom_controls);
        genericZoomController = new com.qo.android.quickcommon.zoom.ZoomController(zoomController, handler, zoomControlsView);

        gridController.setZoomController(genericZoomController);
        workbookManager.setStateListener((StateListener) this);
        workbookManager.addSelectionListener((SelectionListener2) this);

        // Registering as a drawable makes onComplete run after the grid draws, and onComplete then
        // removes the registration.
        gridController.getGridView().addDrawable((OnCompleteListener) this);
        gridController.getGridView().setOnLongClickListener(gridController);
        zoomController.setView(gridController.getGridView());

        sheetsBar = new SheetsBarController((FrameLayout) findViewById(R.id.sheets_bar_container_root),
                this);

        formulaBuilder = new SymbolPanel(this, formulaBar);

        // formulaHelper must exist before createFormulaBuilder, which registers it on the tablet
        // panel.
        formulaHelper = new FormulaInputHandler(this);
        createFormulaBuilder();

        formulaHintContainer = (LinearLayout) findViewById(R.id.formula_hint_container);
        formulaHintView = (TextView) findViewById(R.id.formula_hint);
        if (DeviceUtils.isTablet()) {
            formulaHintView.setTypeface(Typeface.MONOSPACE);
        }

        gridController.attachFormulaTextWatcher();

        gridController.setSheetListener(formulaHelper);

        LoadTracker.INSTANCE.start();

        // Both formula containers are found here, before setSheetBarVisible, because that call
        // sets their visibility.
        fxContainer = (LinearLayout) findViewById(R.id.sheet_fx_container);
        fxOuterContainer = (LinearLayout) findViewById(R.id.sheet_fx_outer_container);
        backHandler = new ProgressDialogController(this);
        StateRegistry.INSTANCE.register(this);
        sheetsBarContainer = (ViewGroup) findViewById(R.id.sheets_bar_container);
        attachAutofill(workbookManager.getAutofillHandler());
        gridController.registerDrawingListeners();
        keyboardLayout = (KeyboardAwareLinearLayout) findViewById(R.id.top_level_layout);
        keyboardLayout.addKeyboardListener(this);

        sheetLayout = (FrameLayout) findViewById(R.id.sheetLayout);
        sheetLayout.setDrawingCacheEnabled(true);
        sheetLayout.setDrawingCacheQuality(1);
        // The sheets bar starts visible, so the formula containers start GONE. The tablet panel
        // starts not busy.
        setSheetBarVisible(View.VISIBLE);
        if (formulaBuilderPanel != null) {
            formulaBuilderPanel.setBusy(false);
        }

        // Ambient callbacks from the grid are routed to onAmbient.
        gridController.addStateListener((AmbientListener) this);
    }

    /**
     * Closes the search panel if there is one.
     *
     * @return whether the search panel was active
     */
    public boolean dismissSearchIfActive() {
        boolean wasActive = false;
        SearchBar search = searchPanel;
        // When a search bar exists, the search is finished, the highlights cleared and the menu
        // refreshed even if no search was active. The return value reports only the earlier state.
        if (search != null) {
            wasActive = searchPanel.isSearchActive();
            searchPanel.finishSearch();
            gridController.getScrollManager().setHighlightedCells(null);
            menuManager.refresh();
        }
        return wasActive;
    }

    @Override
    public void setupDocumentView() {
        // Temporary files are set up under "qs", and leftover ones are cleaned up.
        TempFileManager.init(this, "qs");
        TempFileManager.runCleanupTask();
    }

    public boolean isFormulaBuilderVisible() {
        if (formulaBuilderPanel == null) {
            return false;
        } else {
            // Visibility is taken from the panel's isSearchActive; without a panel, as on phones,
            // it is false.
            return formulaBuilderPanel.isSearchActive();
        }
    }

    protected boolean isMenuShowing() {
        // Dismisses the menus as a side effect and returns what dismissMenus reports.
        return menuManager.dismissMenus();
    }

    public boolean isEditingActive() {
        return editingActive;
    }

    @Override
    public void onLocaleChanged() {
        if (DeviceUtils.isTablet()) {
            // On tablets an active panel is dismissed, rebuilt and reset; an inactive one is just
            // rebuilt. The sheet manager then refreshes.
            if (formulaBuilderPanel.isSearchActive()) {
                formulaBuilderPanel.dismiss();
                createFormulaBuilder();
                formulaBuilderPanel.reset();
            } else {
                createFormulaBuilder();
            }

            if(workbookManager != null) {
                workbookManager.refresh();
            }
        }
    }

    @Override
    public void onSaveComplete() {
        // Performs the save action once the save completes; finish also calls this after aborting
        // a save.
        saveAction.perform();
    }

    @Override
    public void onMemoryWarning() {
        Message message = new Message();
        // Sends message 16, the same code switchSheet sends after an OutOfMemoryError.
        message.what = 16;
        handler.sendMessage(message);

    }

    @Override
    public void onRefreshRequested() {
        if(workbookManager != null) {
            // Caches are invalidated first, so the posted light reload reads fresh data.
            workbookManager.invalidateCaches();
        }
        if(gridController != null) {
            gridController.post(new SheetLoadLightRunnable(this));
        }
    }

    /**
     * Set once a sheet switch message was handled, whether or not the switch succeeded.
     */
    boolean sheetChanged;

    /**
     * The separator after the sheet tabs, looked up once the workbook is shown.
     */
    View tabGroupSeparator;

    /**
     * Whether a workbook has been read and can be shown, searched and zoomed.
     */
    public boolean isDocumentLoaded() {
        return workbookManager != null && workbookManager.getWorkbook() != null;
    }

    /**
     * Whether this load replays the changes kept by autosave.
     */
    public boolean isRestoring() {
        return restoredFromAutosave;
    }

    public LinearLayout getFormulaHintContainer() {
        return formulaHintContainer;
    }

    /**
     * Enables the fx button (only for an editable sheet) and the actions that change the sheet,
     * then refreshes the menu to match.
     */
    void updateEditControls(boolean formulaButtonEnabled, boolean actionsEnabled) {
        fxLabelButton.setEnabled(formulaButtonEnabled && DeviceUtils.isEditingEnabled());
        actionStateTracker.setEnabled(actionsEnabled);
        menuManager.refresh();
    }

    /**
     * Gives the phone's palette container the palette's height; tablets have no such container.
     */
    void setPaletteHeight(int height) {
        View container = findViewById(R.id.phone_popup_container);
        if (container != null) {
            container.getLayoutParams().height = height;
            container.requestLayout();
        }
    }

    /**
     * Shows the syntax of the function just put into the formula as the formula hint.
     */
    void onFunctionInserted(ExcelFunction function) {
        if (formulaHintContainer != null) {
            formulaHintContainer.setVisibility(View.VISIBLE);
            formulaHintView.setText(function.getSyntax());
        }
    }

    /**
     * Message 86 shows the indeterminate progress; the load-completion sequence sends 87 to hide
     * it.
     */
    @Override
    public void onLoadStart() {
        handler.sendEmptyMessage(86);
    }

    /**
     * A refresh of the sheet's contents: the grid is drawn again.
     */
    @Override
    public void onSheetOpened() {
        gridController.requestRedraw();
    }

    /**
     * The sheet ran short of memory while rendering: the user is told the graphics can't be shown.
     */
    @Override
    public void onSheetClosed() {
        showRenderError();
    }

    /** Hands the fill handle's state the grid's touch handler, whose drags it can end. */
    private void attachAutofill(AutofillHandler autofill) {
        autofill.attach(gridController.getCurrentSelection());
    }

    /**
     * The last touch event the editor dispatched; the grid's long press reads its pointer count.
     */
    final LastEventRecorder scrollListener = new LastEventRecorder();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event is recorded before normal dispatch, including ones a child view later
        // consumes.
        scrollListener.record(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * The view shown over the sheet while a workbook loads (none in this layout), and whether the
     * task that hides it has run.
     */
    View loadingView;
    boolean loadingHidden;
}
