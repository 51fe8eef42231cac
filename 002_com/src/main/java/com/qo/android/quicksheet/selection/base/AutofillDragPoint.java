/*
 * Computes and applies an autofill target range while the user drags the autofill handle away from
 * a selected source range. init stores the source range, the controller and a merged-cell helper.
 * dragTo is then called with each new position and rebuilds the target from a copy of the source,
 * keeping the drag direction in the shared direction field. applyAutofill reads that target and
 * direction, checks the source against the current sheet, and either reports an error or records
 * an undoable autofill action.
 */
package com.qo.android.quicksheet.selection.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.qo.android.R;
import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.autofill.AutoFillEngine;
import com.qo.android.quicksheet.autofill.instrumentation.Direction;
import com.qo.android.quicksheet.autofill.instrumentation.MergedCellsHelper;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.logger.Log2;

public final class AutofillDragPoint extends DragPoint {

    /**
     * Set by init and never changed by dragging; each target is built from a copy of it.
     */
    private org.apache.poi.ss.util.b sourceRange;

    /**
     * Result of the last dragTo or setTarget call; getTargetRange, shrink and extend all hand out
     * this same object.
     */
    private org.apache.poi.ss.util.b targetRange;

    /**
     * Stays NONE until a drag leaves the source on exactly one axis, is kept while the pointer is
     * outside on both axes, and makes applyAutofill a no-op while NONE.
     */
    private Direction direction = Direction.NONE;

    /**
     * Built in init for the source range; dragTo uses it only to snap coordinates when merged
     * cells are present.
     */
    private MergedCellsHelper mergedCells;

    private QuicksheetController controller;

    /**
     * Set true on entry to applyAutofill; the two no-op returns reset it to false.
     */
    private boolean applying;

    public org.apache.poi.ss.util.b getTargetRange() {

        return targetRange;
    }

    /**
     * Ignores its argument: for this handle both shrink and extend return the target computed by
     * dragTo.
     */
    @Override
    public org.apache.poi.ss.util.b shrink(org.apache.poi.ss.util.b pReference) {

        return targetRange;
    }

    @Override
    public org.apache.poi.ss.util.b extend(org.apache.poi.ss.util.b pReference) {

        return targetRange;
    }

    @Override
    public Rect resizeRect(int left, int top, int right, int bottom, Rect lastRect) {

        return null;
    }

    /**
     * Checks against getColumnLimit despite its name. Adds diff until the value is non-negative,
     * then subtracts diff while it exceeds the limit; a value equal to the limit is kept. Example:
     * column -5, diff 3 gives -2, then 1. If the result is still negative, it falls back to
     * sourceRange.b().
     */
    private int wrapRow(int column, int diff) {

        if (column < 0) {
            do {
                column += diff;
            } while (column < 0);
        }

        if (column >= mergedCells.getColumnLimit()) {
            while (column > mergedCells.getColumnLimit()) {
                column -= diff;
            }
        }

        if (column < 0) {
            column = sourceRange.b();
        }

        return column;
    }

    /**
     * Same steps as wrapRow, but checked against getRowLimit, with sourceRange.a() as the fallback
     * for a negative result.
     */
    private int wrapColumn(int column, int diff) {

        if (column < 0) {
            do {
                column += diff;
            } while (column < 0);
        }

        if (column >= mergedCells.getRowLimit()) {
            while (column > mergedCells.getRowLimit()) {
                column -= diff;
            }
        }

        if (column < 0) {
            column = sourceRange.a();
        }

        return column;
    }

