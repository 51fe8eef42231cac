/*
 * Base activity for the document editors: it turns the starting intent into a Document, loads it
 * in the background, and saves it either in place or through a save-as flow. onCreate reads the
 * account and resource id and sets up analytics and the menu manager. A subclass then calls
 * initialize, which prepares the window, registers the storage receiver and runs loadDocument to
 * start DocumentLoadTask. Save results come back two ways: as handler messages, where message 38
 * is dispatched on the mode kept in statusHolder, or as activity results 1001 to 1005, which
 * reopen the saved document and post message 38 themselves. needsSave decides whether a save can
 * go in place. The auto-restore state is kept through AutoRestoreManagerHolder.manager.
 */
package com.qo.android.quickcommon;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.apps.docs.editors.menu.MenuManagerImpl;
import com.google.android.apps.docs.quickoffice.DocumentInfoOverlayFragment;
import com.google.android.apps.docs.quickoffice.DocumentOperation;
import com.google.android.apps.docs.quickoffice.EventContext;
import com.google.android.apps.docs.quickoffice.ShareActivity;
import com.google.android.apps.docs.quickoffice.actions.DocumentInfoAction;
import com.google.android.apps.docs.quickoffice.actions.HelpAction;
import com.google.android.apps.docs.quickoffice.actions.MakeCopyAction;
import com.google.android.apps.docs.quickoffice.actions.OcmCompatibilityAction;
import com.google.android.apps.docs.quickoffice.actions.OcmShareAction;
import com.google.android.apps.docs.quickoffice.actions.SaveAction;
import com.google.android.apps.docs.quickoffice.actions.ShareMenuAction;
import com.google.android.apps.docs.quickoffice.analytics.ActivityEventTracker;
import com.google.android.apps.docs.quickoffice.analytics.EventLabels;
import com.google.android.apps.docs.quickoffice.analytics.EventTracker;
import com.google.android.apps.docs.quickoffice.analytics.MenuEventTracker;
import com.google.android.apps.docs.quickoffice.doc.Document;
import com.google.android.apps.docs.quickoffice.doc.DocumentFactory;
import com.google.android.apps.docs.quickoffice.ocm.PdfShareHelper;
import com.google.android.apps.docs.quickoffice.text.DingbatFont;
import com.google.android.apps.docs.quickoffice.text.SupportedFont;
import com.google.android.apps.docs.quickoffice.utils.ConversionUtils;
import com.qo.android.R;
import com.qo.android.dialogs.DialogBuilder;
import com.qo.android.dialogs.ErrorDialog;
import com.qo.android.dialogs.ProgressDialog;
import com.qo.android.dialogs.menu.ActionMenuDialogs;
import com.qo.android.filesystem.FileUtils;
import com.qo.android.filesystem.TempFileManager;
import com.qo.android.multitouch.MultiTouchFactory;
import com.qo.android.multitouch.MultiTouchHandler;
import com.qo.android.multitouch.MultiTouchListener;
import com.qo.android.multitouch.google.MultiTouchCallback;
import com.qo.android.multitouch.google.MultiTouchDetector;
import com.qo.android.quickcommon.autosaverestore.impl.AutoRestoreManagerHolder;
import com.qo.android.quickcommon.autosaverestore.impl.State;
import com.qo.android.quickcommon.loader.DocumentOpenTask;
import com.qo.android.quickcommon.zoom.ZoomController;
import com.qo.android.quickcommon.zoom.Zoomable;
import com.qo.android.utils.IoUtils;
import com.qo.android.utils.SystemProperties;
import com.qo.logger.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import unnamed.ActionCallback;
import unnamed.ActionHost;
import unnamed.ActionMenu;
import unnamed.DeviceUtils;
import unnamed.InsertRowIcons;
import unnamed.MenuEntry;
import unnamed.MenuGroup;
import unnamed.MenuGroupBuilder;
import unnamed.MenuHost;
import unnamed.ActionLabel;
import unnamed.MenuSection;
import unnamed.MenuSectionList;
import unnamed.PersistableUriRequest;
import unnamed.UriPermissions;
import unnamed.bgF;

/**
 * Common base activity of the document editors: opens the document passed in
 * the intent, saves it and handles the activity life cycle.
 */
