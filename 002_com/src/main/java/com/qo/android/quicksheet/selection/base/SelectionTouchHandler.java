/*
 * Turns touches on the sheet grid into selection edits made through drag handles. onTouch adds the
 * scroll offsets to press and move points. ACTION_DOWN goes to beginDrag, which stores the grabbed
 * handle in activeTool and a copy of the selection in lastSelection. ACTION_MOVE goes to
 * updateDrag, which, while a handle is active, maps the point to a row and column and writes a new
 * selection to the sheet model. ACTION_UP goes to finishDrag, which calls clearDragState to
 * compare against lastSelection and clear activeTool. SelectionListeners hear moves and releases,
 * and selection rectangles come from the controller's cell, row and column geometry.
 */
package com.qo.android.quicksheet.selection.base;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.SheetDimensions;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.drawing.ui.HideListener;
import com.qo.android.quicksheet.drawing.ui.ShowListener;
import com.qo.android.quicksheet.freezepane.control.FreezePaneController;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.List;

public class SelectionTouchHandler implements HideListener, ShowListener
{
    /**
     * The controller that every geometry lookup and sheet-model access goes through; assigned once
     * in the constructor.
     */
    private QuicksheetController       sheet;
    /**
     * Created in initHandles and registered with the sheet model through addSelectionListener;
     * supplies every handle's bounds for the hit tests.
     */
    public DragPointController         handles;
    public SelectionRenderer           scrollController;
    /**
     * Handle grabbed by the current drag, or null when none; set only by beginDrag and cleared by
     * clearDragState, and isEnabled reports exactly whether it is non-null.
     */
    public DragPoint                   activeTool;
    /**
     * Called in registration order on every move while a handle is active and on every release;
     * addListener drops null but keeps duplicates.
     */
    private final List<SelectionListener> listeners  = new ArrayList<SelectionListener>();
    /**
     * Set by setEnabled and read only by isSelectionBlocked; isEnabled depends on activeTool
     * instead.
     */
    private volatile boolean           enabled = true;
    /**
     * Time of the last out-of-bounds step in updateDrag, used to keep such steps more than 250 ms
     * apart.
     */
    private long                       lastDragTime;
    /**
     * Last move position in content coordinates, stored before any freeze-pane adjustment.
     */
    private int                        touchX;
    private int                        touchY;
    /**
     * Copy of the selection taken when a handle is grabbed; clearDragState compares against it and
     * may restore it, so it must be set before clearDragState runs.
     */
    private org.apache.poi.ss.util.b   lastSelection;
    /**
     * Read only by getHostX and getHostY, which need setHost to have been called first.
     */
    private SheetDimensions            host;

    /**
     * Order matters: init creates scrollController, so it must run before setQuickSheet is called
     * on it.
     */
    public SelectionTouchHandler(QuicksheetController sheetController, Context context)
    {
        sheet = sheetController;
        initHandles(sheetController);
        init(context);
        scrollController.setQuickSheet(sheetController);
    }

    public int getTouchX()
    {
        return touchX;
    }

    /**
     * Uses the controller's getWidth and getHeight as the offsets, through getRectForRange.
     */
    public Rect getSelectionRect()
    {
        org.apache.poi.ss.util.b selection = getSelectionRange();

        return getRectForRange(selection);
    }

    public Rect getSelectionRectAt(int hScroll, int vScroll)
    {
        org.apache.poi.ss.util.b range = getSelectionRange();
        return getRangeRect(range, hScroll, vScroll);
    }

    /**
     * Starts from selectionRect's edges. Where the clamped, normalized selection reports e() above
     * 1, the left and right edges become the starts of columns b()+1 and f(). Where it reports d()
     * above 1, the top and bottom become the starts of rows a()+1 and c(). For example, with b()
     * 2, f() 5 and e() 4, the horizontal edges become the starts of columns 3 and 5.
     * tool.resizeRect then builds the returned rectangle from these values and selectionRect.
     */
    public Rect getHandleRect(DragPoint tool, Rect selectionRect)
    {
        int sl = selectionRect.left;
        int st = selectionRect.top;
        int sr = selectionRect.right;
        int sb = selectionRect.bottom;

        org.apache.poi.ss.util.b r = sheet.clampRange(getSelectionRange().getNormalized());

        if (r.e() > 1) {
            sl = sheet.getColumnStart(r.b() + 1);
            sr = sheet.getColumnStart(r.f());
        }

        if (r.d() > 1) {
            st = sheet.getRowStart(r.a() + 1);
            sb = sheet.getRowStart(r.c());
        }

        return tool.resizeRect(sl, st, sr, sb, selectionRect);
    }

    /**
     * Passes the controller's getWidth and getHeight as the horizontal and vertical offsets to
     * getRangeRect.
     */
    public Rect getRectForRange(org.apache.poi.ss.util.b rangeAddr)
    {
        int hScroll = sheet.getWidth();
        int vScroll = sheet.getHeight();

        Rect resultRect = getRangeRect(rangeAddr, hScroll, vScroll);

        return resultRect;
    }

