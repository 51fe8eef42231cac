package com.qo.android.quicksheet.utils;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

/**
 * Measures text with one reusable Paint. Each width call changes its text size, so one instance
 * must not be shared across threads.
 */
public final class TextMeasurer {
    private Paint paint;

    public TextMeasurer() {
        initPaint();
    }

    public float measureTextWidth(String text, float fontSize) {
        if (text == null) {
            return 0;
        }
        paint.setTextSize(fontSize);
        return paint.measureText(text);
    }

    /**
     * Uses the TextPaint passed in, not the shared one. The end index is the text length, so every
     * character is included in the bounds. Null text
     * throws.
     */
    public int measureTextHeight(TextPaint paint, String text) {
        if (text.length() > 0) {
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            return bounds.height();
        }
        return 0;
    }

    /**
     * Same as measureTextWidth but truncates toward zero, so 12.9 becomes 12.
     */
    public int measureTextWidthInt(String text, float fontSize) {
        if (text == null) {
            return 0;
        }
        paint.setTextSize(fontSize);
        return (int) paint.measureText(text);
    }

    protected void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }
}
