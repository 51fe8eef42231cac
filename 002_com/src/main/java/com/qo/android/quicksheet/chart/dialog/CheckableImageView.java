/*
 * ImageView that keeps a checked flag and adds the platform's checked state to its drawable state,
 * so a state-list background such as the grid selector can draw it as checked. itemId holds the
 * chart type the icon represents.
 */
package com.qo.android.quicksheet.chart.dialog;

import android.content.Context;
import android.widget.Checkable;
import android.widget.ImageView;

final class CheckableImageView extends ImageView implements Checkable {

    private boolean checked;
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    public int itemId;

    public CheckableImageView(Context context, int itemId) {
        super(context);
        this.itemId = itemId;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * One extra slot is reserved so that mergeDrawableStates has room for state_checked.
     */
    public int[] onCreateDrawableState(int extraSpace) {
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }

    /**
     * Redraws the state only when the flag actually changes.
     */
    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    public void toggle() {
        setChecked(!checked);
    }
}