    /**
     * A single cell comes from getCellRectAt. Otherwise the edges come from the row and column
     * starts of the normalized, clamped copy, using f()+1 and c()+1 so the right and bottom edges
     * sit at the start of the following column and row and the last one is covered. Edges are
     * first shifted by minus the offsets, and the final offset call adds them back: with a column
     * start of 300 and hScroll 100, the left edge goes to 200, then back to 300.
     */
    public Rect getRangeRect(org.apache.poi.ss.util.b r, int hScroll, int vScroll)
    {
        Rect resultRect = null;
        if (r.isSingleCell()) {
            org.apache.poi.ss.util.a addr = r.getFirstCell();
            resultRect = sheet.getCellRectAt(addr, true, hScroll, vScroll);
        } else {
            r = r.getNormalized().copy();

            r = sheet.clampRange(r);

            int rl = sheet.getColumnStart(r.b()) - hScroll;
            int rt = sheet.getRowStart(r.a()) - vScroll;
            int rr = sheet.getColumnStart(r.f() + 1) - hScroll;
            int rb = sheet.getRowStart(r.c() + 1) - vScroll;

            // With state 4 the rectangle spans 0 to getContentHeight vertically, and with state 3
            // it spans 0 to getContentWidth horizontally, before the offset is added.
            if (sheet.getSheetModel().getSheetState() == 4) {
                rt = 0;
                rb = sheet.getContentHeight();
            } else if (sheet.getSheetModel().getSheetState() == 3) {
                rl = 0;
                rr = sheet.getContentWidth();
            }

            resultRect = new Rect(rl, rt, rr, rb);
        }

        // Applies to both branches, so the getCellRectAt result is shifted by the offsets too.
        resultRect.offset(hScroll, vScroll);

        return resultRect;
    }

    public DragPoint getActiveTool()
    {
        return activeTool;
    }

    public DragPointController getHandles()
    {
        return handles;
    }

    public SelectionRenderer getScrollController()
    {
        return scrollController;
    }

    /**
     * Read from the sheet model on every call rather than kept in this handler.
     */
    public org.apache.poi.ss.util.b getSelectionRange()
    {
        return sheet.getSheetModel().getSelection();
    }

    /**
     * Grows the range so that it fully covers every merged region it intersects.
     */
    private org.apache.poi.ss.util.b onRangeSelected(org.apache.poi.ss.util.b src)
    {
        // Whole-column or whole-row input is returned as the same object; anything else is grown
        // on a new copy.
        org.apache.poi.ss.util.b r = null;
        if (src.isWholeColumn() || src.isWholeRow()) {
            r = src;
        } else {
            r = new org.apache.poi.ss.util.b(src);
            SheetManager model = sheet.getSheetModel();
            List<org.apache.poi.ss.util.b> m = model.getMergedRanges(model.getActiveSheet());

            if (m != null) {
                for (org.apache.poi.ss.util.b merge : m) {
                    // Each merge is rebuilt with its four coordinates lowered by 1 and with
                    // src.g() as the last argument before the test. The list is walked once, and
                    // each test sees r as already grown by earlier merges.
                    org.apache.poi.ss.util.b mr = new org.apache.poi.ss.util.b(merge.a() - 1, merge.b() - 1, merge.c() - 1, merge.f() - 1, src.g());
                    if (r.b(mr)) {
                        // Takes the smaller a() and b() and the larger c() and f() of both; for
                        // example, r with a() 2 and c() 4 against mr with a() 1 and c() 3 gives 1
                        // and 4.
                        int c1 = Math.min(r.a(), mr.a());
                        int c2 = Math.max(r.c(), mr.c());
                        int r1 = Math.min(r.b(), mr.b());
                        int r2 = Math.max(r.f(), mr.f());

                        r = new org.apache.poi.ss.util.b(c1, r1, c2, r2, src.g());
                    }
                }
            }
        }
        return r;
    }

    /**
     * Does nothing unless a handle is active. Only the autofill handle acts here; the other handle
     * types fall through to clearDragState, which reads isApplying before clearing activeTool.
     */
    protected void finishDrag()
    {
        if (!isEnabled()) {
            return;
        }
        if (activeTool instanceof AutofillDragPoint) {
            AutofillDragPoint adp = (AutofillDragPoint) activeTool;
            adp.applyAutofill();
        } else if (activeTool instanceof SelectDragPoint) {
        } else if (activeTool instanceof ResizeHandle) {
        }

        clearDragState();
    }

