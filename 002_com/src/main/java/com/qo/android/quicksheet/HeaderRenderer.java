package com.qo.android.quicksheet;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;

import com.qo.android.R;

/**
 * this is the base class for all header renderers. It provides access
 * to basic common properties like paints used to draw the background and the labels.
 * Subclasses should override the draw method which performs the actual rendering of the
 * labels.
 */

public abstract class HeaderRenderer {

    /**
     * Resource ids; the colour values are read from resources when the renderer is built.
     */
    private static int labelColorRes = R.color.QS_hide_unhide_header_label;

    private static int shadowColorRes = R.color.QS_hide_unhide_header_shadow;

    private Paint backgroundPaint;

    private Paint borderPaint;

    // fill for the band of selected lines
    private Paint highlightPaint;

    private Paint textPaint;

    private Paint selectedTextPaint;

    protected HeaderControl owner;

    protected final Context context;

    private int labelColor;

    protected Paint shadowPaint;

    private boolean firstDraw = true;

    public HeaderRenderer(Context context, HeaderControl owner) {
        this.context = context;
        this.owner = owner;
        Resources resources = context.getResources();
        labelColor = resources.getColor(labelColorRes);
        // Paints are created here, so subclasses can use them as soon as construction ends.
        initPaints();
    }

    protected Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    /**
     * The text size is set only on the first call; after that only updateTextSize changes it.
     */
    protected Paint getTextPaint(int i) {
        if (firstDraw) {
            textPaint.setTextSize(owner.getLabelFontHeight());
            firstDraw = false;
        }
        // Highlighted lines use the label colour from resources, the others a fixed grey.
        if (isHighlighted(i)) {
            textPaint.setColor(labelColor);
        } else {
            // Colours are ARGB; the leading FF makes them opaque.
            textPaint.setColor(0xFF6D6D6D);
        }
        return textPaint;
    }

    public void initPaints() {

        // Fill and border paints are not anti-aliased, so grid lines stay on whole pixels.
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(false);
        backgroundPaint.setStyle(Style.FILL);
        backgroundPaint.setColor(0xFFF7F7F7);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(false);
        borderPaint.setStyle(Style.STROKE);
        borderPaint.setColor(0xFFD7D7D7);

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(false);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(0xFF393939);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(0xFF6D6D6D);
        textPaint.setTextAlign(Align.LEFT);

        selectedTextPaint = new Paint();
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setColor(Color.WHITE);
        selectedTextPaint.setTextAlign(Align.LEFT);

        shadowPaint = new Paint();
        shadowPaint.setAntiAlias(false);
        shadowPaint.setStyle(Style.FILL);
        // The shadow colour is taken from resources, unlike the fixed colours above.
        shadowPaint.setColor(context.getResources().getColor(shadowColorRes));
    }

    /**
     * defines whether a cell should use highlighted text color
     */
    protected abstract boolean isHighlighted(int i);

    protected Paint getBorderPaint() {
        return borderPaint;
    }

    public void updateTextSize() {
        textPaint.setTextSize(owner.getLabelFontHeight());
    }

    protected Paint getHighlightPaint() {
        return highlightPaint;
    }

    public abstract void draw(Canvas canvas);

    /**
     * the method contains the work for drawing background only
     */
    public void drawBackground(Canvas canvas, int width, int height) {
        // draw background
        canvas.drawRect(0, 0, width, height, getBackgroundPaint());
        // draw top border
        canvas.drawLine(0, 0, width, 0, getBorderPaint());
        // draw bottom border
        canvas.drawLine(0, height, width, height, getBorderPaint());
    }

    protected Paint getSelectedTextPaint() {
        // The size is reapplied on every call, so this paint always follows the current zoom.
        selectedTextPaint.setTextSize(owner.getLabelFontHeight());
        return selectedTextPaint;
    }
}
