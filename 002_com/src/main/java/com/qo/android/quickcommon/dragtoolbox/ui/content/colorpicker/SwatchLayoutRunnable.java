package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

/**
 * Runnable that applies a selection to the swatch layout and redraws it
 * 
 */
final class SwatchLayoutRunnable implements Runnable {

    private SwatchColorPickerLayout layout;
    private int row;
    private int column;
    private int index;

    SwatchLayoutRunnable(SwatchColorPickerLayout layout, int row, int column, int index) {
        this.layout = layout;
        this.row = row;
        this.column = column;
        this.index = index;
    }

    @Override
    public void run() {
        // The selection is applied with the last flag false. The layout is then invalidated so
        // that it redraws with the new selection.
        layout.selectRgb(row, column, index, false);
        layout.invalidate();
    }
}
