/*
 * Reacts to touches outside the builder popup. It tests the raw touch point against the on-screen
 * rectangles of several Quicksheet views, dismisses the builder unless the point is on the fx
 * label or fx apply button, and tells each selection listener whether the point hit any of those
 * views or the formula hint and fx containers.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class OutsideTouchListener implements OnTouchListener {
    private FxBuilderDialog owner;

    OutsideTouchListener(FxBuilderDialog fxBuilderDialog) {
        owner = fxBuilderDialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            // One Rect is reused; each getGlobalVisibleRect call overwrites it before the next
            // contains test.
            Rect rect = new Rect();
            owner.quicksheet.getFxLabelButton().getGlobalVisibleRect(rect);
            // The raw coordinates are cast to int to match the Rect's integer bounds.
            boolean isRestoreOverlay = rect.contains((int) event.getRawX(), (int) event.getRawY());
            owner.quicksheet.getFxApplyButton().getGlobalVisibleRect(rect);
            boolean isBottomOverlay = rect.contains((int) event.getRawX(), (int) event.getRawY());
            isBottomOverlay = rect.contains((int) event.getRawX(), (int) event.getRawY());
            owner.quicksheet.getFxContainer().getGlobalVisibleRect(rect);
            boolean isSaveOverlay = rect.contains((int) event.getRawX(), (int) event.getRawY());
            owner.quicksheet.getFormulaHintContainer().getGlobalVisibleRect(rect);
            boolean isStatus = rect.contains((int) event.getRawX(), (int) event.getRawY());
            boolean isOverlay = isRestoreOverlay || isBottomOverlay || isBottomOverlay;
            if (!isOverlay) {
                owner.dismiss();
            }
            // Listeners get a wider overlay flag that also counts the formula hint and the fx container.
            for (SymbolPanelListener listener : owner.selectionListeners) {
                boolean overlay = isRestoreOverlay || isBottomOverlay || isBottomOverlay || isStatus || isSaveOverlay;
                listener.onVisibilityChanged(overlay);
            }
        }
        // Every touch is consumed, whether or not it is outside.
        return true;
    }
}