    /**
     * x and y are content coordinates. The order of the tests settles which handle wins where
     * bounds overlap: right, left, top, bottom, bottom-right, top-left, then autofill. A press
     * that hits no handle leaves activeTool and lastSelection as they were.
     */
    protected void beginDrag(float x, float y, int hScroll, int vScroll)
    {
        if (hitsAnyHandle(x, y, hScroll, vScroll)) {
            if (hitsSecondHandle(x, y, vScroll)) {
                activeTool = handles.getRightPoint();
            } else if (hitsFirstHandle(x, y, vScroll)) {
                activeTool = handles.getLeftPoint();
            } else if (hitsThirdHandle(x, y, hScroll)) {
                activeTool = handles.getTopPoint();
            } else if (hitsFourthHandle(x, y, hScroll)) {
                activeTool = handles.getBottomPoint();
            } else if (hitsFifthHandle(x, y)) {
                activeTool = handles.getBottomRightPoint();
                // The cast requires getBottomRightPoint to return a SelectDragPoint; otherwise a
                // ClassCastException is thrown.
                SelectDragPoint sdp = (SelectDragPoint) activeTool;
                org.apache.poi.ss.util.b selection = getSelectionRange();
                getRectForRange(getSelectionRange());
                sdp.setSelection(selection);
            } else if (hitsSixthHandle(x, y)) {
                activeTool = handles.getTopLeftPoint();
                // Likewise requires getTopLeftPoint to return a ResizeHandle.
                ResizeHandle adp = (ResizeHandle) activeTool;
                getRectForRange(getSelectionRange());
                org.apache.poi.ss.util.b selection = getSelectionRange();
                adp.setSize(selection);
            } else if (hitsCornerHandle(x, y, hScroll, vScroll)) {
                activeTool = handles.getAutofillPoint();
                org.apache.poi.ss.util.b a = new org.apache.poi.ss.util.b(getSelectionRange());

                // A single selected cell that lies in a merge is replaced by the merged range from
                // getMergedRange, so autofill starts from the whole merge.
                if (a.isSingleCell()) {
                    org.apache.poi.ss.util.a addr = a.getFirstCell();
                    SheetManager model = sheet.getSheetModel();
                    if (model.isMergedCell(addr, model.getActiveSheet())) {
                        org.apache.poi.ss.util.b r1 = model.getMergedRange(addr);
                        a = r1;
                    }
                }

                getSelectionRect();
                ((AutofillDragPoint) activeTool).init(a, sheet);
            }

            // Taken as a copy for every handle hit, so clearDragState can tell whether the drag
            // changed the selection.
            lastSelection = new org.apache.poi.ss.util.b(getSelectionRange());
            // A fling still running stops, so the finger moves the handle instead of the sheet.
            sheet.getSheetView().getGridView().setScrollMode(false);
        }
    }

    /**
     * Creates the renderer and links it back to this handler; it does not call setQuickSheet,
     * which the constructor does afterwards.
     */
    public void init(Context context)
    {
        scrollController = new SelectionRenderer(context);
        scrollController.setSelection(SelectionTouchHandler.this);
    }

