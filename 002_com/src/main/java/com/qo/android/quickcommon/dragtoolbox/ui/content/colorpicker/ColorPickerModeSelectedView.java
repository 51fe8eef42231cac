/*
 * Shows a two-button mode switch for the color picker, where the left button stands for
 * PickerMode.PRIMARY and the right for PickerMode.SECONDARY. Mode changes, whether from setMode or
 * from the click listeners built in the constructor, go through updateSelection. It swaps the
 * button backgrounds and then forwards the mode to the single registered ModeSelectedCallback.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.R;

import unnamed.DeviceUtils;

public class ColorPickerModeSelectedView extends LinearLayout
{
    /**
     * Drawable resource ids; updateSelection gives the selected one to the button that matches the
     * mode and the unselected one to the other.
     */
    private static final int selectedBackground = R.drawable.ged_tbox_in_tab_selector_qw_enabled;
    private static final int unselectedBackground = R.drawable.ged_tbox_in_tab_selector_qw_disabled;

    /**
     * Only one callback is kept, so a later setOnModeChangedListener call replaces the earlier
     * one, and null turns notification off.
     */
    private ModeSelectedCallback modeChangedListener;

    private TextView leftButton;

    private TextView rightButton;

    private View singleButton;

    /**
     * Initializes the view.
     * 
     * @param context
     *            Application context.
     * @param attrs
     *            Attributes.
     */
    public ColorPickerModeSelectedView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        final LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflating with this view as root adds the layout's views as children, so the
        // findViewById calls below can resolve them.
        inflater.inflate(R.layout.colorpicker_mode_vew, this);

        leftButton = (TextView) findViewById(R.id.toggle_button_left);
        rightButton = (TextView) findViewById(R.id.toggle_button_right);
        singleButton = (View)findViewById(R.id.toggle_button_single);

        leftButton.setOnClickListener(new ModeSelectedFirstClickListener(this));
        rightButton.setOnClickListener(new ModeSelectedSecondClickListener(this));

    	// The single button stays visible only when DeviceUtils.isTablet reports true for these
    	// resources.
    	if(!DeviceUtils.isTablet(getResources())) {
    		singleButton.setVisibility(View.GONE);
    	}

    }

    /**
     * Updates the mode buttons.
     * 
     * @param mode
     *            The mode.
     */
    final void updateSelection(final PickerMode mode)
    {
        // A mode other than PRIMARY or SECONDARY, null included, leaves both buttons with the
        // unselected background.
        leftButton.setBackgroundResource(mode == PickerMode.PRIMARY ? selectedBackground : unselectedBackground);
        rightButton.setBackgroundResource(mode == PickerMode.SECONDARY ? selectedBackground : unselectedBackground);

        // Notify listener
        if (modeChangedListener != null)
        {
            // The listener is told even when the mode equals the previous one, because no previous
            // mode is stored here.
            modeChangedListener.onModeChanged(mode);
        }
    }

    /**
     * Sets the mode.
     * 
     * @param mode
     *            Mode to set.
     */
    public void setMode(final PickerMode mode)
    {
        updateSelection(mode);
    }

    /**
     * Sets the mode changed listener.
     * 
     * @param callback
     *            Callback.
     */
    public void setOnModeChangedListener(final ModeSelectedCallback callback)
    {
        modeChangedListener = callback;
    }
}
