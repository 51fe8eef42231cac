/*
 * Builds the custom-color page: a color indicator cell above an RGBRainbowView, stacked vertically
 * and aligned to the bottom. The rainbow view reports picked colors to the indicator and also
 * receives the listener set. Both constructors end in init, which sets orientation and layout
 * params before calling the overridable initViews. The setters forward a color to both child
 * views.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qo.android.R;

import java.util.HashSet;

/**
 * The custom RGB color picker page.
 * 
 */
public class ExtendedRGBLayout extends LinearLayout
{
    
    protected RGBRainbowView rainbowView;
    
    protected ColorIndicator colorIndicator;
    
    /**
     * Raw set handed in by the owning picker; the two-argument constructor sets it before init, so
     * initViews can pass it to the rainbow view, while with the AttributeSet constructor it is
     * still null at that point.
     */
    protected HashSet colorChangeListeners;
    
    /**
     * Initialize the page.
     * 
     * @param context
     *            Application context.
     * @param attrs
     *            Attributes.
     */
    public ExtendedRGBLayout(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        
        init(context);
    }
    
    /**
     * Initialize the page.
     * 
     * @param context
     *            Application context.
     * @param listeners
     *            Listeners.
     */
    public ExtendedRGBLayout(final Context context, final HashSet listeners)
    {
        super(context);
        
        colorChangeListeners = listeners;
        
        init(context);
    }
    
    private void init(final Context context)
    {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.BOTTOM);
        // Layout params are set before initViews because the tablet override reads them with
        // getLayoutParams and casts them to LinearLayout.LayoutParams.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        initViews(context);
    }
    
    public void refreshRainbow()
    {
        rainbowView.selectNearestColor();
    }
    
    /**
     * Sets the selected color.
     * 
     * @param r
     *            R channel.
     * @param g
     *            G channel.
     * @param b
     *            B channel.
     */
    void setColor(final int r, final int g, final int b)
    {
        // Unlike setSelectedColorNoNotify this goes through the rainbow view's setColor; the
        // indicator gets the packed color, so 255, 0, 0 becomes 0xFFFF0000.
        rainbowView.setColor(r, g, b);
        colorIndicator.setColor(Color.rgb(r, g, b));
    }
    
    protected void initViews(final Context context)
    {
        rainbowView = new RGBRainbowView(context, (HashSet) colorChangeListeners);
        
        final Resources res = this.getResources();
        
        final int width  = LayoutParams.MATCH_PARENT;
        // 142 dp converted to pixels and truncated, which is 284 pixels at density 2.0.
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 142, res.getDisplayMetrics());
               
        rainbowView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        
        // 31 dp for the indicator cell, which is 62 pixels at density 2.0.
        int blockSize =(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31, res.getDisplayMetrics());
        final SwatchColorViewItem colorItem = new SwatchColorViewItem(context, Color.WHITE,blockSize, R.drawable.sm_tbox_color_picker_cell, R.drawable.sm_tbox_color_picker_cell_mask);
        colorIndicator = colorItem;
        
        colorItem.setPadding(0, 0, 0, 3);
        // The indicator cell is the rainbow view's color listener, so it can show each color
        // picked there.
        rainbowView.setColorListener(colorItem);
        
        this.setBackgroundColor(Color.TRANSPARENT);
        // The indicator is added first, so it sits above the rainbow in this vertical layout.
        this.addView(colorItem);
        this.addView(rainbowView);
    }
    
    public void setColorChangeListeners(final HashSet listeners)
    {
        // Replaces only this field; the new set is not passed to the rainbow view, which keeps the
        // set it got in initViews.
        colorChangeListeners = listeners;
    }
    
    /**
     * Sets the selected color without notifying the listeners.
     * 
     * @param r
     *            R channel.
     * @param g
     *            G channel.
     * @param b
     *            B channel.
     */
    public void setSelectedColorNoNotify(final int r, final int g, final int b)
    {
        rainbowView.setColorNoNotify(r, g, b);
        colorIndicator.setColor(Color.rgb(r, g, b));
    }
}
