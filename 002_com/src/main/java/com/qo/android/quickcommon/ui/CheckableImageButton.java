/*
 * Image button that keeps a checked flag and exposes it as the platform checked drawable state, to
 * accessibility services, and through saved instance state. A click toggles the flag through
 * setChecked, which refreshes the drawable state so onCreateDrawableState can add the checked
 * entry. SavedState carries the flag across save and restore, written after the superclass state
 * and read back in the same order.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.ImageButton;

public class CheckableImageButton extends ImageButton implements Checkable {

    private static int stateCheckedAttr = -1;
    private static final int[] checkedStateSet;
    static {
        try {
            // Resolves the framework's checked-state attribute by reflection; on any failure
            // stateCheckedAttr stays -1 and checkedStateSet holds -1 instead.
            stateCheckedAttr = Class.forName("com.android.internal.R$attr").getDeclaredField("state_checked").getInt(null);
        } catch (NoSuchFieldException e) {
            // attribute not present on this platform, keep -1
        } catch (Exception e) {
            // lookup failed, keep -1
        }
        checkedStateSet = new int[] { stateCheckedAttr };
    }

    private boolean checked;
    /**
     * True while setChecked is in its notification section, so a nested setChecked call made from
     * there updates the flag and drawable state but returns before notifying again.
     */
    private boolean notifying;
    private ViewMarker checkedChangeListener;

    public CheckableImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(final int extraSpace) {
        // Requests one extra slot so mergeDrawableStates has room for the single checked entry
        // without overflowing the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedStateSet);
        }
        return drawableState;
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(checked);

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setCheckable(true);
        info.setChecked(checked);
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState; any other Parcelable throws
        // ClassCastException.
        final SavedState customViewSavedState = (SavedState) state;
        super.onRestoreInstanceState(customViewSavedState.getSuperState());
        setChecked(customViewSavedState.checked);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState savedState = new SavedState(superState);
        savedState.checked = isChecked();
        return savedState;
    }

    @Override
    public boolean performClick() {
        // Toggles before calling super, so click listeners run after the checked flag and drawable
        // state have already changed.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(final boolean checked) {
        // Setting the same value is a no-op, so repeated calls neither refresh drawables nor enter
        // the notification section.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (notifying) {
                return;
            }
            notifying = true;
            if (checkedChangeListener != null) {
                final ViewMarker listener = checkedChangeListener;
                final boolean isChecked = this.checked;
            }
            notifying = false;
        }
    }

    public void setOnCheckedChangeListener(final ViewMarker listener) {
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Class for state saving and restoring
     *
     */
    static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();

        boolean checked;

        /**
         * Constructor
         *
         * Creates a new SavedState instance.
         *
         * @param in
         */
        private SavedState(final Parcel in) {
            super(in);
            // Reads the flag as a boxed Boolean, matching writeValue in writeToParcel; it must
            // come after super(in) because the superclass state is written first.
            checked = (Boolean) in.readValue(null);
        }

        // Package-private entry to the private constructor.
        SavedState(final Parcel in, final byte unused) {
            // Gives code in the package access to the private Parcel constructor; the byte
            // argument is ignored.
            this(in);
        }

        /**
         * Constructor
         *
         * Creates a new SavedState instance.
         *
         * @param superState
         */
        SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(checked);
        }

    }
}
