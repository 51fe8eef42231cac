package com.qo.android.quicksheet.chart.render;

import android.graphics.PointF;

/**
 * Text of a data label and the point where it is drawn.
 */
public final class DataLabel {

    private final PointF position;
    private final String text;

    public DataLabel(PointF position, String text) {
        this.position = position;
        this.text = text;
    }

    /**
     * @return the position
     */
    public PointF getPosition() {
        return position;
    }

    /**
     * @return the text
     */
    public String getText() {
        return text;
    }
}
