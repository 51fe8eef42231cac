/*
 * Tablet variant of the color picker that replaces the mode-button bar with a header row of three
 * tabs: back, custom and palette. Its initViews runs from the base constructor, builds tablet
 * versions of both pages and the tabs, then calls setActiveTab(1) so that the palette page starts
 * active. setActiveTab highlights one tab, greys the other and sets the mode. The overridden
 * setMode bypasses the base class's mode-button view. setSeparatorColor and
 * setTabHighlightDrawable restyle the header after construction.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.R;

import java.util.HashSet;

public class ColorPickerViewTablet extends ColorPickerView
{
    /**
     * This field and the others below have no initializers, so the values initViews sets during
     * the base constructor are kept; adding an initializer would overwrite them once the base
     * constructor returns.
     */
    private LayoutInflater inflater;

    private LinearLayout headerHolder;

    private View separatorView;

    private int separatorColor;

    private View paletteTab;

    private View customTab;

    private int tabHighlightRes;

    public ColorPickerViewTablet(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initViews(final Context context)
    {
        final LayoutInflater inflater = LayoutInflater.from(this.getContext());
        // Inflates the tablet layout instead of the base one; the base initViews never runs, so
        // the base modeSelectedView stays null in this subclass.
        inflater.inflate(R.layout.color_picker_content_tablet, this);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentContainer = (ViewGroup) findViewById(R.id.color_picker_content_tablet);

        rgbLayout = new ExtendedRGBLayoutTablet(context, (HashSet) colorChangeListeners);

        swatchLayout = new SwatchColorPickerLayoutTablet(context, (HashSet) colorChangeListeners);

        this.setBackgroundColor(Color.TRANSPARENT);

        final FrameLayout.LayoutParams swatchLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The custom page wraps its height and gets a 7-pixel margin on every side, while the
        // palette fills the container.
        FrameLayout.LayoutParams customLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        customLayoutParams.setMargins(7,7,7,7);

        contentContainer.addView(swatchLayout, swatchLayoutParams);
        contentContainer.addView(rgbLayout,customLayoutParams );

        swatchLayout.setVisibility(View.VISIBLE);
        rgbLayout.setVisibility(View.GONE);

        headerHolder = (LinearLayout) findViewById(R.id.header_holder);

        separatorView = findViewById(R.id.header_separator);

        // Each tab is a separate parentless inflation of the same tab layout, so its tab_name and
        // tab_highlighter views are looked up per tab.
        paletteTab = this.inflater.inflate(R.layout.ged_tablet_toolbox_tab_view, null);
        ((TextView) paletteTab.findViewById(R.id.tab_name)).setText(R.string.palette);
        paletteTab.setOnClickListener(new TabletSecondTabClickListener(this));

        customTab = this.inflater.inflate(R.layout.ged_tablet_toolbox_tab_view, null);
        ((TextView) customTab.findViewById(R.id.tab_name)).setText(R.string.custom);
        customTab.setOnClickListener(new TabletFirstTabClickListener(this));

        backLayout = (View) this.inflater.inflate(R.layout.ged_tablet_toolbox_tab_view, null);
        final TextView backText = ((TextView) backLayout.findViewById(R.id.tab_name));
        backText.setText(R.string.tbl_qw_toolbox_back);
        // The back item reuses the tab layout, shows its back icon, and uses the same grey text as
        // an inactive tab.
        backText.setTextColor(Color.rgb(122, 122, 122));
        backLayout.findViewById(R.id.back_icon).setVisibility(View.VISIBLE);

        // Clicks go to the base onClick, which calls the DismissCallback if one is set.
        backLayout.setOnClickListener(this);

        final View back = backLayout;
        final View custom = customTab;
        final View palette = paletteTab;

        // Adding the tabs to headerHolder gives each one layout params, which the weight code
        // below copies; because the tabs were inflated without a parent, they have no params
        // before this point.
        headerHolder.addView(back);
        headerHolder.addView(custom);
        headerHolder.addView(palette);

        LinearLayout.LayoutParams backLayoutParams = new LinearLayout.LayoutParams(back.getLayoutParams());
        // The weights 0.2, 0.4 and 0.4 split the spare header width 1:2:2 among back, custom and
        // palette.
        backLayoutParams.weight = 0.2f;
        back.setLayoutParams(backLayoutParams);

        LinearLayout.LayoutParams customLayoutParams2 = new LinearLayout.LayoutParams(custom.getLayoutParams());
        customLayoutParams2.weight = 0.4f;
        custom.setLayoutParams(customLayoutParams2);

        LinearLayout.LayoutParams paletteLayoutParams = new LinearLayout.LayoutParams(palette.getLayoutParams());
        paletteLayoutParams.weight = 0.4f;
        palette.setLayoutParams(paletteLayoutParams);

        // Any value other than 0 selects the palette, so 1 starts on the PRIMARY page; this runs
        // inside the base constructor, after the base field modeListeners has been created.
        setActiveTab(1);

        setFocusable(true);
        setFocusableInTouchMode(true);

        setOnKeyListener(new ColorPickerTabletKeyListener(this));
    }

    public void setActiveTab(final int numTab)
    {
        // 0 means the custom tab with PickerMode.SECONDARY, and every other number means the
        // palette tab with PRIMARY.
        if (numTab == 0)
        {
            // Set highlighter
            customTab.findViewById(R.id.tab_highlighter).setVisibility(View.VISIBLE);
            paletteTab.findViewById(R.id.tab_highlighter).setVisibility(View.GONE);

            // Set text color
            ((TextView) customTab.findViewById(R.id.tab_name)).setTextColor(Color.BLACK);
            ((TextView) paletteTab.findViewById(R.id.tab_name)).setTextColor(Color.rgb(122, 122, 122));

            // We are on the rainbow RGB tab.
            setMode(PickerMode.SECONDARY);
        }
        else
        {
            // Set highlighter
            customTab.findViewById(R.id.tab_highlighter).setVisibility(View.GONE);
            paletteTab.findViewById(R.id.tab_highlighter).setVisibility(View.VISIBLE);

            // Set text color
            ((TextView) customTab.findViewById(R.id.tab_name)).setTextColor(Color.rgb(122, 122, 122));
            ((TextView) paletteTab.findViewById(R.id.tab_name)).setTextColor(Color.BLACK);

            // We are on the palette tab.
            setMode(PickerMode.PRIMARY);
        }
    }

    @Override
    public void setMode(final PickerMode mode)
    {
        // Goes straight to onModeChanged, because modeSelectedView is never assigned in this
        // subclass and the base setMode would dereference it.
        currentMode = mode;

        onModeChanged(mode);
    }

    public void setSeparatorColor(final int color)
    {
        separatorColor = color;
        // Applies at once to the header separator view; the value is also kept in separatorColor.
        separatorView.setBackgroundColor(separatorColor);
    }

    public void setTabHighlightDrawable(final int drawableResID)
    {
        tabHighlightRes = drawableResID;

        // Both tabs get the same drawable, and which highlighter shows still depends on the
        // visibility set by setActiveTab.
        customTab.findViewById(R.id.tab_highlighter).setBackgroundResource(tabHighlightRes);
        paletteTab.findViewById(R.id.tab_highlighter).setBackgroundResource(tabHighlightRes);
    }
}