    /**
     * Classifies the pointer against the source edges, snaps it when merged cells exist, then
     * moves one edge of a source copy to the pointer. The flags are computed before snapping, so
     * they still describe the raw pointer position.
     */
    public org.apache.poi.ss.util.b dragTo(int x, int y) {

        boolean isTop = y < sourceRange.b();
        boolean isBottom = y > sourceRange.f();

        boolean isTopBottom = isTop || isBottom;

        boolean isLeft = x < sourceRange.a();
        boolean isRight = x > sourceRange.c();

        boolean isLeftRight = isLeft || isRight;

        // With merged cells, the distance past the edge is rounded up to a whole multiple of the
        // source span, so the fill repeats whole copies of the source.
        if (mergedCells.hasMergedCells()) {

            // An invalid merged source pins the pointer to the source start.
            if (!mergedCells.isSourceValid()) {
                x = sourceRange.a();
                y = sourceRange.b();

            } else if (isTop) {

                int height = sourceRange.e();

                int top = sourceRange.b();

                int distance = Math.abs(y - top);
                // Example: height 3 and a pointer 4 past the edge give 4 % 3 = 1, so the distance
                // becomes 3 * (1 + 1) = 6 and y = top - 6, which wrapRow then keeps in bounds.
                if (distance % height != 0) {
                    distance = height * (1 + distance / height);
                }

                y = top - distance;

                y = wrapRow(y, height);

            } else if (isBottom) {

                int height = sourceRange.e();

                int bottom = sourceRange.f();

                int distance = Math.abs(y - bottom);
                if (distance % height != 0) {
                    distance = height * (1 + distance / height);
                }

                y = bottom + distance;

                y = wrapRow(y, height);

            } else if (isLeft) {

                int width = sourceRange.d();

                int left = sourceRange.a();

                int distance = Math.abs(x - left);
                if (distance % width != 0) {
                    distance = width * (1 + distance / width);
                }

                x = left - distance;

                x = wrapColumn(x, width);

            } else if (isRight) {

                int width = sourceRange.d();

                int right = sourceRange.c();

                int distance = Math.abs(x - right);
                if (distance % width != 0) {
                    distance = width * (1 + distance / width);
                }

                x = right + distance;

                x = wrapColumn(x, width);

            }

        }

        if (isTopBottom || isLeftRight) {

            // True when the pointer is outside on both axes. A drag that has not yet picked a
            // direction returns the unchanged source copy; otherwise the earlier direction is kept
            // and applied below.
            boolean sameSide = isTopBottom && isLeftRight;

            if (sameSide) {

                // ..outside on both axes: keep the current direction, if any
                if (direction == Direction.NONE) {

                    targetRange = sourceRange.copy();

                    return targetRange;
                }

            } else {

                // Exactly one axis is outside here, so exactly one flag holds. As coded, top maps
                // to LEFT, bottom to RIGHT, left to UP and right to DOWN, and the switch below
                // uses the same pairing.
                if (isTop) {
                    direction = Direction.LEFT;
                } else if (isBottom) {
                    direction = Direction.RIGHT;
                } else if (isLeft) {
                    direction = Direction.UP;
                } else if (isRight) {
                    direction = Direction.DOWN;
                } else {
                    // Cannot be reached, because this branch runs only when exactly one of the
                    // four flags is true.
                    throw new RuntimeException("Some logic failure...");
                }
            }

            // Starting from a copy leaves the source untouched and moves only the edge chosen by
            // the switch.
            targetRange = sourceRange.copy();

            switch (direction) {
                case UP:
                    targetRange.b(x);
                    break;
                case DOWN:
                    targetRange.d(x);
                    break;
                case LEFT:
                    targetRange.c(y);
                    break;
                case RIGHT:
                    targetRange.e(y);
                    break;
                // Not reachable: a NONE direction with both axes outside has already returned, and
                // a single-axis drag always sets a direction.
                default:
                    throw new RuntimeException("Some logic failure...");
            }

            // Resets the cross-axis bounds from the source, so the target keeps the source's full
            // extent on the axis that is not being filled.
            adjustRange(targetRange);

        } else {
            // The pointer is back inside the source, so the direction is cleared and a later
            // applyAutofill does nothing.
            direction = Direction.NONE;

            targetRange = sourceRange.copy();
        }

        return targetRange;
    }

    /**
     * Leaves the range unchanged when direction is NONE.
     */
    public void adjustRange(org.apache.poi.ss.util.b range) {

        if (direction == Direction.UP || direction == Direction.DOWN) {

            spanVertical(range);

        } else if (direction == Direction.LEFT || direction == Direction.RIGHT) {

            spanHorizontal(range);
        }
    }

    /**
     * Writes the source's b() and f() values into the range through c(int) and e(int).
     */
    public void spanVertical(org.apache.poi.ss.util.b range) {

        range.c(sourceRange.b());

        range.e(sourceRange.f());
    }

    /**
     * Writes the source's a() and c() values into the range through b(int) and d(int).
     */
    public void spanHorizontal(org.apache.poi.ss.util.b range) {

        range.b(sourceRange.a());

        range.d(sourceRange.c());
    }

    /**
     * Stores a copy, so later changes to the caller's range do not reach the target.
     */
    public void setTarget(org.apache.poi.ss.util.b target) {

        targetRange = target.copy();
    }