    /**
     * getX and getY are view-relative, so adding the offsets gives the content coordinates used by
     * beginDrag and updateDrag.
     */
    public void onTouch(MotionEvent ev, int hScroll, int vScroll)
    {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE: {
            float ex = ev.getX() + hScroll;
            float ey = ev.getY() + vScroll;

            updateDrag(ex, ey, hScroll, vScroll);

            // Listeners hear moves only while a handle is active.
            if (isEnabled()) {
                sheet.getSheetModel().getSelection();

                for (SelectionListener l : listeners) {
                    l.onDragMoved();
                }
            }

            break;
        }
        case MotionEvent.ACTION_UP: {
            // The selection is read after finishDrag, so the hint gets the range as the drag left
            // it. Listeners and the hint run on every release, with or without a handle.
            finishDrag();

            org.apache.poi.ss.util.b selection = sheet.getSheetModel().getSelection();

            for (SelectionListener l : listeners) {
                l.onDragReleased();
            }

            sheet.showCopyPasteHint(selection);

            break;
        }
        case MotionEvent.ACTION_DOWN: {
            float ex = ev.getX() + hScroll;
            float ey = ev.getY() + vScroll;

            beginDrag(ex, ey, hScroll, vScroll);

            // Runs on every press, handle or not, passing pixel positions cast to int.
            sheet.setSelectedColumn((int) ex);
            sheet.setSelectedRow((int) ey);

            if (isEnabled()) {
                sheet.getSheetModel().getSelection();

                for (SelectionListener l : listeners) {
                }
            }

            break;
        }
        default:
            break;
        }
    }

    /**
     * Registers the new controller through addSelectionListener on the sheet model; the
     * constructor calls this before init.
     */
    public void initHandles(QuicksheetController sheetController)
    {
        handles = new DragPointController(sheetController);
        sheetController.getSheetModel().addSelectionListener(handles);
    }

    public void setHost(SheetDimensions host)
    {
        this.host = host;
    }

    /**
     * Null is ignored; the same listener added twice is called twice.
     */
    public void addListener(SelectionListener l)
    {
        if (l != null) {
            listeners.add(l);
        }
    }

    /**
     * Only enabling requests a redraw; postInvalidate may be called from a thread other than the
     * UI thread.
     */
    public void setEnabled(boolean e)
    {
        enabled = e;

        if (e) {
            sheet.getSheetView().getGridView().postInvalidate();
        }
    }

    /**
     * True exactly while a handle drag is in progress; the enabled field plays no part.
     */
    public boolean isEnabled()
    {

        return (activeTool != null);
    }

    /**
     * x and y must be in the same coordinates as getSelectionRect and are truncated to int.
     */
    public boolean containsTouch(float x, float y)
    {
        Rect rect = getSelectionRect();

        return rect.contains((int) x, (int) y);
    }

    /**
     * Stops at the first hit; beginDrag repeats these tests in its own order to pick the handle.
     */
    public boolean hitsAnyHandle(float x, float y, int hScroll, int vScroll)
    {
        return hitsFirstHandle(x, y, vScroll) || hitsSecondHandle(x, y, vScroll) || hitsThirdHandle(x, y, hScroll) || hitsFourthHandle(x,
                y, hScroll) || hitsFifthHandle(x, y) || hitsSixthHandle(x, y) || hitsCornerHandle(x, y, hScroll, vScroll);
    }

    /**
     * With state 4, the left, right and autofill handles are tested against y minus vScroll. With
     * state 3, the top, bottom and autofill handles are tested against x minus hScroll. Otherwise
     * the content point is tested as it is.
     */
    private boolean hitsFirstHandle(float x, float y, int vScroll)
    {
        if (sheet.getSheetModel().getSheetState() == 4) {
            return handles.getLeftPoint().getBounds().contains((int) x, (int) y - vScroll);
        } else {
            return handles.getLeftPoint().getBounds().contains((int) x, (int) y);
        }
    }

    private boolean hitsSecondHandle(float x, float y, int vScroll)
    {
        if (sheet.getSheetModel().getSheetState() == 4) {
            return handles.getRightPoint().getBounds().contains((int) x, (int) y - vScroll);
        } else {
            return handles.getRightPoint().getBounds().contains((int) x, (int) y);
        }
    }

    private boolean hitsThirdHandle(float x, float y, int hScroll)
    {
        if (sheet.getSheetModel().getSheetState() == 3) {
            return handles.getTopPoint().getBounds().contains((int) x - hScroll, (int) y);
        } else {
            return handles.getTopPoint().getBounds().contains((int) x, (int) y);
        }

    }

    private boolean hitsFourthHandle(float x, float y, int hScroll)
    {
        if (sheet.getSheetModel().getSheetState() == 3) {
            return handles.getBottomPoint().getBounds().contains((int) x - hScroll, (int) y);
        } else {
            return handles.getBottomPoint().getBounds().contains((int) x, (int) y);
        }
    }

    /**
     * The bottom-right and top-left handles never remove an offset.
     */
    private boolean hitsFifthHandle(float x, float y)
    {
        // bottom right
        return handles.getBottomRightPoint().getBounds().contains((int) x, (int) y);
    }

    private boolean hitsSixthHandle(float x, float y)
    {
        return handles.getTopLeftPoint().getBounds().contains((int) x, (int) y);
    }

    /**
     * State 4 is checked before state 3, so at most one offset is removed.
     */
    public boolean hitsCornerHandle(float x, float y, int hScroll, int vScroll)
    {
        if (sheet.getSheetModel().getSheetState() == 4) {
            return handles.getAutofillPoint().getBounds().contains((int) x, (int) y - vScroll);
        } else if (sheet.getSheetModel().getSheetState() == 3) {
            return handles.getAutofillPoint().getBounds().contains((int) x - hScroll, (int) y);
        } else {
            return handles.getAutofillPoint().getBounds().contains((int) x, (int) y);
        }
    }

    public int getTouchY()
    {
        return touchY;
    }

    /**
     * lastSelection must be non-null here; finishDrag only calls this while a handle is active,
     * which means beginDrag has set it.
     */
    public void clearDragState()
    {
        org.apache.poi.ss.util.b selection = getSelectionRange();

        boolean rangeChanged = !lastSelection.equals(selection);

        SheetManager sm = sheet.getSheetModel();
        // The model is notified only when the selection differs from the snapshot, with state
        // value 4 or 3, or with 2 for any other state.
        if (rangeChanged) {
            if (sm.getSheetState() == 4) {
                sm.notifyIndexSelected(4);
            } else if (sm.getSheetState() == 3) {
                sm.notifyIndexSelected(3);
            } else {
                sm.notifyIndexSelected(2);
            }
        }

        // Both flags are read before activeTool is cleared, because they need it. The restore runs
        // when an autofill drag ends without isApplying reporting true.
        boolean wasAutofillPoint = activeTool instanceof AutofillDragPoint;
        boolean cancelApply = wasAutofillPoint && !((AutofillDragPoint) activeTool).isApplying();
        activeTool = null;

        // re-applies the selection saved when the autofill drag began
        if (wasAutofillPoint && cancelApply) {
            sm.updateSelection(new org.apache.poi.ss.util.b(0, 0, 0, 0));
            sm.updateSelection(new org.apache.poi.ss.util.b(1, 1, 1, 1));
            sm.updateSelection(lastSelection);
        }

        // Runs whether or not anything changed.
        sheet.refreshSheetView();
    }

    /**
     * touchX and touchY keep the raw content point. With a freeze-pane controller, x and y become
     * view coordinates shifted by its column and row pixel offsets before getRowAt and
     * getColumnAt; without one they stay content coordinates. Branches are tried in order: the
     * autofill, select and resize handle types, then sheet states 4 and 3, then out-of-bounds
     * stepping, then the in-bounds case. Nothing changes while no handle is active.
     */
    protected void updateDrag(float x, float y, int hScroll, int vScroll)
    {
        SheetManager sm = sheet.getSheetModel();
        int direction = sm.getSheetState();
        touchX = (int) x;
        touchY = (int) y;

        FreezePaneController pf = sheet.getSheetView().getFreezePaneController();

        if (pf != null) {
            x = (float) x - hScroll;
            y = (float) y - vScroll;

            int fhs = pf.getColumnPixelOffset((int) x);
            int fvs = pf.getRowPixelOffset((int) y);
            x = (int) (x + fhs);
            y = (int) (y + fvs);
        }

        if (isEnabled()) {
            int row = sheet.getRowAt((int) y);
            int column = sheet.getColumnAt((int) x);

            // The dragged target is grown over merges, and a copy of it is passed to adjustRange.
            // The new target is kept only when adjustRange leaves it equal; otherwise the previous
            // target copy stays. For example, from target P, if adjustRange alters the dragged
            // target Q, P is set again.
            if (activeTool instanceof AutofillDragPoint) {
                org.apache.poi.ss.util.b a;
                org.apache.poi.ss.util.b r;

                AutofillDragPoint adp = (AutofillDragPoint) activeTool;
                r = adp.getTargetRange().copy();
                a = onRangeSelected(adp.dragTo(row, column));
                org.apache.poi.ss.util.b adjusted = a.copy();
                adp.adjustRange(adjusted);
                if (a.equals(adjusted)) {
                    r = adjusted;
                }
                adp.setTarget(r);
                setSelectionRange(r);
                sheet.refreshSheetView();
            } else if (activeTool instanceof SelectDragPoint) {
                org.apache.poi.ss.util.b a;
                SelectDragPoint sdp = (SelectDragPoint) activeTool;
                // Built from the first column and row held by the SelectDragPoint plus the touched
                // row and column, in that argument order; then a.a() runs and merges are covered.
                a = new org.apache.poi.ss.util.b(sdp.getFirstColumn(), sdp.getFirstRow(), row, column, sm.getActiveSheet());
                a.a();
                a = onRangeSelected(a);
                setSelectionRange(a);
                sheet.refreshSheetView();
            } else if (activeTool instanceof ResizeHandle) {
                org.apache.poi.ss.util.b a;
                ResizeHandle sdp = (ResizeHandle) activeTool;
                // Here the touched row and column come first, followed by getWidth2 and
                // getHeight2.
                a = new org.apache.poi.ss.util.b(row, column, sdp.getWidth2(), sdp.getHeight2(), sm.getActiveSheet());
                a.a();
                a = onRangeSelected(a);
                setSelectionRange(a);
                sheet.refreshSheetView();
            } else if (direction == 4) {
                org.apache.poi.ss.util.b r = getSelectionRange().copy();
                int[] cols = new int[2];
                cols[0] = r.b();
                cols[1] = r.f();
                if (activeTool instanceof LeftDragPoint) {
                    clampToRange(-1, cols, sm.getMaxColumns(), column);
                } else if (activeTool instanceof ColumnDirection) {
                    clampToRange(1, cols, sm.getMaxColumns(), column);
                }

                r.c(cols[0]);
                r.e(cols[1]);
                r.a();
                setSelectionRange(r);
                sheet.refreshSheetView();
            } else if (direction == 3) {
                org.apache.poi.ss.util.b r = getSelectionRange().copy();
                int[] rows = new int[2];
                rows[0] = r.a();
                rows[1] = r.c();
                if (activeTool instanceof RowDirection) {
                    clampToRange(-1, rows, sm.getMaxRows(), row);
                } else if (activeTool instanceof BottomDragPoint) {
                    clampToRange(1, rows, sm.getMaxRows(), row);
                }

                r.b(rows[0]);
                r.d(rows[1]);
                r.a();
                setSelectionRange(r);
                sheet.refreshSheetView();
            } else if (isOutsideBounds((int) x, (int) y)) {
                boolean isOut;
                int lx = (int) x;
                int ly = (int) y;
                if (pf != null && pf.getFreezePane() != null) {
                    Rect r = new Rect();
                    FreezePaneController freezePane = sheet.getSheetView().getFreezePaneController();
                    int row2 = sheet.getSheetModel().getSelectedRow();
                    int column2 = sheet.getSheetModel().getSelectedColumn();

                    boolean shouldScrollV;
                    boolean shouldScrollH;

                    shouldScrollH = sheet.getSheetModel().isColumnFrozen(column2);
                    shouldScrollV = sheet.getSheetModel().isRowFrozen(row2);

                    if (shouldScrollH && shouldScrollV) {
                        r.left = handles.getLeftPoint().getWidth() / 2;
                        r.top = handles.getTopPoint().getHeight() / 2;
                        r.right = freezePane.getFrozenWidth() - handles.getRightPoint().getWidth() / 2;
                        r.bottom = freezePane.getFrozenHeight() - handles.getRightPoint().getHeight() / 2;
                        isOut = !r.contains(lx - hScroll, ly - vScroll);
                    } else if (shouldScrollV) {
                        r.left = freezePane.getFrozenWidth() + handles.getLeftPoint().getWidth() / 2;
                        r.top = handles.getTopPoint().getHeight() / 2;
                        r.right = sheet.getContentWidth() - handles.getRightPoint().getWidth() / 2;
                        r.bottom = freezePane.getFrozenHeight() - handles.getRightPoint().getHeight() / 2;
                        isOut = !r.contains(lx - hScroll, ly - vScroll);
                    } else if (shouldScrollH) {
                        r.left = handles.getLeftPoint().getWidth() / 2;
                        r.top = freezePane.getFrozenHeight() + handles.getTopPoint().getHeight() / 2;
                        r.right = freezePane.getFrozenWidth() - handles.getRightPoint().getWidth() / 2;
                        r.bottom = sheet.getContentHeight() - handles.getRightPoint().getHeight() / 2;
                        isOut = !r.contains(lx - hScroll, ly - vScroll);
                    } else {
                        r.left = freezePane.getFrozenWidth() + handles.getLeftPoint().getWidth() / 2;
                        r.top = freezePane.getFrozenHeight() + handles.getTopPoint().getHeight() / 2;
                        r.right = sheet.getContentWidth() - handles.getRightPoint().getWidth() / 2;
                        r.bottom = sheet.getContentHeight() - handles.getRightPoint().getHeight() / 2;
                        isOut = !r.contains(lx - hScroll, ly - vScroll);
                    }
                } else {
                    isOut = isOutsideBounds(lx, ly);
                }

                // while outside the visible area, step the selection at most every 250 ms
                if (isOut && System.currentTimeMillis() - lastDragTime > 250L) {
                    org.apache.poi.ss.util.b selection = getSelectionRange();
                    Rect selectionRect = getSelectionRect();
                    Rect handleRect = getHandleRect(activeTool, selectionRect);

                    // hitTest picks between shrinkSelection and insertRowsOrColumns for this step.
                    if (activeTool.hitTest(x, y, selectionRect, handleRect)) {
                        shrinkSelection();
                    } else {
                        insertRowsOrColumns();
                    }

                    // selection is read again after shrinkSelection or insertRowsOrColumns ran, so
                    // the range they stored is kept.
                    selection = getSelectionRange();
                    setSelectionRange(selection);

                    // The scroll target depends on the handle type; other handle types do not
                    // scroll here.
                    if (activeTool instanceof LeftDragPoint) {
                        sheet.scrollHorizontalTo(selection.b());
                    } else if (activeTool instanceof RowDirection) {
                        sheet.scrollVerticalTo(selection.a());
                    } else if (activeTool instanceof ColumnDirection) {
                        sheet.scrollHorizontalTo(selection.f());
                    } else if (activeTool instanceof BottomDragPoint) {
                        sheet.scrollVerticalTo(selection.c());
                    } else if (activeTool instanceof SelectDragPoint) {
                    } else if (activeTool instanceof ResizeHandle) {
                    } else if (activeTool instanceof AutofillDragPoint) {
                    }

                    sheet.refreshSheetView();
                    // Stamped only after a step: with a step at 1000 ms, moves at 1100 and 1240 do
                    // nothing, and one at 1251 steps again.
                    lastDragTime = System.currentTimeMillis();
                }
            } else {
                // Inside the visible area, isDragStarted takes priority and extends the selection;
                // otherwise a hitTest hit shrinks it, and with neither the selection stays.
                Rect localRect = getSelectionRect();
                Rect handleRect = getHandleRect(activeTool, localRect);
                boolean needsInsert = activeTool.isDragStarted(x, y);

                if (needsInsert) {
                    insertRowsOrColumns();
                } else if (activeTool.hitTest(x, y, localRect, handleRect)) {
                    shrinkSelection();
                }
            }
        }
    }

    /**
     * Whether point (lx, ly) lies outside the visible area, inset by half the handle sizes.
     */
    private boolean isOutsideBounds(int lx, int ly)
    {
        // The point is shifted by minus the controller's getWidth and getHeight before the test.
        // Rect.contains excludes the right and bottom edges, so with getContentWidth 1000 and a
        // right handle 40 wide, a shifted x of 980 already counts as outside.
        Rect r = new Rect();

        r.left = handles.getLeftPoint().getWidth() / 2;
        r.right = sheet.getContentWidth() - handles.getRightPoint().getWidth() / 2;
        r.top = handles.getTopPoint().getHeight() / 2;
        r.bottom = sheet.getContentHeight() - handles.getRightPoint().getHeight() / 2;

        boolean isOut = !r.contains(lx - sheet.getWidth(), ly - sheet.getHeight());
        return isOut;
    }

    public void setSelectionRange(org.apache.poi.ss.util.b r)
    {
        // Every selection write in this handler goes through here.
        sheet.getSheetModel().updateSelection(r);
    }

    private void shrinkSelection()
    {
        // activeTool.shrink gives the candidate, which is adjusted against merges and then moved
        // past hidden columns or rows before being stored.
        org.apache.poi.ss.util.b selection = getSelectionRange();
        org.apache.poi.ss.util.b a = selection;

        a = activeTool.shrink(a);

        org.apache.poi.ss.util.b s = new org.apache.poi.ss.util.b(a);

        SheetManager model = sheet.getSheetModel();
        List<org.apache.poi.ss.util.b> list = model.getMergedRanges(model.getActiveSheet());
        if (list != null) {
            // For every merge, lowered by 1 as in onRangeSelected, that s.b(m) reports, four
            // independent checks run. Each compares one pair of bounds and passes a value one step
            // outside the merge, or one step outside s, to s.b, s.d, s.c or s.e. Later checks see
            // what earlier ones wrote.
            for (org.apache.poi.ss.util.b merge : list) {
                org.apache.poi.ss.util.b m = merge;
                m = new org.apache.poi.ss.util.b(m.a() - 1, m.b() - 1, m.c() - 1, m.f() - 1, a.g());
                if (s.b(m)) {
                    if (s.a() > m.a()) {
                        int c;
                        if (s.c() > m.c()) {
                            c = m.c() + 1;
                        } else {
                            c = s.a() - 1;
                        }
                        s.b(c);
                    }
                    if (s.c() < m.c()) {
                        int c;
                        if (s.a() < m.a()) {
                            c = m.a() - 1;
                        } else {
                            c = s.c() + 1;
                        }
                        s.d(c);
                    }
                    if (s.b() > m.b()) {
                        int r;
                        if (s.f() > m.f()) {
                            r = m.f() + 1;
                        } else {
                            r = s.b() - 1;
                        }

                        s.c(r);
                    }
                    if (s.f() < m.f()) {
                        int r;
                        if (s.b() < m.b()) {
                            r = m.b() - 1;
                        } else {
                            r = s.f() + 1;
                        }

                        s.e(r);
                    }
                }
            }
        }

        a = new org.apache.poi.ss.util.b(s);
        model = sheet.getSheetModel();
        // The handle's edge steps over hidden columns or rows until the first one not hidden:
        // LeftDragPoint and RowDirection step forward, ColumnDirection and BottomDragPoint
        // backward. For a LeftDragPoint with b() 4 and columns 4 and 5 hidden, a.c receives 5,
        // then 6. The select, resize and autofill handles skip this.
        if (activeTool instanceof LeftDragPoint) {
            for (int i = a.b(); model.isColumnHidden(i); i++) {
                a.c(i + 1);
            }
        } else if (activeTool instanceof ColumnDirection) {
            for (int i = a.f(); model.isColumnHidden(i); i--) {
                a.e(i - 1);
            }
        } else if (activeTool instanceof RowDirection) {
            for (int i = a.a(); model.isRowHidden(i); i++) {
                a.b(i + 1);
            }
        } else if (activeTool instanceof BottomDragPoint) {
            for (int i = a.c(); model.isRowHidden(i); i--) {
                a.d(i - 1);
            }
        } else if (activeTool instanceof SelectDragPoint) {
        } else if (activeTool instanceof ResizeHandle) {
        } else if (activeTool instanceof AutofillDragPoint) {
        }

        setSelectionRange(a);
        sheet.refreshSheetView();
    }

    private void insertRowsOrColumns()
    {
        org.apache.poi.ss.util.b selection = getSelectionRange();
        // activeTool.extend gives the candidate, which is grown over merges and copied.
        org.apache.poi.ss.util.b a = new org.apache.poi.ss.util.b(onRangeSelected(activeTool.extend(selection)));

        SheetManager model = sheet.getSheetModel();
        // Steps run opposite to shrinkSelection: LeftDragPoint and RowDirection step backward over
        // hidden indexes, and ColumnDirection and BottomDragPoint step forward. SelectDragPoint
        // walks forward from f() over hidden columns, passing each next index to both a.e and a.d.
        // The autofill handle walks backward from a() over hidden rows through a.b and a.c, then
        // forward from f() through a.e and a.d. A ResizeHandle gets no such step.
        if (activeTool instanceof LeftDragPoint) {
            for (int i = a.b(); model.isColumnHidden(i); i--) {
                a.c(i - 1);
            }
        } else if (activeTool instanceof ColumnDirection) {
            for (int i = a.f(); model.isColumnHidden(i); i++) {
                a.e(i + 1);
            }
        } else if (activeTool instanceof RowDirection) {
            for (int i = a.a(); model.isRowHidden(i); i--) {
                a.b(i - 1);
            }
        } else if (activeTool instanceof BottomDragPoint) {
            for (int i = a.c(); model.isRowHidden(i); i++) {
                a.d(i + 1);
            }
        } else if (activeTool instanceof SelectDragPoint) {
            for (int i = a.f(); model.isColumnHidden(i); i++) {
                a.e(i + 1);
                a.d(i + 1);
            }
        } else if (activeTool instanceof AutofillDragPoint) {
            for (int i = a.a(); model.isRowHidden(i); i--) {
                a.b(i - 1);
                a.c(i - 1);
            }
            for (int i = a.f(); model.isColumnHidden(i); i++) {
                a.e(i + 1);
                a.d(i + 1);
            }
        }

        setSelectionRange(a);
        sheet.refreshSheetView();
    }

    /**
     * Moves one end of {@code range} to {@code newPosition} (clamped to 0..limit): the start for a
     * negative direction, the end for a positive one, unless that would invert the range.
     */
    private void clampToRange(int direction, int[] range, int limit, int newPosition)
    {
        // newPosition is clamped before validation. A range of the wrong length, or with range[0]
        // above range[1], is logged and left as it was, as is any range when direction is 0. With
        // {2, 6}, limit 10 and direction 1, newPosition 12 clamps to 10 and gives {2, 10}, while
        // newPosition 1 is below 2 and leaves {2, 6}.
        if (newPosition < 0) {
            newPosition = 0;
        }
        if (newPosition > limit) {
            newPosition = limit;
        }

        if (range.length != 2) {
            Log2.errorMessage("Wrong coords size");

            return;
        }

        if (range[0] > range[1]) {
            Log2.errorMessage("Wrong coords orientation");

            return;
        }

        int first;
        int last;
        if (direction < 0) {
            if (newPosition <= range[1]) {
                first = newPosition;
                last = range[1];
            } else {
                first = range[0];
                last = range[1];
            }
        } else if (direction > 0) {
            if (newPosition >= range[0]) {
                first = range[0];
                last = newPosition;
            } else {
                first = range[0];
                last = range[1];
            }

        } else {
            first = range[0];
            last = range[1];
        }

        range[0] = first;
        range[1] = last;
    }

    /**
     * Showing needs no action from this handler.
     */
    @Override
    public void onShow()
    {
    }

    /**
     * Lays out the handles around the given selection through relayout.
     */
    public void updateHandles(org.apache.poi.ss.util.b selection)
    {
        getHandles().relayout(selection);
    }

    /**
     * True while the grabbed handle is a resize or select handle.
     */
    public boolean isEndHandleActive()
    {
        return activeTool != null && (activeTool instanceof ResizeHandle || activeTool instanceof SelectDragPoint);
    }

    /**
     * True while the grabbed handle is the autofill handle.
     */
    public boolean isRangeDragging()
    {
        return activeTool != null && activeTool instanceof AutofillDragPoint;
    }

    /**
     * Passes a copy of the model's selection to updateHandles.
     */
    public void snapshotSelection()
    {
        org.apache.poi.ss.util.b a = new org.apache.poi.ss.util.b(sheet.getSheetModel().getSelection());
        updateHandles(a);
    }

    /**
     * && binds tighter than ||, so selection is blocked when disabled, or when a drawing
     * controller exists and reports isActive.
     */
    public boolean isSelectionBlocked()
    {
        return !enabled || sheet.getSheetView().getDrawingController() != null && sheet.getSheetView().getDrawingController().isActive();

    }

    /**
     * Always permits dragging.
     */
    public boolean isDragAllowed()
    {
        return true;
    }

    /**
     * Needs setHost first; the host's width is returned as is.
     */
    @Deprecated
    public int getHostX()
    {
        return host.getWidth();
    }

    @Deprecated
    public int getHostY()
    {
        return host.getHeight();
    }

    /**
     * Only marks the renderer dirty.
     */
    public void dismissMenu()
    {
        scrollController.markDirty();

    }
}
