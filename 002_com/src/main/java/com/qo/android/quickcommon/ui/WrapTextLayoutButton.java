/*
 * Compound checkable row that inflates a check box and label into this LinearLayout. Two states
 * are kept apart: clicks on the inner alignment layout flip only checkBox through
 * CheckToggleClickListener, while toggle, performClick and setChecked change only the checked
 * field. Saving stores the field in a CheckableImageButton.SavedState, and restoring writes it to
 * both.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.qo.android.R;

public class WrapTextLayoutButton extends LinearLayout {

    private final LinearLayout alignmentLayout;

    /**
     * Package-private so CheckToggleClickListener can flip it directly.
     */
    final CheckBox checkBox;

    private boolean checked;

    private ViewMarker checkedListener;

    /**
     * Set while the listener block in setChecked runs, so a nested setChecked call updates the
     * field without re-entering that block.
     */
    private boolean dispatching;

    /**
     * Instantiates a new wrap text layout button.
     * 
     * @param context
     *        the context
     * @param attributeSet
     *        the attribute set
     */
    public WrapTextLayoutButton(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        setFocusable(true);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tab_sm_alignment_word_wrap, this);
        // The inflated layout must hold these ids; a missing wrapAlignmentLayout leaves
        // alignmentLayout null and the setOnClickListener call throws NullPointerException.
        alignmentLayout = (LinearLayout)findViewById(R.id.wrapAlignmentLayout);
        checkBox = (CheckBox)findViewById(R.id.wrap_align_tab_button);
        findViewById(R.id.wrapTextLabel);
        alignmentLayout.setOnClickListener(new CheckToggleClickListener(this));
    }

    /**
     * Toggle.
     */
    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Checks if is checked.
     * 
     * @return true, if is checked
     */
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {
        // The cast assumes state came from onSaveInstanceState; any other Parcelable throws
        // ClassCastException.
        CheckableImageButton.SavedState checkedState = (CheckableImageButton.SavedState)state;
        super.onRestoreInstanceState(checkedState.getSuperState());
        // The saved flag goes to both the checked field and checkBox.
        setChecked(checkedState.checked);
        checkBox.setChecked(checkedState.checked);
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        CheckableImageButton.SavedState checkedState = new CheckableImageButton.SavedState(super.onSaveInstanceState());
        checkedState.checked = isChecked();
        return checkedState;
    }

    @Override
    public boolean performClick() {
        // Toggles before super.performClick so click listeners already see the new state.
        toggle();
        return super.performClick();
    }

    /**
     * Sets the checked.
     * 
     * @param checked
     *        the new checked
     */
    public void setChecked(final boolean checked) {
        // An equal value returns without refreshing drawable state.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (!dispatching) {
                dispatching = true;
                if (checkedListener != null) {
                    ViewMarker listener = checkedListener;
                    boolean newState = this.checked;
                }
                dispatching = false;
            }
        }
    }

    /**
     * Sets the on click listener.
     * 
     * @param boxListener
     *        the new on click listener
     */
    public void setOnClickListener(final ViewMarker boxListener) {
        // Overloads rather than overrides View.setOnClickListener, since the parameter is a
        // ViewMarker; it only stores the listener for setChecked and registers no click handler.
        checkedListener = boxListener;
    }
}
