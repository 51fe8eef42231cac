/*
 * Forwards a tapped swatch grid item to the layout, selecting the color at the adapter position
 * that was clicked.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener implementation specially made for the {@link SwatchColorPickerLayout}
 * 
 */
public final class SwatchItemClickListener implements AdapterView.OnItemClickListener {

    private SwatchColorPickerLayout layout;

    public SwatchItemClickListener(SwatchColorPickerLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is passed on unchanged as the index, with the flag set to true.
        layout.selectIndex(position, true);
    }
}