public abstract class OfficeEditorActivity extends FragmentActivity
    implements MenuHost, ActionHost, UriListener {
    /**
     * Created in initMultiTouch. It stays null if the factory throws, and dispatchTouchEvent
     * checks for that before using it.
     */
    public MultiTouchHandler multiTouchHandler;
    private MultiTouchListener multiTouchListener;
    /**
     * Not assigned in this class. updateSaveState dereferences it without a check, so it must be
     * set before updateSaveState or setForceSave(true) runs.
     */
    public HudView zoomControls;
    /**
     * Created lazily by the first saveDocument call and reused after that. isSaveInProgress,
     * onActivityResult and getSaveController all allow it to be null.
     */
    private SaveManager saveManager;
    /**
     * Sent back as the result code when message 38 arrives in mode 5. A value of 1 also makes a
     * successful save result in onActivityResult finish the activity.
     */
    public int operationMode = 0;
    public Handler handler;
    /**
     * Set when message 38 arrives in modes 0, 1 and 10, and read by finish. Its initial 0 makes
     * the elapsed time far larger than 3000 ms, so no timer is scheduled before the first save.
     */
    private long lastSaveTimeMillis = 0;
    public MenuManagerImpl menuManager;
    private OcmCompatibilityAction documentInfoAction;
    private ShareMenuAction overflowAction;
    private OcmShareAction exportMenuAction;
    /**
     * Not assigned here. executeSave calls it, and createActions places it last in the action
     * array, so it must be set before either runs.
     */
    public MakeCopyAction saveAsAction;
    public MakeCopyAction shareAction;
    public DocumentInfoAction printAction;
    public SaveAction saveAction;
    /**
     * Cancelled in finish when non-null.
     */
    DocumentOpenTask autoRestoreLoader;
    private StorageReceiver mediaReceiver;
    protected ProgressDialog restoreProgressDialog;
    /**
     * Keeps the restore dialog and the restore task to one run. startRestoreTask sets it, and
     * onCreate and initialize reset it.
     */
    private boolean restoreShown;
    private PdfShareHelper ocmManager;
    public ActionMenuDialogs actionMenuDialogs;
    /**
     * Its mode selects what handleMessage does after message 38 and what isExitPending reports.
     * saveBeforeAction and the share paths set it.
     */
    private final ModeState statusHolder = new ModeState();
    /**
     * Survives activity recreation through onSaveInstanceState and onCreate. handleStartingIntent
     * prints only while it is false.
     */
    private boolean startingOperationExecuted;
    /**
     * Makes updateTitleAndStatus send its "Edit" or "Edit unmanaged" event only once per activity
     * instance.
     */
    private boolean editStateTracked;
    /**
     * Cleared by onUriReceived when the write probe fails. Nothing in this class sets it back, so
     * from then on needsSave stays true.
     */
    private boolean writable = true;
    /**
     * Created on the first showCannotOpenDialog call and shown again on later calls.
     * dismissDialogs resets it to null.
     */
    private ErrorDialog errorDialog;
    /**
     * Dialog for showing Out Of Memory message
     */
    Dialog outOfMemoryDialog;
    public Document document;
    
    public EventTracker analyticsTracker;
    /**
     * While true, needsSave reports true, so saves go through the save-as path. onActivityResult
     * sets it from result code 207 and clears it after a successful save.
     */
    private boolean forceSave = false;
    
    /**
     * Kept so that onConfigurationChanged runs onLocaleChanged only on a real locale change, not
     * on other configuration changes.
     */
    private Locale currentLocale;

    /**
     * Background thread started by startBackgroundWork().
     */
    private Thread backgroundThread;

    /**
     * Both arrays are indexed by the value of PdfShareHelper.classifyMimeType in createActions.
     * Their entries must stay in the same order, and that value must be 0, 1 or 2; any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] saveIconIds = new int[] { R.drawable.ic_menu_save_docs_24, R.drawable.ic_menu_save_sheets_24, R.drawable.ic_menu_save_slides_24, };
    private static final int[] convertTitleIds = new int[] { R.string.ocm_docs_convert, R.string.ocm_sheets_convert, R.string.ocm_slides_convert, };

    /**
     * Only set on tablets in setupWindow. On phones the custom action bar view gets no click
     * listener.
     */
    private View.OnClickListener actionBarClickListener;
    /**
     * Read from the starting intent in onCreate. When the document reports isOnDrive, both this
     * and accountName must be non-null for the title to be clickable.
     */
    String resourceId;

    /**
     * Also added as the "accountName" extra of the conversion intent when non-null.
     */
    String accountName;
  
   /**
    * Initializes the fields of this activity.
    */
   public OfficeEditorActivity() {
       // Runs at construction, before onCreate, so actionMenuDialogs is never null during the
       // activity's life. A subclass that overrides initActionMenu runs its version before its own
       // field initializers.
       initActionMenu();
   }

    public abstract boolean supportsHardwareAcceleration();

    public abstract boolean isFileBacked();

    /**
     * Posted to the handler instead of shown directly. Message what 35 carries the string id in
     * arg1, and it is not one of the cases handleMessage here handles.
     */
    private void notifyFileNotSaved() {
        Message msg = new Message();
        msg.what = 35;
        msg.arg1 = R.string.file_wasnt_saved;
        handler.sendMessage(msg);
    }

    /**
     * sendAsCopy, exportAsPdf and the request-code-2 result use ocmManager without calling this,
     * so they depend on sendCopy or showOcmDialog having created it first.
     */
    private void ensureOcmManager() {
        if (ocmManager == null) {
            ocmManager = new PdfShareHelper();
        }
    }

    private DocumentInfoOverlayFragment findOverlayFragment() {
        return (DocumentInfoOverlayFragment) getSupportFragmentManager().findFragmentByTag("tagDocumentInfoOverlayFragment");
    }

    /**
     * Decides whether the action bar title can be clicked. A new document is always clickable. An
     * existing one is clickable only if it is writable; when isOnDrive is true it also needs both
     * resourceId and accountName. Any other kind of document is not clickable. For example, a
     * writable document with isOnDrive true but a null accountName gives false. When editing is
     * disabled on the device, the title is never clickable.
     */
    private void updateActionBarClickable(final Document doc) {
        View actionBarCustomView = getActionBar().getCustomView();
        if (DeviceUtils.isEditingEnabled()) {
            boolean canRename = true;
            if (!doc.isNew()) {
                canRename = false;
                if (doc.isOnDrive()) {
                    canRename = doc.isWritable() && resourceId != null && accountName != null;
                } else if (doc.isLocalFile()) {
                    canRename = doc.isWritable();
                }
            }
            actionBarCustomView.setClickable(canRename);
        } else {
            actionBarCustomView.setClickable(false);
        }
    }

    // Reports the document label to analytics and starts the tracking session.
    void startAnalyticsSession() {
        // Custom dimension 1 holds the document's analytics label, and it is set before the
        // session starts.
        analyticsTracker.setDimension(1, document.getAnalyticsLabel(isOpenedFromNeo()));
        analyticsTracker.startSession();
    }

    public abstract EventContext getEventContext();

    /**
     * Sets the given document as the current one, or finishes the activity if
     * it is null.
     *
     * @param document
     *            - the opened document, may be null
     * @return - true if opened successfully, otherwise false
     */
    private boolean openDocument(Document document) {
        // The field is assigned even when the value is null, so callers must check the return
        // value before using document.
        this.document = document;
        if (document == null) {
            Toast.makeText(this, R.string.message_failed_to_open_document, Toast.LENGTH_LONG).show();
            finish();
            return false;
        }
        updateActionBarClickable(document);
        return true;
    }

    /**
     * Posts to the UI thread so it can be called from worker threads. refreshDocumentView passes
     * false and refreshDocumentEditable passes true.
     */
    private void setProgressVisible(boolean visible) {
        runOnUiThread(new ThumbnailRunnable(this, visible));
    }

    /**
     * A resId of 0 clears and hides the subtitle. On phones the subtitle is always hidden,
     * whatever resId is.
     */
    private void setSubtitle(int resId) {
        if (DeviceUtils.isTablet(getResources())) {
            TextView subtitle = (TextView) findViewById(R.id.editor_action_bar_subtitle);
            subtitle.setText(resId == 0 ? null : getResources().getString(resId));
            subtitle.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
        } else {
            findViewById(R.id.editor_action_bar_subtitle).setVisibility(View.GONE);
        }
    }

    public void autoRestoreIfNeeded() {
        // only when auto restore is supported
        if (isAutoRestoreEnabled()) {
            // if we don't need to restore go on
            if (!AutoRestoreManagerHolder.manager.shouldRestore(document)) {
                // When nothing needs restoring, the current size and hash are stored as the new
                // baseline for the next check.
                saveAutoRestoreState();
            } else {
                // ask the user whether to restore
                showRestoreDialog();
            }
        }
    }

    private Dialog restoreDialog;

    protected void showRestoreDialog() {
        // Returns early after startRestoreTask has set restoreShown, so the question is asked at
        // most once per initialize.
        if (restoreShown) {
            return;
        }

        String[] items = new String[] { getString(R.string.restore_document_button),
                getString(R.string.ignore_restore_button) };

        String title = getString(R.string.restore_dlg_title, document.getName());

        // The item order matters: index 0 is restore and index 1 is ignore, and
        // RestoreChoiceListener receives the chosen index. The back key goes to BackKeyListener
        // instead of closing the dialog.
        restoreDialog = new AlertDialog.Builder(this).setTitle(title).setOnKeyListener(new BackKeyListener(this)).setItems(items,
            new RestoreChoiceListener(this)).create();

        // Touches outside the dialog do not dismiss it, so the user must pick an item or press
        // back.
        restoreDialog.setCanceledOnTouchOutside(false);
        restoreDialog.show();
        Log2.verbose("TESTPOINT: Restore Dialog shown");
    }

    public void clearAutoRestoreState() {
        AutoRestoreManagerHolder.manager.clear();
    }

    protected void startRestoreTask() {
        // The check and the flag set happen on the calling thread before the worker starts, so a
        // second call made after this returns does nothing.
        if (isFinishing() || restoreShown) {
            return;
        }
        restoreShown = true;
        // The restore runs on a new thread handed to the non-cancelable progress dialog, and
        // showAndStart displays the dialog together with that work.
        Thread th = new Thread(new RestoreTask(this));
        restoreProgressDialog = new ProgressDialog(this, getString(R.string.restoring), th, true, false);
        restoreProgressDialog.setCancelable(false);
        restoreProgressDialog.setTitle(getString(R.string.progress_dlg_restore_file_title));
        restoreProgressDialog.showAndStart();
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onBeforeLoad() {
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onAfterLoad() {
    }

    public abstract void onDocumentLoaded();

    /**
     * Hook for subclasses, run once the document's stream is handed to the open task; does
     * nothing by default.
     */
    public void onDocumentOpened() {
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onDocumentReady() {
    }

    public void showUnsupportedFormatDialog() {
        // OK and cancel both go to the same listener, through CancelAsClickListener, so dismissing
        // the dialog with back also ends the activity with a result.
        FinishWithResultListener listener = new FinishWithResultListener(this);
        Dialog dialog = DialogBuilder.newBuilder(this).withMessageRes(R.string.format_not_supported).withPositiveButton(
            android.R.string.ok, listener).build();
        dialog.show();
        dialog.setOnCancelListener(new CancelAsClickListener(listener));
        Log2.debug("showUpdateDialog() TESTPOINT Format is not supported");
    }

    public void refreshDocumentView() {
        setProgressVisible(false);
    }

    public void refreshDocumentEditable() {
        setProgressVisible(true);
    }

    /**
     * Starts the background thread if the document is saved in place and
     * refreshes the content on the UI thread.
     */
    public void startBackgroundWork() {
        // The auto-save timer thread starts only when the document can be saved in place and no
        // earlier thread is still alive. Repeated calls therefore never run two threads at once,
        // and a dead thread gets replaced.
        if (isSaved() && (backgroundThread == null || !backgroundThread.isAlive())) {
            backgroundThread = new AutoSaveTimerThread(this);
            backgroundThread.start();
        }
        // The content refresh is posted every time, even when no thread was started.
        runOnUiThread(new ContentRefreshRunnable(this));
    }

    /**
     * Interrupts the background thread if it is running.
     */
    public void stopBackgroundWork() {
        if (backgroundThread != null && backgroundThread.isAlive()) {
            // The thread is only interrupted here, not joined, so it has to respond to the
            // interrupt itself.
            backgroundThread.interrupt();
        }
    }

    public void handleStartingIntent() {
        Intent intent = this.getIntent();
        DocumentOperation operation = (DocumentOperation) intent.getSerializableExtra("documentOperation");
        if (operation != null) {
            bgF.b(DocumentOperation.PRINT.equals(operation));
        }
        // Printing is requested by the "printAfterOpening" extra or by any non-null
        // "documentOperation" extra. For example, an operation extra with no print flag still
        // gives needsToPrint true.
        boolean needsToPrint = intent.getBooleanExtra("printAfterOpening", false) || operation != null;
        if (needsToPrint && !startingOperationExecuted) {
            printDocument();
        }
    }

    public void sendCopy() {
        // For a file-backed document, saveBeforeAction(14) either asks to save first or sets mode
        // 14 and posts message 104. For any other document, the share dialog opens at once.
        if (isFileBacked()) {
            saveBeforeAction(14);
        } else {
            ensureOcmManager();
            ocmManager.showShareDialog(this);
        }
    }

    public abstract void printDocument();

    public abstract void onDocumentReopened();

    public ActionCallback createOcmActions() {
        ActionCallback callback = new HelpAction(this, getEventContext());
        return callback;
    }

    public MenuEntry<?> createBottomActions() {
        documentInfoAction = new OcmCompatibilityAction(this);
        // The bottom group holds only the compatibility action's item, and the action is kept in
        // documentInfoAction.
        return (MenuEntry<?>) new MenuGroupBuilder().add(documentInfoAction.createMenuItem()).build();
    }

    public MenuEntry<?> createOverflowActions(final boolean supportsNativeActionMenu) {
        // The caller chooses the overflow entry: ShareMenuAction when the native action menu is
        // supported, otherwise OcmShareAction. Only the matching field is assigned.
        if (supportsNativeActionMenu) {
            overflowAction = new ShareMenuAction(menuManager, this);
            return overflowAction.createMenuItem();
        } else {
            exportMenuAction = new OcmShareAction(this);
            return exportMenuAction.createMenuItem();
        }
    }

    /**
     * Builds one overflow menu whose single section, topGroup, receives the default actions, then
     * a "share and export" submenu holding ocmShareActions, then the file actions, in that order.
     * None of the arrays may be null, because each is iterated directly.
     */
    public MenuEntry<?> buildMenu(MenuEntry<?>[] defaultActions, MenuEntry<?>[] ocmShareActions, MenuEntry<?>[] fileActions) {
    	MenuGroup topGroup = new MenuGroup(null, null);
        ActionMenu overflowMenu = new ActionMenu(
    		new ActionLabel(R.string.menu_more_options, R.drawable.ic_toolbar_overflow_normal_24), null, null, 
    		new MenuSectionList(new MenuSection[] { topGroup }), null);
        overflowMenu.setOverflow(true);

        for (MenuEntry<?> menuEntry : defaultActions) {
            topGroup.add(menuEntry);
        }

        MenuGroup shareAndExport = new MenuGroup(new ActionLabel(R.string.action_bar_share_and_export, 0), null);
        for (MenuEntry<?> menuEntry : ocmShareActions) {
            shareAndExport.add(menuEntry);
        }
        topGroup.addSubmenu(overflowMenu, shareAndExport, new ActionLabel(R.string.action_bar_share_and_export, 0));
        for (MenuEntry<?> menuEntry : fileActions) {
            topGroup.add(menuEntry);
        }
        return overflowMenu;
    }

    public abstract Bitmap renderThumbnail(Rect rect);

    public Handler getHandler() {
        return handler;
    }

    public MultiTouchListener getMultiTouchListener() {
        return multiTouchListener;
    }

    public MultiTouchDetector createMultiTouchGesture(Context context, MultiTouchCallback multiTouchCallback) {
        return new MultiTouchDetector(context, multiTouchCallback);
    }

    public abstract StreamWriter createSaveAction();

    public ModeState getStatusHolder() {
        return statusHolder;
    }

    public File getDocumentFile() {
        if (document.isLocalFile()) {
            // Only local documents have a File. Every other kind returns null, which needsSave
            // allows for.
            return new File(document.getUri().getPath());
        }
        return null;
    }

    public String getDocumentTitle() {
        return document.getTitle();
    }

    public void initActionMenu() {
        actionMenuDialogs = new ActionMenuDialogs(this);
    }

    /**
     * @param forceSave the forceSave to set
     */
    public void setForceSave(boolean forceSave) {
        // Setting it to true makes needsSave true at once and shows the save control through
        // updateSaveState(true, true). Setting it to false changes no visibility.
        this.forceSave = forceSave;
        if (this.forceSave){
        	updateSaveState(true, true);
        }
    }

    public void sendToConversion(int type) {
        // Type 38 skips the save step; handleMessage passes 38 after a save has finished. For a
        // file-backed document, type 5 becomes task 12, which asks to save before converting. Any
        // other type becomes task 11, which falls to the "before sending" message in
        // saveBeforeAction.
        if (isFileBacked() && (type != 38)) {
            if (type == 5) {
                saveBeforeAction(12);
            } else {
                saveBeforeAction(11);
            }
        } else {
            if (!ConversionUtils.isDisabled(this)) {
                Context ctx = getBaseContext();
                Uri uri = document.getUri();
                String mime_type = document.getMimeType();
                int docType = PdfShareHelper.classifyMimeType(document.getMimeType());
                String userAccountName = accountName;
                String title = document.getTitle();

                // These bgF calls take the URI, MIME type and title, each of which is then put
                // into the conversion intent.
                bgF.a(uri);
                bgF.a(mime_type);
                bgF.a(title);

                Intent convertIntent = new Intent();
                // The target activity is named as a class string inside this application's
                // context. Its result returns through onActivityResult with request code 11.
                convertIntent.setClassName(ctx, "com.google.android.apps.docs.editors.lormelio.DocumentConversionUploadActivity");
                convertIntent.putExtra("fileUri", uri);
                convertIntent.putExtra("sourceMimeType", mime_type);
                convertIntent.putExtra("docType", docType);
                convertIntent.putExtra("documentTitle", title);
                if (userAccountName != null) {
                    convertIntent.putExtra("accountName", userAccountName);
                }
                startActivityForResult(convertIntent, 11);
            } else {
                ConversionUtils.isDisabled(this);
            }
        }
    }

    public void showProgressDialog(int taskType, OnDismissListener dismissListener) {
        // taskType is used as a string resource id for the message. The dialog is not cancelable,
        // since ErrorDialog receives false.
        new ErrorDialog(this, getString(taskType), false, dismissListener).show();
    }

    public void shareDocument(ComponentName componentName) {
        // The "MSO" share event is recorded before the branch, so it is sent on every path.
        analyticsTracker.sendEventWithLabel(getEventContext(), EventLabels.SHARE, "MSO");
        // A document that is not file-backed is shared straight from its URI. A file-backed one
        // that cannot be saved in place first shows a save prompt. Otherwise the state is marked
        // closed and message 104 is posted, which calls onSaveComplete.
        if (!isFileBacked()) {
            startActivity(ShareActivity.createIntent(this, document.getUri(), componentName));
        } else if (needsSave()) {
            new SaveProgressTask(this, this, R.string.please_save_document_before_sending).show();
        } else {
            getStatusHolder().setClosed();
            getHandler().sendEmptyMessage(104);
        }
    }

    protected void showRestoreFailedDialog(OnClickListener listener, OnKeyListener keyListener) {
        // The key listener is optional; when it is null the dialog keeps its default back-key
        // behaviour.
        Dialog dialog = DialogBuilder.newBuilder(this).withTitle("").withMessage(getString(R.string.restore_failed_message))
            .withPositiveButton(android.R.string.ok, listener).build();
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        dialog.show();
    }

    /**
     * Opens the document passed in the starting intent, prepares the views and
     * starts loading the document.
     *
     * @param handler will be passed to the load task
     */
    public void loadDocument(Handler handler) {
        Intent intent = getIntent();
        boolean canWrite = intent.getBooleanExtra("canWrite", false);
        // A null document has already finished the activity inside openDocument, so nothing else
        // may run on that path.
        if (!openDocument(DocumentFactory.fromIntent(intent, this, canWrite))) {
            return;
        }
        getIntent().getStringExtra("last_modified");
        // The temporary-file key is taken from the document URI before the view is built. onResume
        // sets it again every time the activity returns.
        TempFileManager.setTempKey(document.getUri().toString());
        setupDocumentView();
        updateScreenSize();
        showProgressBar();
        updateTitleAndStatus();
        // The view-only toast appears only when editing is disabled and the document reports
        // isOnDrive but is not writable.
        if (!DeviceUtils.isEditingEnabled() && document.isOnDrive() && !document.isWritable()) {
            Toast.makeText(this, R.string.ViewOnly_Toast, Toast.LENGTH_LONG).show();
        }
        // Loading runs in DocumentLoadTask with the caller's handler, so the load results arrive
        // on that handler.
        new DocumentLoadTask(this, handler).execute(new Void[0]);
    }
    
    public void initialize(Handler handler, int layoutId) {
        // setupWindow must run first, because it requests window features that Android accepts
        // only before setContentView.
        try {
            setupWindow(layoutId);
            restoreShown = false;
            onDocumentInit();
            FileUtils.initStorageNames(this);
            registerMediaReceiver();
            loadDocument(handler);
        } catch (Throwable e) {
            Log2.error("Exception on create: ", e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Initializes multi-touch zoom for the given view; failures are only
     * logged.
     */
    public void initMultiTouch(View view, ZoomController zoomController) {
        try {
            // Every failure is only logged. If create throws, multiTouchHandler stays null and
            // touch dispatch skips it. If a later step fails, the handler may be set but never
            // attached.
            multiTouchHandler = MultiTouchFactory.create();
            multiTouchListener = new MultiTouchListener(view, zoomController);
            multiTouchHandler.setListener(getMultiTouchListener());
            multiTouchHandler.attach(this, (Zoomable) view);
        } catch (IllegalAccessException e) {
            Log2.info("initMT: " + Log.getStackTraceString(e));
        } catch (InstantiationException e) {
            Log2.info("initMT: " + Log.getStackTraceString(e));
        } catch (ClassNotFoundException e) {
            Log2.info("initMT: " + Log.getStackTraceString(e));
        } catch (NoClassDefFoundError e) {
            Log2.info("initMT: " + Log.getStackTraceString(e));
        } catch (Throwable e) {
            Log2.info("initMT: " + Log.getStackTraceString(e));
        }
        Log2.debug("initMTZoom called, listener=" + getMultiTouchListener());
    }

    public void saveDocument(SaveManager.SaveOption option) {
        // One SaveManager serves all saves, and createSaveAction is called again for each save.
        if (saveManager == null) {
            saveManager = new SaveManager(this, handler);
        }
        saveManager.save(option, document, createSaveAction());
    }

    public void readFile(File sourceFile) throws FileNotFoundException {
        FileInputStream inputStream = null;
        try {
            // A missing file throws FileNotFoundException to the caller before readStream runs.
            // Once opened, the stream is closed even if readStream throws.
            inputStream = new FileInputStream(sourceFile);
            readStream(inputStream);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Implementation of this method should read file data from stream.
     */
    public abstract void readStream(InputStream inputStream);

    /**
     * Implementation of this method should write file data into stream.
     */
    public abstract void writeStream(OutputStream fileOutputStream);

    public void showMessageDialog(String message) {
        DialogBuilder builder = new DialogBuilder(this);
        builder.withPositiveButton(android.R.string.ok, null);
        builder.withMessage(message);
        Dialog dialog = builder.build();
        // Any dismissal, including the OK button, finishes the activity through
        // FinishOnDismissListener.
        dialog.setOnDismissListener(new FinishOnDismissListener(this));
        dialog.show();
    }

    public void trackEvent(String eventAction, String eventLabel) {
        // A null label is replaced with an empty string, so sendEventWithLabel always receives a
        // non-null label.
        if (eventLabel == null) {
            eventLabel = "";
        }
        analyticsTracker.sendEventWithLabel(getEventContext(), eventAction, eventLabel);
    }

    /**
     * When the document cannot be saved in place, the control shows only if needSave is true and
     * the document is file-backed. Otherwise the control is hidden and needSave is ignored. For
     * example, setForceSave(true) on a file-backed document makes needsSave true, so it calls
     * setVisible(true, true).
     */
    public void updateSaveState(boolean needSave, boolean forceStop) {
    	if (needsSave()) {
            zoomControls.setVisible(needSave && isFileBacked(), forceStop);
        } else {
            if (zoomControls.isVisible()) {
                zoomControls.setVisible(false, false);
            }
        }
    }
    
    /**
     * Returns true only for message 38. Every other message returns false, so the caller can go on
     * to handle it.
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 14:
            return false;

        case 38: {
        	int nMode = getStatusHolder().getMode();

			// obj holds the saved title or name. onActivityResult puts the document title here.
			String sSavedString = (String) msg.obj;
			String sSavedToFile = getString(R.string.file_saved_to, new Object[]{ sSavedString });
			// isSaved is checked after the save. The "saved to" toast therefore shows only while
			// the document still cannot be saved in place, and never in mode 9.
			if (!isSaved() && nMode != 9)
				Toast.makeText(OfficeEditorActivity.this, sSavedToFile, Toast.LENGTH_LONG).show();

			// The mode tells what the save was for. Modes 1, 5, 8, 9 and 10 close the editor, each
			// with its own result code. Modes 6, 11, 12, 13, 14 and 15 carry out the action that
			// was waiting for the save, then return to idle. Mode 0 only records the save time.
			switch (nMode) {
			case 0: {
				lastSaveTimeMillis = System.currentTimeMillis();
				break;
			}
			case 1: {
				Intent data = (new Intent());
				data.putExtra("exitFeedback", sSavedToFile);
				setResult(2, data);
				lastSaveTimeMillis = System.currentTimeMillis();
				finish();
				break;
			}
			case 5: {
				setResult(operationMode, null);
				finish();
				break;
			}
			case 6: {
				startActivity(ShareActivity.createDefaultIntent(this, document.getUri()));
				getStatusHolder().setIdle();
				break;
			}
			case 8: {
				setResult(2, getIntent());
				finish();
				break;
			}
			case 9: {
				setResult(3, getIntent());
				finish();
				break;
			}
			case 10: {
				setResult(4, getIntent());
				lastSaveTimeMillis = System.currentTimeMillis();
				finish();
				break;
			}
			case 11:
				// fallthru
			case 12:
				// fallthru
			case 15: {
				// Type 38 tells sendToConversion that the save is done, so it goes straight to the
				// conversion activity instead of saving again.
				sendToConversion(38);
				getStatusHolder().setIdle();
				break;
			}
			case 13: {
				printDocument();
				getStatusHolder().setIdle();
				break;
			}
			case 14: {
				sendCopy();
				getStatusHolder().setIdle();
				break;
			}
			default:
				break;
			}

        	return true;
        }
        case 102: {
            // A modification notice updates the subclass first and then the title and subtitle.
            onDocumentModified();
            String sDate = DateFormat.getMediumDateFormat(OfficeEditorActivity.this).format(Calendar.getInstance().getTime());
            String sTime = DateFormat.getTimeFormat(OfficeEditorActivity.this).format(Calendar.getInstance().getTime());
            updateTitleAndStatus();
            return false;
        }
        case 103:
            return false;

        case 104:
            // Message 104 is how saveBeforeAction and shareDocument hand control to the subclass
            // once no save is needed.
            onSaveComplete();
            return false;

        default:
            return false;
        }
    }

    public abstract void onSaveComplete();

    /**
     * Builds the default actions, with the optional custom action placed after
     * the navigation task.
     *
     * @param customActionTask optional extra action, may be null
     */
    public MenuEntry<?>[] createActions(final MenuEntry<?> customActionTask) {
        // Builds the default actions. The same classification indexes both resource arrays, so an
        // unsupported MIME type throws here.
        NavigationTask navigationTask = new NavigationTask(this, InsertRowIcons.getIcons(), null);
        
        ToggleModeTask toggleModeTask;

        int docType = PdfShareHelper.classifyMimeType(document.getMimeType());
        toggleModeTask = new ToggleModeTask(this, convertTitleIds[docType], saveIconIds[docType], null);
        
		MenuEntry<?>[] actions;
		
		// The custom action, when given, goes second, between navigation and the mode toggle.
		// saveAsAction is always last and is null until something assigns it.
		if (customActionTask == null) {
			actions = new MenuEntry<?>[3];		
			actions[0] = navigationTask;
			actions[1] = toggleModeTask;
			actions[2] = saveAsAction;
		} else {
			actions = new MenuEntry<?>[4];
			actions[0] = navigationTask;
			actions[1] = customActionTask;
			actions[2] = toggleModeTask;
			actions[3] = saveAsAction;
		}
        return actions;
    }

    public String getDocumentName() {
        return document.getName();
    }

    /**
     * Sets the window features, the content view and the custom action bar.
     */
    public void setupWindow(int id) {
        Intent intent = getIntent();
        // The flag is set only on phones, and only when the "fullscreen" extra is true. On tablets
        // the tablet test rules it out.
        if ((intent.getBooleanExtra("fullscreen", false) || DeviceUtils.isTablet(getResources())) && !DeviceUtils.isTablet(getResources())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Both progress features must be requested before setContentView below, or Android rejects
        // the request.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        setContentView(id);
        //check if hardware acceleration was disabled by a system property
        String acceleration = SystemProperties.get("debug.qo.hw_acceleration", null);
        boolean hwAccelOn;
        if (acceleration == null) {
            hwAccelOn = true;
        } else {
            // A missing property leaves acceleration on. Otherwise only a case-insensitive "true"
            // turns it on; any other text turns it off.
            hwAccelOn = Boolean.parseBoolean(acceleration);
        }

        // The product's own support is required as well. For example, a property value of "true"
        // with supportsHardwareAcceleration false still gives false.
        hwAccelOn = hwAccelOn && supportsHardwareAcceleration();
        Log2.info("Opening document " + intent.getType() + " hw acceleration: " + hwAccelOn + " (hw acceleration supported for this product was: " + supportsHardwareAcceleration() + ")");

         //do we need to disable hw acceleration?
        if (!hwAccelOn) {
            // Software rendering is forced on the content view only, not on the whole window.
            getWindow().getDecorView().findViewById(android.R.id.content).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // customize
        final ActionBar actionBar = getActionBar();
        actionBar.setCustomView(R.layout.editor_action_bar);

        if(DeviceUtils.isTablet(getResources())) {
            // The title opens rename only on tablets. updateActionBarClickable then decides
            // whether the view accepts clicks.
            actionBarClickListener = new RenameClickListener(this);
            actionBar.getCustomView().setOnClickListener(actionBarClickListener);
        }

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onUriReceived(String uri) {
    		// The write probe runs on every notification. One failure clears writable for good,
    		// which makes needsSave true.
    		if (!isWritable()) {
    			writable = false;
    		}
            List<String> segments = document.getUri().getPathSegments();
            if (document.getUri().toString().startsWith(uri) || (segments.size() > 0 && segments.get(0).startsWith(uri))) {
                Intent intent = getIntent();
                intent.putExtra("FinishActivityResult", 4);
                finish();
                return;
            }
     }

	public boolean isOpenedFromNeo() {
		Intent intent = getIntent();
		// Only the presence of the extra counts, not its value: with the extra present the method
		// returns false.
		if (!intent.hasExtra("com.google.android.apps.docs.neocommon.OPENED_FROM_NEO")) {
			return true;
		} else {
			return false;
		}
	}
	
    public void showProgressMessage(int messageId) {
        showProgressDialog(messageId, null);
    }

    public boolean isSaved() {
        // True means the document can be saved in place, not that no edits are pending.
        return !needsSave();
    }

    /**
     * Whether the document was edited since it opened: auto restore keeps those edits.
     */
    public boolean isModified() {
        return AutoRestoreManagerHolder.manager.hasChanges();
    }

    public boolean isSaveInProgress() {
        // False before the first save, because saveManager is still null.
        return saveManager != null && saveManager.saving;
    }

    /**
     * Whether the running save was started on the way out: message 38 finishes the editor in
     * these modes once the file is saved.
     */
    public boolean isExitPending() {
        int mode = statusHolder.getMode();
        // Modes 1, 5, 8, 9 and 10 are the ones the message-38 handler ends with finish().
        return mode == 1 || mode == 5 || mode == 8 || mode == 9 || mode == 10;
    }

    public void handleOptionsItem(int id) {
        try {
            // Only Exception is caught and logged; an Error thrown by the subclass still reaches
            // the caller.
            onOptionsItem(id);	
        } catch (Exception e) {
            Log2.errorMessage("OfficeActivity.handleOptionsItemSelected failed : ");
            Log2.logException(e);
        }
    }

    /**
     * Returns true if the document cannot simply be saved in place: it is new,
     * not editable, its file is read-only, it is not writable or a save is
     * forced.
     */
    public boolean needsSave() {
    	File file = getDocumentFile();
        // For example, an existing local file opened writable but marked read-only on disk gives
        // true. A writable document on a URI that maps to no local file skips the file test.
        return document.isNew() || !document.isWritable() || (file != null && file.exists() && !file.canWrite()) || !writable || forceSave;
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // When the multi-touch handler consumes a touch, the pending messages 9, 10 and 11 are
        // dropped and the zoom timeout is turned off. Whether or not it consumes the touch, the
        // event still goes to the normal view dispatch.
        if (multiTouchHandler != null && isMultiTouchEnabled() && !isZooming()) {
            if (multiTouchHandler.handleTouch(event)) {
                handler.removeMessages(10);
                handler.removeMessages(9);
                handler.removeMessages(11);
                getMultiTouchListener().getZoomController().setTimeoutActive(false);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Applications must implement this to take the correct action when an item in the menu is
     * selected.
     * @param id
     */
    public abstract void onOptionsItem(int id);

	public void saveBeforeAction(int taskType) {
        // A file-backed document that cannot be saved in place shows a save prompt first. Task 12
        // explains it as converting, 13 as printing, and anything else as sending. A savable one
        // records the task as the mode and posts 104. A document that is not file-backed does
        // nothing here.
        if (isFileBacked() && needsSave()) {
            int progressMsg;
            if (taskType == 12) {
                progressMsg = R.string.please_save_document_before_converting;
            } else if (taskType == 13) {
                progressMsg = R.string.please_save_document_before_printing;
            } else {
                progressMsg = R.string.please_save_document_before_sending;
            }
			new ProgressTask(this, this, progressMsg, taskType).show();
		} else if (isFileBacked()) {
			getStatusHolder().setMode(taskType);
			getHandler().sendEmptyMessage(104);
		}
	}

    /**
     * Returns true if document can be written/saved
     *
     * @return true if document can be written, false otherwise
     */
    public boolean isWritable() {
        // The check opens a real output stream in append mode on the document URI, so a content
        // provider may create the target. The stream is closed right away in every case.
        boolean canWrite = false;
        OutputStream os = null;
        try {
            os = getContentResolver().openOutputStream(document.getUri(), "wa");
            canWrite = os != null;
        } catch (FileNotFoundException e) {
            // Only FileNotFoundException is caught here; any other exception from the resolver
            // reaches the caller.
            canWrite = false;
            Log2.errorMessage("Opened file is not availble - might be from removable storage");
        } finally {
            IoUtils.closeQuietly(os);
        }
        return canWrite;
    }

    /**
     * If the document was saved within the last 3 seconds, schedules a timer
     * task before finishing.
     */
    @Override
    public void finish() {
        // A save counts as recent when at most 3000 ms have passed. The timer delay equals the
        // time already elapsed; for example, a save 1200 ms ago schedules AutoSaveTimerTask after
        // 1200 ms.
        boolean justSaved = System.currentTimeMillis() - lastSaveTimeMillis <= 3000;
        if (justSaved) {
        	new Timer().schedule(new AutoSaveTimerTask(this), (System.currentTimeMillis() - lastSaveTimeMillis));
        }
        // A pending auto-restore load is cancelled before the activity goes away.
        if (autoRestoreLoader != null) {
            autoRestoreLoader.cancel();
        }
        super.finish();
    }

    public void setOperationMode(int operationMode) {
        this.operationMode = operationMode;
    }

    /**
     * Checks whether the multi-touch listener is waiting for a pinch to stop.
     *
     * @return false if there is no listener
     */
    public boolean isWaitingMultiTouchStop() {
        // Returns false, with a log, when initMultiTouch never created a listener.
        if (getMultiTouchListener() != null) {
            return getMultiTouchListener().isWaitingForStop();
        }
        Log2.debug("isWaitingMultiTouchStop called, but listener==null");
        return false;
    }

    public void showOcmDialog(final int type) {
        ensureOcmManager();
        ocmManager.showOcmDialog(type, this);
        // Type 4 is reported with the "dialog_Share" label, and every other type with
        // "dialog_OCM".
        if (type == 4) {
            analyticsTracker.sendEventWithLabel(getEventContext(), EventLabels.OCM_REQUEST, "dialog_Share");
        } else {
            analyticsTracker.sendEventWithLabel(getEventContext(), EventLabels.OCM_REQUEST, "dialog_OCM");
        }
        
    }

    public abstract boolean isMultiTouchEnabled();

    public boolean isZooming() {
        // Returning false lets dispatchTouchEvent offer every touch to the multi-touch handler. A
        // subclass can override this to hold touches back while it zooms.
        return false;
    }

    public void dismissDialogs() {
        // dismiss the out-of-memory and error dialogs
        if (outOfMemoryDialog != null) {
            outOfMemoryDialog.dismiss();
            outOfMemoryDialog = null;
        }

        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Returns whether zoom controls should be removed, which is the case on
     * tablets.
     */
    public boolean shouldRemoveZoomControls() {
        boolean removeZoomControls = DeviceUtils.isTablet(getResources());
        Log2.debug("set shouldRemoveZoomControls " + removeZoomControls);
        return removeZoomControls;
    }

    public void updateScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
    }

    public boolean canWrite() {
        // Writing is allowed unless the "no_write" extra is true; a missing extra counts as
        // allowed.
        return !getIntent().getBooleanExtra("no_write", false);
    }

    public void saveOrSaveAs() {
        // A document that cannot be saved in place goes through the save-as action. Otherwise it is
        // saved in place.
        if (needsSave()) {
            // save as
            this.executeSave();
        } else {
            // save
            saveDocument(SaveManager.SaveOption.SAVE);
        }
    }

    public boolean isAutoRestoreEnabled() {
        return DeviceUtils.isRestoreSupported();
    }

    public abstract void onSaveStarted();

	public void autoSave() {
        // Only file-backed documents are auto-saved; for other kinds the call does nothing.
        if (isFileBacked()) {
            saveDocument(SaveManager.SaveOption.AUTO_SAVE);
        }
	}
	

	public void executeSave() {
        saveAsAction.execute();
	}


	public void updateTitleAndStatus() {
        // Records once whether editing began on a document that can be saved in place ("Edit") or
        // one that cannot ("Edit unmanaged").
        if (isFileBacked() && !editStateTracked) {
            if (!needsSave()) {
                analyticsTracker.sendEventWithLabel(getEventContext(), "Edit", document.getAnalyticsLabel(isOpenedFromNeo()));
            } else {
                analyticsTracker.sendEventWithLabel(getEventContext(), "Edit unmanaged", document.getAnalyticsLabel(isOpenedFromNeo()));
            }
            editStateTracked = true;
        }

        String language = Locale.getDefault().getLanguage();
        // The list has both "iw" and "he" because Java's Locale has long reported Hebrew with the
        // older code "iw".
        boolean isRTL = "ar".equals(language) || "fa".equals(language) || "iw".equals(language) || "he".equals(language) || "ur".equals(language);

		String title = getDocumentTitle();		
        if (isRTL) {
            // prefix a right-to-left mark for RTL languages
            title = "\u200F" + title;
        }
        
		setTitle(title);
        // The first match wins. A new document shows "not saved yet". A mail attachment shows its
        // own label when it is not file-backed, and otherwise also "not saved yet". A document
        // with isOnDrive true shows "saved" or "view only" depending on whether it is writable.
        // Anything else counts as saved on the device.
        if (document.isNew()) {
            setSubtitle(R.string.NotSavedYet);
        } else if (document.isGmail()) {
            if (!isFileBacked()) {
                setSubtitle(R.string.GmailAttachment);
            } else {
            	this.setSubtitle(R.string.NotSavedYet);
            }
        } else if (document.isOnDrive()) {
            if (document.isWritable()){
                setSubtitle(R.string.SavedOnDrive);
            } else {
            	setSubtitle(R.string.ViewOnly);
            }
        } else {
            setSubtitle(R.string.SavedOnDevice);
        }
	}

	/**
     * Function that should be run, when document modifies
     */
    public abstract void onDocumentModified();

    protected void registerMediaReceiver() {
        mediaReceiver = new StorageReceiver(this);
        // addDataScheme("file") is required because media broadcasts carry a file: data URI, and a
        // filter without a scheme would not match them. onDestroy unregisters the receiver.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addDataScheme("file");
        registerReceiver(mediaReceiver, filter);
        // The dialog is built here so it exists before any out-of-memory report. Cancelling it
        // finishes the activity.
        String oomMessage = getString(R.string.out_of_memory);
        outOfMemoryDialog = DialogBuilder.newBuilder(this).withMessage(oomMessage).withPositiveButton(android.R.string.ok,
            new CancelDialogClickListener()).build();
        outOfMemoryDialog.setOnCancelListener(new FinishOnCancelListener(this));
        outOfMemoryDialog.show();
        // the dialog is created up front and shown again on demand later
        outOfMemoryDialog.hide();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log2.debug(
            "onActivityResult OA requestCode=" + requestCode + " resultCode=" + resultCode + " data " + (data != null ? data.toString() : ""));
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1001 to 1005 are save-as results. Codes 1002 and 1003 also record a save
        // with a "local" or "drive" source when the result is OK.
        if (requestCode == 1001 ||
        		requestCode == 1002 ||
        		requestCode == 1004 ||
        		requestCode == 1005 ||
        		requestCode == 1003) {
            if (requestCode == 1002 && resultCode == RESULT_OK) {
                analyticsTracker.sendEventWithLabel(getEventContext(), "Save", EventLabels.appendSource("local", document.getAnalyticsLabel(isOpenedFromNeo())));
            } else if (requestCode == 1003 && resultCode == RESULT_OK) {
                analyticsTracker.sendEventWithLabel(getEventContext(), "Save", EventLabels.appendSource("drive", document.getAnalyticsLabel(isOpenedFromNeo())));
                updateActionBarClickable(document);
            }
            if (saveManager != null) {
                // The save is marked finished before the result is checked, so a failed or
                // cancelled save does not leave isSaveInProgress true.
                saveManager.setSaving(false);
            }

            if (resultCode == RESULT_OK) {
                // The returned URI and type take over when present; otherwise the current intent
                // keeps its own. The intent is updated so the reopening below and later reads use
                // the saved location.
                Uri fileUri = data.getData() == null ? getIntent().getData() : data.getData();
                // later activities can get the type through intent
                String type = data.getType() == null ? getIntent().getType() : data.getType();
                getIntent().setDataAndType(fileUri, type);

                if (UriPermissions.hasPermission(this, fileUri)) {
                    try {
                        // Flag value 3 combines the read (1) and write (2) URI grant flags. A
                        // refused grant is only logged.
                        UriPermissions.takePermission(new PersistableUriRequest(getContentResolver(), data.getData(), 3));
                    } catch (IllegalArgumentException e) {
                        Log2.error("Tried, and failed, to take RW permissions on uri", e);
                    }
                }

                // reopen the new document
                boolean canWrite = true;
                // The saved copy is reopened as writable. If it cannot be built, only the "not
                // saved" message is posted, and the old document stays current.
                Document doc = DocumentFactory.fromIntent(getIntent(), this, canWrite);
                if (doc == null) {
                    notifyFileNotSaved();
                } else if (openDocument(doc)) {
                    refreshDocumentEditable();
                    // For code 1005 the overlay is pointed at the new location: the intent URI
                    // when the document reports isOnDrive, otherwise the returned one. For other
                    // codes the overlay is only refreshed.
                    if (requestCode == 1005) {
                        Uri uri = document.isOnDrive() ? getIntent().getData() : data.getData();
                        uri = (Uri) bgF.a(uri);
                        DocumentInfoOverlayFragment overlayFragment = findOverlayFragment();
                        if (overlayFragment != null) {
                            overlayFragment.showUri(uri);
                        }
                    } else {
                        DocumentInfoOverlayFragment overlayFragment = findOverlayFragment();
                        if (overlayFragment != null) {
                            overlayFragment.refresh();
                        }
                    }

                    onDocumentReopened();
                    onDocumentModified();

                    String sDate = DateFormat.getMediumDateFormat(OfficeEditorActivity.this).format(Calendar.getInstance().getTime());
                    String sTime = DateFormat.getTimeFormat(OfficeEditorActivity.this).format(Calendar.getInstance().getTime());
    	 			// The force flag is cleared before message 38 is posted, so the handler's
    	 			// isSaved check sees the reopened document as it now is.
    	 			setForceSave(false);
                    Message m = new Message();
                    m.what = 38;
                    m.obj = document.getTitle();
                    handler.sendMessage(m);
                    updateTitleAndStatus();
                    // The saved URI is kept on the intent under "com.lormelio.mx.saveToUri" for
                    // code that reads the intent later.
                    getIntent().putExtra("com.lormelio.mx.saveToUri", fileUri);

                    // An operationMode of 1 closes the editor right after a successful save.
                    if (operationMode == 1) {
                        finish();
                    }
                }
            } else {
            	// Result code 207 switches on forced save-as. A plain cancel is silent, and any
            	// other code posts the "not saved" message.
            	if (resultCode == 207) {
            		setForceSave(true);
            	} else if (resultCode != RESULT_CANCELED) {
            		notifyFileNotSaved();
            	}
            }           
        } else if (requestCode == 2) {
            // Code 2 deletes the file named by ocmManager's output name. This expects ocmManager
            // to have been created earlier.
            deleteFile(ocmManager.getOutputName());
        } else if (requestCode == 11) {
            // coming back from conversion activity
            if (resultCode == RESULT_OK) {
                analyticsTracker.sendEventWithLabel(getEventContext(), EventLabels.OCM_CONVERT, "success");
                // A successful conversion hands back an intent, which is started as is.
                startActivity(data);
            } else {
                analyticsTracker.sendEventWithLabel(getEventContext(), EventLabels.OCM_CONVERT, "failure");
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // The "action" extra selects the follow-up: "send a copy" runs sendCopy and "edit
                // with others" opens OCM dialog type 4. A missing or unknown value does nothing.
                String method = data.getStringExtra("action");
                if (method != null && method.equals("send a copy")) {
                    sendCopy();
                } else if (method != null && method.equals("edit with others")) {
                    showOcmDialog(4);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final Locale newLocale = newConfig.locale;
        // The subclass hook runs before currentLocale is updated, so during the hook the field
        // still holds the old locale.
        if (!newLocale.equals(currentLocale)) {
            onLocaleChanged();
            Log2.debug("locale was changed from " + currentLocale + " to " + newLocale);
            this.currentLocale = newLocale;
        }
    }

    /**
     * Called when the device locale has changed.
     */
    public abstract void onLocaleChanged();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent startingIntent = getIntent();
        // The intent flags and the account data are read before anything else in this method uses
        // them.
        DeviceUtils.readIntentFlags(startingIntent);
		accountName = startingIntent.getStringExtra("accountName");
		resourceId = startingIntent.getStringExtra("resourceId");
		// The tracker must exist before the menu listener below is built around it.
		// getEventContext() is also called here, so it must not depend on state a subclass sets up
		// after calling super.onCreate.
		analyticsTracker = new ActivityEventTracker(this);
		if (savedInstanceState != null) {

		    // Restored so that a recreated activity does not run the starting print operation
		    // again.
		    startingOperationExecuted = savedInstanceState.getBoolean("isStartingOperationExecuted");
		}

        restoreShown = false;
        currentLocale = getResources().getConfiguration().locale;
        
        Log2.debug("Features.hasMotionRecognition = false");
        // The asset manager is handed to SupportedFont before the dingbat font loads.
        SupportedFont.setAssetManager(getAssets());
        getAssets();
        DingbatFont.load();

        printAction = new DocumentInfoAction(this);
        menuManager = new MenuManagerImpl(this);
        menuManager.setListener(new MenuEventTracker(getEventContext(), analyticsTracker));
    }

    /**
     * Creates the menu items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu content comes entirely from menuManager, which onCreate creates.
        return menuManager.populateMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The receiver exists only if initialize reached registerMediaReceiver, hence the null
        // check before unregistering.
        analyticsTracker.endSession();
    	if (mediaReceiver != null) {
	        unregisterReceiver(mediaReceiver);
    	}
    	
    	dismissDialogs();
		
        SupportedFont.clearTypefaces();
        super.onDestroy();        
    }

    /**
     * Plays a click sound when the menu key is pressed; a key no view handled may be a shortcut.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // The click sound plays for the menu key even when menuManager then consumes the key.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            getWindow().getDecorView().playSoundEffect(SoundEffectConstants.CLICK);
        }
        if (menuManager.handleKeyDown(keyEvent)) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (menuManager.handleKeyUp(keyCode)) {
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Opens the document of a new intent that carries data.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null) {
            // canWrite is read from the activity's current intent, because getIntent() is not
            // replaced by the new one here.
            boolean canWrite = getIntent().getBooleanExtra("canWrite", false);
            Document doc = DocumentFactory.fromIntent(intent, this, canWrite);
            if (!openDocument(doc)) {
                // bail if we failed to open
                return;
            }
        }
    }

    /**
     * Called when an item in the options menu is selected.
     *
     * @param item
     *            - selected menu item
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Always returns true, so the framework treats every item as handled, even when
        // handleOptionsItem logged a failure.
        handleOptionsItem(item.getItemId());
        return true;
    }

	  /**
     * Auto-saves the document when it is saved in place.
     */
    @Override
    public void onPause() {
        if (multiTouchHandler != null) {
            MultiTouchHandler pausedHandler = multiTouchHandler;
        }

        // Auto-save runs only when the document can be saved in place. A document that needs
        // save-as is never written on pause.
        if (isSaved()) {
            autoSave();
        }
        
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the temporary-file key and records the document each time the activity
        // returns to the foreground.
        TempFileManager.setTempKey(document.getUri().toString());
        AutoRestoreManagerHolder.manager.recordDocument(document);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back.
        outState.putBoolean("isStartingOperationExecuted", startingOperationExecuted);
    }

    /**
     * Starts a global search.
     *
     * @see android.app.Activity#onSearchRequested()
     */
    @Override
    public boolean onSearchRequested() {
        // Starts a global search, not one limited to the app, and always reports the request as
        // handled.
        startSearch(null, false, null, true);
        return true;
    }
    
    public void clearAndSaveAutoRestore() {
        if (isAutoRestoreEnabled()) {
            // The old state is cleared, the document is recorded again, and then a fresh baseline
            // of size and hash is written.
            AutoRestoreManagerHolder.manager.clear();
            AutoRestoreManagerHolder.manager.recordDocument(document);
            saveAutoRestoreState();
        }
    }

    protected void saveAutoRestoreState() {
        try {
            // An existing state file is updated in place; a missing one starts from a new State.
            // An IOException is only logged, and the state is then left as it was.
            State state = AutoRestoreManagerHolder.manager.load();
            if (state == null) {
                state = new State();
            }
            state.setFileSize((int) document.getFileSize());
            state.setHash(document.getHash());
            state.setClosedFromMDV(false);
            AutoRestoreManagerHolder.manager.save(state);
        } catch (IOException e) {
            Log2.errorMessage("Cannot process ASR state file");
        }
    }

    public abstract void onDocumentInit();

    /**
     * Shows the dialog telling that the document cannot be opened.
     */
    public void showCannotOpenDialog() {
        // The failure event is sent with an empty label, because trackEvent replaces the null. It
        // is sent even if showing the dialog fails.
        trackEvent(EventLabels.FILE_OPEN_FAILURE, null);
        try {
            if (errorDialog == null) {
                String message = getString(R.string.document_cannot_be_opened);
                errorDialog = new ErrorDialog(this, message, true, null);
            }
            errorDialog.show();
            Log2.verbose("TESTPOINT: File cannot be opened");
        } catch (Throwable e) {
            Log2.error("showErrorDialog", e);
        }
    }

    public abstract void setupDocumentView();

    /**
     * Hides the progress indicators and shows the out-of-memory dialog.
     */
    public void showOutOfMemoryDialog() {
        // Both progress indicators are hidden first, so the dialog is not shown over a spinning
        // bar.
        setProgressBarVisibility(false);
        setProgressBarIndeterminateVisibility(false);
        try {
            outOfMemoryDialog.show();
        } catch (Throwable e) {
            Log2.error("alertOOMDialog", e);
        }
    }


    public void showIndeterminateProgress() {
        setProgressBarIndeterminateVisibility(true);
    }


    public void showOutOfMemoryDialogCancelable() {
        setProgressBarVisibility(false);
        setProgressBarIndeterminateVisibility(false);
        // The cancel listener is replaced for good, so every later show of this dialog also uses
        // CancelChainListener.
        outOfMemoryDialog.setOnCancelListener(new CancelChainListener(this));
        try {
            outOfMemoryDialog.show();
        } catch (Throwable e) {
            Log2.error("alertOOMDialog", e);
        }
    }

    @Override
    public void setTitle(CharSequence text) {
        // On phones the title view is hidden and the text is dropped. super.setTitle is not called
        // on either path.
        if (DeviceUtils.isTablet(this.getResources())) {
            TextView actionBarTitle = (TextView) findViewById(R.id.editor_action_bar_title);
            actionBarTitle.setText(text);
        } else {
            findViewById(R.id.editor_action_bar_title).setVisibility(View.GONE);
        }
    }

    public void hideIndeterminateProgress() {
        setProgressBarIndeterminateVisibility(false);
    }

    public void updateAutoRestoreState() {
        if (isAutoRestoreEnabled()) {
            AutoRestoreManagerHolder.manager.recordDocument(document);
        }
    }

    public void showProgressBar() {
        setProgressBarVisibility(true);
        // The determinate bar starts at 0 while the indeterminate indicator spins until loading
        // reports progress.
        setProgress(0);
        setProgressBarIndeterminateVisibility(true);
    }

    public void sendAsCopy() {
        analyticsTracker.sendEventWithLabel(getEventContext(), EventLabels.SHARE, "MSO");
        // Relies on ocmManager having been created earlier, by sendCopy or showOcmDialog.
        ocmManager.launchPrepareShare(document.getUri(), 1, this);
    }

    public void hideProgressBar() {
        // Resets the bar to indeterminate before hiding it, so the next showProgressBar starts
        // clean.
        setProgressBarIndeterminate(true);
        setProgressBarVisibility(false);
        setProgressBarIndeterminateVisibility(false);
    }

    public void exportAsPdf() {
        analyticsTracker.sendEventWithLabel(getEventContext(), EventLabels.SHARE, "PDF");
        // Also relies on ocmManager having been created earlier.
        ocmManager.convertToPdf(this);
    }

    /**
     * The manager of the running or last save; null before the first save.
     */
    public SaveManager getSaveController() {
        // Returns null until the first saveDocument call has created the manager.
        return saveManager;
    }
}
