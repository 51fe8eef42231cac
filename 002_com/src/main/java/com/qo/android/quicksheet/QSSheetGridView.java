/*
 * Renders a spreadsheet grid and passes clipboard, zoom, key and layout events to a
 * QuicksheetGridController. That controller must be attached with setSheetGridControl before
 * drawing, layout or zoom queries, because each of those paths reads it. Each frame in a(Canvas)
 * clips and translates the canvas past the row-header width, the column-header height and any
 * frozen area. It then draws grid, selection and overlays, draws the header strips in their own
 * clip regions, and finally notifies completion listeners. Zoom limits come from a separately set
 * ZoomController and are fixed at 1.0 while editing is blocked.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.qo.android.R;
import com.qo.android.quicksheet.copypaste.CopyPasteController;
import com.qo.android.quicksheet.dialogs.menu.InsertMenuDialog;
import com.qo.android.quicksheet.selection.base.SelectionHandler;
import com.qo.android.quicksheet.selection.base.SelectionPainter;
import com.qo.android.utils.MemoryUtils;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QSSheetGridView extends QSScrollView implements VisibleRectListener {
    private static final int backgroundColor = R.color.QS_background;
    private SelectionBorderPainter overlayRenderer;
    private SheetDrawer rowHeaderView;
    /**
     * Null until the first addDrawable and again after removeDrawable empties it; a(Canvas) checks
     * for null before each loop over it.
     */
    private List<OnCompleteListener> drawables;
    private List<OnIndexChangedListener> sizeListeners;
    /**
     * Volatile, so a null written by clearCachedSheet on another thread is seen by the next
     * a(Canvas), which then fetches the current sheet again.
     */
    private volatile org.apache.poi.ssf.o cachedSheet = null;
    private QuicksheetGridController sheetControl;
    private ZoomController zoomLevelManager;
    private OnDataChangedListener orientationListener;

    public QSSheetGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public QSSheetGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * True when the selection's d() and e() sum to more than zero; copy, cut, canCopy and canCut
     * all depend on this test.
     */
    private boolean hasSelection() {
        org.apache.poi.ss.util.b sel = sheetControl.getDocumentController().getSelection();
        return (sel.d() + sel.e()) > 0;
    }

    public QSSheetGridView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * @return current "zoom"
     */
    @Override
    public float getCurrentZoom() {
        // While editing is blocked, zoom is reported as 1.0 whatever the ZoomController holds;
        // getMinZoom and getMaxZoom follow the same rule.
        if (sheetControl.isEditingBlocked()) {
            return 1.0f;
        } else {
            return zoomLevelManager.getCurrentZoom();
        }
    }

    /**
     * Saves clip state, clips to everything from offsetY downward, then moves the origin down to
     * offsetY; the returned count goes to restoreClipY, which undoes the translate before
     * restoring.
     */
    public int clipFromY(Canvas canvas, int offsetY) {
        int saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(0, offsetY, canvas.getWidth(), canvas.getHeight());
        canvas.translate(0, offsetY);
        return saveCount;
    }

    /**
     * Returns a bitmap the size of rect holding the sheet layout's drawing cache at its top-left,
     * or null when the estimated free heap is too small.
     */
    public Bitmap createScreenshot(Rect rect) {
        int width = rect.width();
        int height = rect.height();
        // Two bytes per pixel for RGB_565; a 400x300 rect needs 240000 bytes, which must stay
        // below the free heap minus a 512 KB reserve.
        int shotSize = 2 * width * height;
        boolean memAvail = false;
        Runtime runtime = Runtime.getRuntime();
        long extMemory = MemoryUtils.getNativeMemory();
        long availMemory;
        // When native memory is reported it is subtracted from the headroom maxMemory -
        // totalMemory; otherwise headroom is maxMemory minus used heap (total - free).
        if (extMemory > 0) {
            availMemory = runtime.maxMemory() - runtime.totalMemory() - extMemory;
        } else {
            availMemory = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
        }
        long MTE = 512 * 1024;
        availMemory = availMemory - MTE;
        if (availMemory > shotSize) {
            memAvail = true;
        } else {
            Log2.errorMessage("Cannot create QS Screenshot");
            Log2.errorMessage("Available memory size: " + runtime.freeMemory());
            Log2.errorMessage("MTE: " + availMemory);
        }
        if (memAvail) {
            FrameLayout gridLayout = sheetControl.getQuicksheet().getSheetLayout();
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Bitmap gridCache = gridLayout.getDrawingCache();
            // If the layout has no drawing cache, the blank bitmap is still returned.
            if (bitmap != null && gridCache != null) {
                Canvas canvas = new Canvas(bitmap);
                int saveCount = canvas.save();
                PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
                Paint clearPaint = new Paint();
                clearPaint.setXfermode(clear);
                canvas.drawBitmap(gridCache, 0, 0, null);
                canvas.restoreToCount(saveCount);
            }
            return bitmap;
        }
        return null;
    }

    public InputConnection createInputConnection(EditorInfo outAttrs) {
        // The no-extract flag keeps the IME from switching to full-screen extracted text; the
        // connection comes from the formula bar, so typed text goes there rather than into this
        // view.
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return sheetControl.getSheetState().getFormulaBar().onCreateInputConnection(outAttrs);
    }

    public SheetDrawer getRowHeaderView() {
        return rowHeaderView;
    }

    public SelectionBorderPainter getOverlayRenderer() {
        return overlayRenderer;
    }

    protected void showPasteMenu() {
        // Does nothing when both the cell clipboard and the text clipboard are empty; otherwise
        // the current selection goes to InsertMenuDialog.insertCellsWithinLimits.
        if (!canPaste()) {
            return;
        }
        Log2.debug("QSSheetGridView", "paste");
        SheetManager documentController = sheetControl.getDocumentController();
        InsertMenuDialog menuDialog = new InsertMenuDialog(getContext());
        menuDialog.insertCellsWithinLimits(sheetControl, documentController.getSelection());
    }

    protected void initView(Context context) {
        boolean CACHE_DRAWING_FOR_PERFORMANCE_BENEFIT = false;
        setDrawingCacheEnabled(CACHE_DRAWING_FOR_PERFORMANCE_BENEFIT);
        Resources resources = getResources();


        setBackgroundColor(resources.getColor(backgroundColor));
        setFocusable(true);
        setFocusableInTouchMode(true);
        setLongClickable(true);
        setHapticFeedbackEnabled(false);
        {
            // Both are created at construction, so a(Canvas) uses them without null checks.
            overlayRenderer = new SelectionBorderPainter();
            rowHeaderView = new SheetDrawer(context);
        }
    }

    /**
     * Draws nothing while editing is blocked. Scroll position is synced before header sizes are
     * read, and the body is drawn and restored before the header strips are drawn over it.
     * Completion listeners run last.
     */
    public void a(Canvas canvas) {
        if (sheetControl.isEditingBlocked()) {
            return;
        }
        if (drawables != null) {
            for (OnCompleteListener drawable : drawables) {
            }
        }
        sheetControl.syncScrollPosition();
        int rhContentWidth = sheetControl.getRowHeaderWidth();
        int chHeight = sheetControl.getColumnHeaderHeight();
        // The current sheet is fetched once and reused until clearCachedSheet resets it.
        if (cachedSheet == null) {
            cachedSheet = sheetControl.getDocumentController().getCurrentSheet();
        }
        int leftFrozen = 0;
        int topFrozen = 0;
        // Frozen panes move only the clip's top-left corner: a 60px row header with 120px of
        // frozen columns clips from x=180, while the origin still moves by 60.
        if (cachedSheet != null && cachedSheet.getFreezePane() != null) {
            leftFrozen = sheetControl.getFreezePaneController().getFrozenWidth();
            topFrozen = sheetControl.getFreezePaneController().getFrozenHeight();
        }
        int sc = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(leftFrozen + rhContentWidth, topFrozen + chHeight, canvas.getWidth(),
                canvas.getHeight());
        canvas.translate(rhContentWidth, chHeight);
        // Grid drawing holds QuicksheetController.sharedLock, so it does not interleave with other
        // code synchronizing on the same lock.
        synchronized (QuicksheetController.sharedLock) {
            sheetControl.getScrollManager().getGestureHelper().drawGrid(canvas);
        }
        rowHeaderView.draw(canvas);
        sheetControl.getCurrentSelection().getScrollController().draw(canvas);
        drawSelectionOverlay(canvas,
                sheetControl.getCurrentSelection().getHostX(),
                sheetControl.getCurrentSelection().getHostY());
        if (sheetControl.isHeaderActive()) {
            overlayRenderer.drawSelectionBorders(canvas);
        }
        // The translate is undone explicitly because the save was requested with only the clip
        // flag.
        canvas.translate(-rhContentWidth, -chHeight);
        canvas.restoreToCount(sc);

        drawLeftHeaders(canvas, rhContentWidth);
        drawCellGrid(canvas, chHeight);

        // Drawn after both header strips, at one pixel inside the header corner (rhContentWidth -
        // 1, chHeight - 1).
        sheetControl.getRowHeader().getRenderer().drawBackground(canvas, rhContentWidth - 1, chHeight - 1);
        // A zoom started by setFreeZoom is reported ended on the next frame, and the flag is
        // cleared so this fires once per zoom.
        if (sheetControl.zooming) {
            sheetControl.notifyZoomEnded();
            sheetControl.zooming = false;
        }
        if (drawables != null) {
            for (OnCompleteListener drawable : drawables) {
                drawable.onComplete();
            }
        }
    }

    /**
     * Draws the row header's renderer clipped from targetY downward with the origin moved to
     * targetY; a(Canvas) passes the column-header height.
     */
    public void drawCellGrid(Canvas canvas, int targetY) {
        int gsc = clipFromY(canvas, targetY);
        sheetControl.getRowHeader().getRenderer().draw(canvas);
        restoreClipY(canvas, targetY, gsc);
    }

    public void restoreClipY(Canvas canvas, int targetY, int gsc) {
        canvas.translate(0, -targetY);
        canvas.restoreToCount(gsc);
    }

    @Override
    public void onVisibleRectChanged(Rect rect) {
        // Converts grid coordinates to view coordinates: grid rect (0,0,100,50) with a 40px row
        // header and a 20px column header invalidates (40,20,140,70). postInvalidate allows calls
        // off the UI thread.
        int rhWidth = sheetControl.getRowHeaderWidth();
        int chHeight = sheetControl.getColumnHeaderHeight();
        postInvalidate(rect.left + rhWidth,
                rect.top + chHeight,
                rect.right + rhWidth,
                rect.bottom + chHeight);
    }


    public void addSizeListener(OnIndexChangedListener sizeListener) {
        if (sizeListeners == null) {
            sizeListeners = new ArrayList<OnIndexChangedListener>();
        }
        sizeListeners.add(sizeListener);
    }

    /**
     * Listeners run in insertion order at the end of each frame a(Canvas) draws.
     */
    public void addDrawable(OnCompleteListener drawable) {
        if (drawables == null) {
            drawables = new LinkedList<OnCompleteListener>();
        }
        drawables.add(drawable);
    }

    @Override
    public float getMinZoom() {
        if (sheetControl.isEditingBlocked()) {
            return 1.0f;
        } else {
            return zoomLevelManager.getMinZoom();
        }
    }

    /**
     * Unlike clipFromY, the clip starts one pixel left of targetX, so one pixel before the new
     * origin stays drawable; pair it with restoreClipX.
     */
    public int clipFromX(Canvas canvas, int targetX) {
        int chsc = canvas.save(Canvas.CLIP_SAVE_FLAG);
        canvas.clipRect(targetX - 1, 0, canvas.getWidth(), canvas.getHeight());
        canvas.translate(targetX, 0);
        return chsc;
    }

    protected void cut() {
        // Does nothing without a selection; otherwise the selection goes to
        // InsertMenuDialog.pasteCells.
        Log2.debug("QSSheetGridView", "cut");
        if (!hasSelection()) {
            return;
        }
        SheetManager documentController = sheetControl.getDocumentController();
        InsertMenuDialog menuDialog = new InsertMenuDialog(getContext());
        menuDialog.pasteCells(documentController, documentController.getSelection());
    }

    /**
     * Draws the column header object's renderer clipped from targetX rightward with the origin
     * moved to targetX; a(Canvas) passes the row-header width.
     */
    public void drawLeftHeaders(Canvas canvas, int targetX) {
        int chsc = clipFromX(canvas, targetX);
        sheetControl.getColumnHeaderObject().getRenderer().draw(canvas);
        restoreClipX(canvas, targetX, chsc);
    }

    public void restoreClipX(Canvas canvas, int targetX, int chsc) {
        canvas.translate(-targetX, 0);
        canvas.restoreToCount(chsc);
    }

    /**
     * Drops the list when it becomes empty so a(Canvas) skips the loops; calling this before any
     * addDrawable throws.
     */
    public void removeDrawable(OnCompleteListener drawable) {
        drawables.remove(drawable);
        if (drawables.size() == 0) {
            drawables = null;
        }
    }

    @Override
    public float getMaxZoom() {
        if (sheetControl.isEditingBlocked()) {
            return 1.0f;
        } else {
            return zoomLevelManager.getMaxZoom();
        }
    }

    protected void copy() {
        // Same selection test as cut; the selection is handed to InsertMenuDialog.copyCells.
        Log2.debug("QSSheetGridView", "copy");
        if (!hasSelection()) {
            return;
        }
        SheetManager documentController = sheetControl.getDocumentController();
        InsertMenuDialog menuDialog = new InsertMenuDialog(getContext());
        menuDialog.copyCells(documentController, documentController.getSelection());
    }

    /**
     * Paints only when a selection handler and its painter exist and the handler's getActionType()
     * equals the active sheet value, so a selection from another sheet is not drawn.
     */
    public void drawSelectionOverlay(Canvas canvas, int originX, int originY) {
        SelectionPainter overlay;
        SelectionHandler s = sheetControl.getCellSelection();
        if (s != null) {
            overlay = s.getPainter();
            if (overlay != null) {
                if (sheetControl != null) {
                    if (sheetControl.documentController != null) {
                        if (s.getActionType() == sheetControl.documentController.getActiveSheet()) {
                            overlay.draw(canvas, originX, originY);
                        }
                    }
                }
            }
        }
    }

    public void postRedraw() {
        // Queues a SheetGridBackgroundReset built from this view on the view's message queue.
        post(new SheetGridBackgroundReset(this));
    }

    protected boolean canPaste() {
        // True if either the cell clipboard or the text clipboard of the shared
        // CopyPasteController has content.
        boolean canPaste = !CopyPasteController.getInstance().isClipboardEmpty() ||
                !CopyPasteController.getInstance().isTextEmpty();
        Log2.debug("QSSheetGridView", String.format("canPaste %s", canPaste));
        return canPaste;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // A long-pressed Menu key is consumed before the IME sees it; every other key takes the
        // default path.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            boolean longPress = (event.getFlags() & KeyEvent.FLAG_LONG_PRESS) != 0;
            if (longPress) {
                return true;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public void clearCachedSheet() {
        // Makes the next a(Canvas) fetch the current sheet again.
        cachedSheet = null;
    }

    protected boolean canCut() {
        boolean canCut = hasSelection();
        Log2.debug("QSSheetGridView", String.format("canCut %s", canCut));
        return canCut;
    }

    protected boolean canCopy() {
        boolean canCopy = hasSelection();
        Log2.debug("QSSheetGridView", String.format("canCopy %s", canCopy));
        return canCopy;
    }

    public boolean isInteractive() {
        return false;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Notified after the superclass has handled the change; the listener receives no
        // configuration data.
        if (orientationListener != null) {
            orientationListener.onDataChanged();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // super.onLayout is not called; while editing is blocked nothing happens, otherwise the
        // controller rebuilds its scroll layout.
        if (sheetControl.isEditingBlocked()) {
            return;
        }
        sheetControl.refreshScrollLayout();
    }

    /**
     * This is called during layout when the size of this view has changed. If
     * you were just added to the view hierarchy, you're called with the old
     * values of 0.
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Listeners get only the new height h, before the superclass sees the change; null entries
        // are skipped.
        if (sizeListeners != null) {
            for (OnIndexChangedListener sizeListener : sizeListeners) {
                if (sizeListener != null) {
                    sizeListener.onIndexChanged(h);
                }
            }
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    protected void setAccessiblePosition(MotionEvent event) {
        // Shifts the event into grid coordinates, sends it as a single tap, then shifts it back so
        // the caller's event is unchanged: a touch at (100,80) with a 40px row header and a 20px
        // column header taps grid point (60,60).
        int rowHeaderWidth = sheetControl.rowHeader.getHeaderWidth();
        int columnHeaderWidth = sheetControl.columnHeader.getHeaderHeight();
        event.offsetLocation(-rowHeaderWidth, -columnHeaderWidth);
        sheetControl.scrollManager.onSingleTap(event.getX(), event.getY(), 0, 0);
        event.offsetLocation(rowHeaderWidth, columnHeaderWidth);

    }

    @Override
    public void setFreeZoom(float freeValue) {
        // Stores the zoom, syncs the buttons to its index, applies it, then rebuilds scroll layout
        // and redraws; the zooming flag makes the next a(Canvas) call notifyZoomEnded.
        zoomLevelManager.setDefaultZoom(freeValue);
        sheetControl.getZoomController().updateButtons(zoomLevelManager.findZoomIndex(freeValue));
        requestFocus();
        zoomLevelManager.applyZoom();
        sheetControl.refreshScrollLayout();
        invalidate();
        sheetControl.zooming = true;
        Log2.info("!!! Zooming !!!");
    }

    public void setSheetGridControl(QuicksheetGridController control) {
        // Also registers the controller as key and touch listener; drawing, layout and zoom paths
        // all read sheetControl.
        sheetControl = control;
        setOnKeyListener(control);
        setOnTouchListener(control);
    }

    public void setZoomLevelManager(ZoomController levelManager) {
        zoomLevelManager = levelManager;
    }

    public void setOrientationListener(OnDataChangedListener orientationListener) {
        this.orientationListener = orientationListener;
    }

    @Override
    public void setPreviewZoom(float previewZoomValue) {
        // Unlike setFreeZoom, it leaves buttons, focus, scroll layout and the zooming flag
        // untouched.
        zoomLevelManager.setDefaultZoom(previewZoomValue);
        zoomLevelManager.applyZoom();
    }

    /**
     * The fling steps of the scroll manager move the grid only while this is the sheet they
     * started on (ScrollAnimationTask).
     */
    public int getScrollGeneration() {
        return sheetControl.getDocumentController().getActiveSheet();
    }

    /**
     * false: the finger moves the grid or a selection handle now, so a fling still running stops
     * where it is (its timer ends at the next step).
     */
    public void setScrollMode(boolean flinging) {
        if (!flinging) {
            sheetControl.getScrollManager().scroller.forceFinished(true);
        }
    }
}
