/*
 * Tablet form of the custom-color page that replaces the indicator cell with a
 * RectangularColorButton and makes the rainbow taller. Its initViews runs from the base init,
 * after the base class has set this layout's params.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.qo.android.R;
import com.qo.android.quickcommon.ui.RectangularColorButton;

import java.util.HashSet;

public class ExtendedRGBLayoutTablet extends ExtendedRGBLayout
{
    public ExtendedRGBLayoutTablet(final Context context, final HashSet listeners)
    {
        super(context, listeners);
    }

    @Override
    protected void initViews(final Context context)
    {
        rainbowView = new RGBRainbowView(context, (HashSet) colorChangeListeners);
        final Resources res = this.getResources();
        
        final int width  = LayoutParams.MATCH_PARENT;
        // 200 dp in pixels, which is 300 pixels at density 1.5.
        int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, res.getDisplayMetrics());
               
        rainbowView.setLayoutParams(new ViewGroup.LayoutParams(width,height));
        final int colorButtonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, res.getDisplayMetrics());
        final RectangularColorButton colorButton = new RectangularColorButton(context);      
        // This is the params object init set on this layout; its bottom margin is changed to 10
        // pixels, and the same object is then given to the button.
        final android.widget.LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)getLayoutParams();
        layoutParams.bottomMargin = 10;
        colorButton.setLayoutParams(layoutParams);   
        colorButton.setBackgroundResource(R.drawable.ged_tbox_color_field);
        // Minimum and maximum height are both 40 dp, which is 60 pixels at density 1.5.
        colorButton.setMinimumHeight(colorButtonHeight);
        colorButton.setMaxHeight(colorButtonHeight);
        colorIndicator = colorButton;

        rainbowView.setColorListener(colorButton);
        
        this.setBackgroundColor(Color.TRANSPARENT);
        this.addView(colorButton);
        this.addView(rainbowView);
    }
}
