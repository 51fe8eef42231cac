/*
 * Tablet toolbox that hosts a color picker in a container of its inflated layout and switches
 * between that picker and the tab row. init, run from both constructors, builds the picker. show
 * reveals the container and hides the tabs, and the picker's back callback reaches backToTabs to
 * reverse that. The remaining overrides pass mode, color, palette and theme settings on to the
 * picker, and they skip the call when the picker is null, as it is on non-tablets.
 */
package com.qo.android.quickcommon.tablettoolbox;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qo.android.R;
import com.qo.android.quickcommon.dragtoolbox.ui.DragToolboxView;
import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.ColorPickerViewTablet;
import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.PickerMode;
import com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker.PickerModeListener;

import unnamed.DeviceUtils;

public class BaseFormatTabletToolbox extends BaseTabletToolbox implements DragToolboxView {
    /**
     * Both stay null on non-tablets, because init returns before creating them.
     */
    private FrameLayout colorPickerContainer;
    private ColorPickerViewTablet colorPickerView;

    public BaseFormatTabletToolbox(Context context) {
        super(context);
        init(context);
    }

    public BaseFormatTabletToolbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.ged_tablet_format_toolbox;
    }

    @Override
    public void show() {
        colorPickerContainer.setVisibility(View.VISIBLE);
        // Each show resets the picker to primary mode and to tab 1, the same tab
        // setColorPickerMode uses for primary.
        colorPickerView.setMode(PickerMode.PRIMARY);
        colorPickerView.setActiveTab(1);
        hideTabs();
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // The base init has already hidden the view in this case; this return also skips building
        // the picker.
        if (!DeviceUtils.isTablet()) {
            setVisibility(GONE);
            return;
        }

        // Looked up in rootView, which super.init has just inflated; createColorPicker adds the
        // picker to it.
        colorPickerContainer = (FrameLayout) rootView.findViewById(R.id.toolbox_colorpicker_container);

        createColorPicker();
    }

    @Override
    public void applyColorPicker(PickerModeListener pickerCallback) {
        if (colorPickerView != null) {
            colorPickerView.addModeListener(pickerCallback);
        }
    }

    @Override
    public void hide() {
        if (colorPickerView != null) {
            colorPickerView.refreshSwatches();
        }
    }

    void createColorPicker() {

        ColorPickerViewTablet colorPickerViewNew = new ColorPickerViewTablet(getContext(), null);
        colorPickerViewNew.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        colorPickerViewNew.setMode(PickerMode.PRIMARY);
        colorPickerViewNew.setVisibility(View.GONE);
        colorPickerView = colorPickerViewNew;

        // Dismissing the picker reaches backToTabs through BackListenerAdapter.
        colorPickerView.setOnBackListener(new BackListenerAdapter(this));
        colorPickerView.setVisibility(View.VISIBLE);
        colorPickerContainer.addView(colorPickerView);
    }

    public void backToTabs() {
        showTabs();
        colorPickerContainer.setVisibility(View.GONE);
    }

    @Override
    public void setColorPickerMode(PickerMode mode) {
        if (colorPickerView != null) {
            // PRIMARY selects tab 1; any other mode selects tab 0.
            colorPickerView.setActiveTab(mode == PickerMode.PRIMARY ? 1 : 0);
        }
    }

    @Override
    public void setColorPickerSelectedColorNoNotify(int rgbWithAlpha) {
        // Only exactly 0, transparent black, selects no-color mode; otherwise alpha is dropped,
        // e.g. 0x80FF0000 passes r=255, g=0, b=0.
        int r = Color.red(rgbWithAlpha);
        int g = Color.green(rgbWithAlpha);
        int b = Color.blue(rgbWithAlpha);

        if (rgbWithAlpha == 0) {
            setNoColorMode();
        } else if (colorPickerView != null) {
            colorPickerView.setColorNoNotify(r, g, b);
        }
    }

    public void setColors(int colors[], int selection) {
        if (colorPickerView != null) {
            colorPickerView.setColors(colors, selection);
            colorPickerView.setMode(PickerMode.PRIMARY);
        }
    }

    @Override
    public void setNoColorMode() {
        if (colorPickerView != null) {
            colorPickerView.setNoColorMode();
        }
    }

    @Override
    public void setTheme(int themeId) {
        // super.setTheme(int) runs setTheme(int, false), which refreshes accentColor and
        // tabSelectorDrawable before they are copied to the picker here; calling the two-argument
        // form directly does not update the picker.
        super.setTheme(themeId);

        if (colorPickerView != null) {
            colorPickerView.setSeparatorColor(accentColor);
            colorPickerView.setTabHighlightDrawable(tabSelectorDrawable);
        }
    }
}
