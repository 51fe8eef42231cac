/*
 * Hosts two color-choosing pages, a swatch palette and a custom RGB page, in one container and
 * switches between them by PickerMode. Both pages are built in initViews and get the same
 * colorChangeListeners set. Mode changes arrive from ColorPickerModeSelectedView through
 * onModeChanged, which flips page visibility, records currentMode and forwards the mode to every
 * added PickerModeListener. currentMode then steers setColor to one page, while setColorNoNotify
 * updates both pages. The back view reports clicks to the DismissCallback.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.qo.android.R;
import com.qo.logger.Log2;

import java.util.HashSet;

public class ColorPickerView extends LinearLayout implements View.OnClickListener, PickerModeListener, ModeSelectedCallback
{

    /**
     * Parent of both pages; they are stacked in it, and visibility decides which one shows.
     */
    protected ViewGroup contentContainer;

    private ColorPickerModeSelectedView modeSelectedView;

    /**
     * The 'custom' mode layout.
     */
    protected ExtendedRGBLayout rgbLayout;

    /**
     * The 'palette' mode layout.
     */
    protected SwatchColorPickerLayout swatchLayout;

    private DismissCallback backListener;

    protected View backLayout;

    /**
     * Stays null until setMode or onModeChanged runs, and while it is null setColor changes
     * neither page.
     */
    protected PickerMode currentMode;

    /**
     * The same set object is handed to both pages in initViews and again in
     * onConfigurationChanged.
     */
    protected final HashSet colorChangeListeners = new HashSet();

    /**
     * Being a HashSet, adding one listener twice registers it once, and the notification order is
     * not defined.
     */
    private final HashSet<PickerModeListener> modeListeners = new HashSet<PickerModeListener>();

    /**
     * Initializes the view.
     * 
     * @param context
     *            Application context.
     * @param attrs
     *            Attributes.
     */
    public ColorPickerView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);

        // Runs after the field initializers, so both listener sets already exist when initViews
        // hands them on; subclasses replace the whole layout by overriding initViews.
        initViews(context);
    }

    public void refreshSwatches()
    {
        if (rgbLayout != null)
        {
            swatchLayout.showSelection();
        }
    }

    protected void initViews(final Context context)
    {
        final LayoutInflater inflater = LayoutInflater.from(this.getContext());
        inflater.inflate(R.layout.color_picker_content, this);

        contentContainer = (ViewGroup) findViewById(R.id.color_picker_content);

        rgbLayout = new ExtendedRGBLayout(context, (HashSet) colorChangeListeners);

        swatchLayout = new SwatchColorPickerLayout(context, (HashSet) colorChangeListeners);

        this.setBackgroundColor(Color.TRANSPARENT);

        // The swatch page is added first; both fill the container, and the visibility calls below
        // start the picker on the palette.
        contentContainer.addView(swatchLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer.addView(rgbLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        swatchLayout.setVisibility(View.VISIBLE);
        rgbLayout.setVisibility(View.GONE);

        modeSelectedView = (ColorPickerModeSelectedView) findViewById(R.id.colorpicker_mode_view);

        backLayout = (View) findViewById(R.id.back_layout);

        // Registers this view so that changes from the mode buttons come back through
        // onModeChanged.
        modeSelectedView.setOnModeChangedListener(this);

        backLayout.setOnClickListener(this);

        setFocusable(true);
        setFocusableInTouchMode(true);

        setOnKeyListener(new ColorPickerKeyListener(this));
    }

    @Override
    public void onModeChanged(final PickerMode mode)
    {
        currentMode = mode;

        // Only SECONDARY and PRIMARY change page visibility; any other mode, null included, keeps
        // the current page but is still recorded and forwarded.
        if (mode == PickerMode.SECONDARY)
        {
            rgbLayout.setVisibility(View.VISIBLE);
            swatchLayout.setVisibility(View.GONE);

            Log2.verbose("TESTPOINT: Custom color picker mode is opened");
        }
        else if (mode == PickerMode.PRIMARY)
        {
            rgbLayout.setVisibility(View.GONE);
            swatchLayout.setVisibility(View.VISIBLE);
        }

        for (final PickerModeListener listener : modeListeners)
        {
            listener.onModeChanged(mode);
        }
    }

    public void addModeListener(final PickerModeListener listener)
    {
        modeListeners.add(listener);
    }

    @Override
    public void onClick(final View v)
    {
        // Clicks on the back view do nothing until setOnBackListener supplies a callback.
        if (backListener != null)
        {
            backListener.onDismiss();
        }
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (swatchLayout != null)
        {
            // After a configuration change each page is handed the same listener set again.
            swatchLayout.setColorChangeListeners(colorChangeListeners);
        }

        if (rgbLayout != null)
        {
            rgbLayout.setColorChangeListeners(colorChangeListeners);
        }
    }

    public void setColor(final int r, final int g, final int b)
    {
        // Only the visible page is updated; the swatch page is redrawn with invalidate, the RGB
        // page with postInvalidate, which also works off the UI thread.
        if (currentMode == PickerMode.PRIMARY)
        {
            swatchLayout.setSelectedColor(r, g, b);
            swatchLayout.invalidate();
        }
        else if (currentMode == PickerMode.SECONDARY)
        {
            rgbLayout.setColor(r, g, b);
            rgbLayout.postInvalidate();
        }
    }

    public void setColorNoNotify(final int r, final int g, final int b)
    {
        // Both pages take the color without notifying listeners, so the hidden page already
        // matches when the user switches to it.
        swatchLayout.setSelectedColorNoNotify(r, g, b);

        rgbLayout.setSelectedColorNoNotify(r, g, b);

        if (currentMode == PickerMode.PRIMARY)
        {
            // While the palette shows, the rainbow view also gets selectNearestColor.
            rgbLayout.refreshRainbow();
        }

        rgbLayout.postInvalidate();
    }

    public void setColors(final int[] colors)
    {
        swatchLayout.setColors(colors);
    }

    /**
     * Unlike the one-argument form, this also switches the swatch page to MODE_CUSTOM and sets its
     * column count, and does nothing if swatchLayout is null.
     */
    public void setColors(final int[] colors, final int columns)
    {
        if (swatchLayout != null)
        {
            swatchLayout.setColors(colors);
            swatchLayout.setMode(SwatchColorPickerLayout.MODE_CUSTOM);
            swatchLayout.setColumns(columns);
        }
    }

    /**
     * Sets the mode.
     * 
     * @param mode
     *            The mode.
     */
    public void setMode(final PickerMode mode)
    {
        currentMode = mode;
        // This call also reaches onModeChanged through the listener registered in initViews, so
        // with the direct call below the mode listeners receive the mode a second time.
        modeSelectedView.setMode(mode);
        onModeChanged(mode);
    }

    public void setNoColorMode()
    {
        if (rgbLayout != null)
        {
            swatchLayout.setNoColorMode();
        }
    }

    public void setOnBackListener(final DismissCallback callback)
    {
        backListener = callback;
    }

}
