package com.qo.android.quicksheet;

import android.view.View;

import com.qo.android.R;

import unnamed.DeviceUtils;
import unnamed.PaletteBase;

final class PaletteLayout extends PaletteBase
{
    private Quicksheet quicksheet;
    
    PaletteLayout (Quicksheet quicksheet)
    {
        super();
        this.quicksheet = quicksheet;
        view = quicksheet.findViewById(R.id.phone_popup_container);
    }
    
    public void applyHeight()
    {
        // The palette height is the content dimension plus the heading dimension.
        int h = quicksheet.getResources().getDimensionPixelSize(R.dimen.palette_content_height)
                + quicksheet.getResources().getDimensionPixelSize(R.dimen.palette_heading_height);

        quicksheet.setPaletteHeight(h);
    }

    /** The container the palettes show in; GONE while none shows. */
    View view;

    /** Palettes have room of their own only on phones (MenuSetup gets no container on tablets). */
    public boolean canShow()
    {
        return !DeviceUtils.isTablet(quicksheet.getResources());
    }

    /** A hidden palette can be switched on where palettes have room. */
    public boolean canToggle()
    {
        return canShow() && view.getVisibility() != View.VISIBLE;
    }

    public void show()
    {
        view.setVisibility(View.VISIBLE);
        applyHeight();
    }

    public void hide()
    {
        view.setVisibility(View.GONE);
    }

    /** A shown palette takes its height again (after a change of configuration or content). */
    public void refresh()
    {
        if (view.getVisibility() == View.VISIBLE)
        {
            applyHeight();
        }
    }
}
