package com.qo.android.quicksheet;

import com.qo.android.R;

import unnamed.PaletteBase;

final class PaletteLayout extends PaletteBase
{
    private Quicksheet quicksheet;
    
    PaletteLayout (Quicksheet quicksheet)
    {
        super();
        this.quicksheet = quicksheet;
    }
    
    public void applyHeight()
    {
        // The palette height is the content dimension plus the heading dimension.
        int h = quicksheet.getResources().getDimensionPixelSize(R.dimen.palette_content_height)
                + quicksheet.getResources().getDimensionPixelSize(R.dimen.palette_heading_height);

        quicksheet.setPaletteHeight(h);
    }
}