    /**
     * Sizes the handle to 1.75 times the drawable's bitmap size, or its minimum size when it is
     * not a bitmap drawable; with a null context, width and height stay 0.
     */
    public AutofillDragPoint(Context context) {

        if (context != null) {

            Drawable drawableAutofill = context.getResources().getDrawable(R.drawable.qs_sm_control_autofill);

            if (!(drawableAutofill instanceof BitmapDrawable)) {

                int defaultWidth = (int) (1.75 * drawableAutofill.getMinimumWidth());
                int defaultHeight = (int) (1.75 * drawableAutofill.getMinimumHeight());

                setWidth(defaultWidth);
                setHeight(defaultHeight);

            } else {

                Bitmap bitmapAutofill = ((BitmapDrawable) drawableAutofill).getBitmap();

                int defaultWidth = (int) (1.75 * bitmapAutofill.getWidth());
                int defaultHeight = (int) (1.75 * bitmapAutofill.getHeight());

                setWidth(defaultWidth);
                setHeight(defaultHeight);
            }
        }
    }

    /**
     * Must run before dragTo or applyAutofill, since those dereference the fields set here. The
     * source is stored by reference, while the target starts as a separate copy.
     */
    public void init(org.apache.poi.ss.util.b range, QuicksheetController sheetController) {

        direction = Direction.NONE;

        sourceRange = range;

        mergedCells = new MergedCellsHelper(sheetController.getSheetModel(), range);

        targetRange = new org.apache.poi.ss.util.b(range);

        controller = sheetController;
    }

    public boolean isApplying() {

        return applying;
    }

    @Override
    public boolean isDragStarted(float x, float y) {

        return false;
    }

    @Override
    public boolean hitTest(float x, float y, Rect curTargetBounds, Rect boundingRect) {

        return false;
    }

    /**
     * Works on copies of the target and source. It returns early when nothing would change,
     * validates the merged-cell layout against the live sheet model, and only on success registers
     * the autofill action.
     */
    public void applyAutofill() {

        applying = true;

        org.apache.poi.ss.util.b newTarget = new org.apache.poi.ss.util.b(targetRange);

        org.apache.poi.ss.util.b selectionLocal = new org.apache.poi.ss.util.b(sourceRange);

        // A target equal to the source, or no chosen direction, means there is nothing to fill.
        if (newTarget.equals(selectionLocal)) {
            applying = false;
            return;
        }

        if (direction == Direction.NONE) {
            applying = false;
            return;
        }

        // All messages are read up front; errorMessage starts as the general text, so any failure
        // other than the two checks below shows the general message.
        final String generalMessage = controller.getHostView().getString(R.string.qs_autofill_general_error);
        String message = controller.getHostView().getString(R.string.qs_autofill_source_selection_is_not_valid);
        String messageMerge = controller.getHostView().getString(R.string.qs_autofill_merged_cells_have_incompatible_size);

        String errorMessage = generalMessage;

        try {
            final SheetManager sheetManager = controller.getSheetModel();

            // Validation uses a new helper over the current sheet model rather than the one built
            // in init.
            MergedCellsHelper mergedCellsHelper = new MergedCellsHelper(sheetManager, selectionLocal);

            if (mergedCellsHelper.isSourceValid()) {

                AutoFillEngine autoFillEngine = new AutoFillEngine(sheetManager, selectionLocal, newTarget, direction);

                if (!autoFillEngine.isMergeSafe()) {
                    errorMessage = messageMerge;

                    throw new RuntimeException(messageMerge);
                }

            } else {
                errorMessage = message;
                throw new RuntimeException(message);
            }

        } catch (final Throwable e) {
            // On any failure, it logs the error, restores the selection to the source, shows the
            // message, and skips the undo entry.
            Log2.logException(e);

            final org.apache.poi.ss.util.b restoreLocal = selectionLocal;
            controller.getSheetModel().updateSelection(restoreLocal);

            Toast.makeText(controller.getHostView(), errorMessage, Toast.LENGTH_LONG).show();
            return;
        }

        // The method itself edits no cells; the fill is recorded only through the action passed to
        // addUndoEntry.
        Undoable createAutoFillAction = ActionsFactory.getInstance().createAutoFillAction(selectionLocal, newTarget, direction);

        ActionsFactory.getInstance().addUndoEntry(createAutoFillAction);
    }
}
