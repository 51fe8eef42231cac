/*
 * Draws a number cell's text and then a fill run after it, and swaps both for a row of '#'
 * characters when the content is wider than the cell. setupText must run before drawAligned. It
 * takes textBuffer from buildText and fillBuffer from getDisplayText(true). For width-limited
 * cells whose total width exceeds cellWidth, getHashWidth then empties the text and fills the fill
 * buffer with '#'. drawAligned lays out textBuffer with ALIGN_OPPOSITE, then draws fillBuffer to
 * its right inside the clipped cell area.
 */
package com.qo.android.quicksheet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Renders a numeric cell value followed by a fill of '#' characters.
 */
public final class NumberHashCell extends CellTextRenderer {
    /**
     * Text produced by buildText; getHashWidth swaps it for an empty builder when the content
     * overflows the cell.
     */
    private SpannableStringBuilder textBuffer;
    private SpannableStringBuilder fillBuffer;

    public NumberHashCell(SheetCell source) {
        super(source);
    }

    public NumberHashCell(SheetCell source, byte variant) {
        super(source);
    }

    /**
     * Fills the fill buffer with as many '#' as fit in cellWidth, with the cast truncating the
     * quotient: a cellWidth of 50 and a '#' width of 7 give 50 / 7 = 7.14, so 7 characters.
     */
    private void getHashWidth() {
        textBuffer = new SpannableStringBuilder();
        fillBuffer = new SpannableStringBuilder();
        float hashWidth = paint.measureText("#");
        int count = (int) ((float) cellWidth / hashWidth);
        for (int idx = 0; idx < count; ++idx) {
            fillBuffer.append("#");
        }
    }

    @Override
    public int getTextWidth() {
        // Sums the measured widths of both buffers plus one extra '#', rounded up. setupText
        // compares this with cellWidth, so text 40 + fill 10 + '#' 7 = 57 overflows a 50-wide
        // cell.
        return (int) Math.ceil(BoringLayout.getDesiredWidth(textBuffer, paint) + BoringLayout.getDesiredWidth(fillBuffer, paint) +
                paint.measureText("#"));
    }

    protected SpannableStringBuilder buildText() {
        if (source != null && source.getCell() != null && source.getCellStyle() != null) {

            org.apache.poi.ssf.b cell = source.getCell();
            org.apache.poi.ssf.d cellStyle = source.getCellStyle();

            String numberFormat = cellStyle.a();
            String text = cell.getValueText();

            int type = cell.e();
            // Text is produced only when type is 0, or type is 2 and cell.f() returns 0, and the
            // number format is not exactly "@". Every other case yields an empty builder.
            if (type != 0 && (type != 2 || cell.f() != 0)
                    || numberFormat.equals("@")) {
                return new SpannableStringBuilder("");
            }

            // negative values with a [Red] format are drawn red
            int color;
            if (cell.getNumericCellValue() < 0 && numberFormat.contains("[Red]")) {
                color = Color.RED;
            } else {
                color = 0;
            }

            // The kept text ends at the first 'A'. Without one, the cut is the last index, so the
            // final character is dropped: "123" keeps "12".
            int idxS = text.indexOf('A');

            if (idxS == -1) {
                idxS = text.length() - 1;
            }

            // An 'A' not followed by a space resets the cut to 0 and the text becomes empty, so
            // "7A x" keeps "7" while "7AB" keeps nothing.
            if (idxS != -1 && text.length() > idxS + 1) {
                if (text.charAt(idxS + 1) != ' ') {
                    idxS = 0;
                }
            }

            SpannableStringBuilder res = new SpannableStringBuilder(text.substring(0, idxS));

            applyStyle(res, cellStyle.a(source.getWorkbook()), 0, res.length(), color);

            return res;
        }
        return new SpannableStringBuilder("");
    }

    @Override
    protected void setupText() {

        updateLayoutMetrics();

        textBuffer = buildText();
        fillBuffer = this.getDisplayText(true);

        SpannableStringBuilder content = new SpannableStringBuilder(textBuffer);
        SpannableStringBuilder contentFillChar = new SpannableStringBuilder(fillBuffer);

        // A zero cellWidth or a cell that is not width-limited skips the check, so such cells keep
        // their text and fill whatever their width.
        if (cellWidth != 0 && widthLimited) {
            // text can fill up at most one cell, then "#...#" is set
            int allTextWidth = getTextWidth();
            if (allTextWidth > cellWidth) {
                getHashWidth();
            }
        }

    }

    @Override
    public void drawAligned(Canvas canvas) {
        prepareCanvas(canvas);

        SpannableStringBuilder text = textBuffer;
        TextPaint paint = this.paint;
        Layout.Alignment layoutAlignment = Layout.Alignment.ALIGN_OPPOSITE;

        if (source != null && source.getCellStyle() != null) {
            // The baseline shift is 20% of the font height in points, rounded, so an 11-point font
            // gives round(2.2) = 2.
            paint.baselineShift = (int) Math.round(0.2 * source.getCellStyle().a(source.getWorkbook()).getFontHeightInPoints());
        }

        // isBoring returns metrics only for simple single-line text, which allows a BoringLayout;
        // otherwise a StaticLayout is built. Both are as wide as the text plus one trailing space,
        // rounded up.
        BoringLayout.Metrics boringLayout = BoringLayout.isBoring(text, paint);

        Layout layout;

        if (boringLayout != null) {
            layout = new BoringLayout(text, paint, (int) Math.ceil(paint.measureText(text.toString() + " ")), layoutAlignment, 1.0f, 1.0f,
                    boringLayout, false);
        } else {
            layout = new StaticLayout(text, paint, (int) Math.ceil(paint.measureText(text.toString() + " ")), layoutAlignment, 1.0f, 1.0f,
                    false);
        }

        int textWidth = layout.getWidth();
        float spaceWidth = paint.measureText(" ");
        // The fill gets the width left after the text and one space, clamped to at least 1 for
        // createLayout: cellWidth 100, textWidth 40 and a space of 4 give 56.
        int plusWidth = (int) (cellWidth - textWidth - spaceWidth);
        int maxWidth = plusWidth > 0 ? plusWidth : 1;

        SpannableStringBuilder fillC = fillBuffer;
        Layout layoutFillChar = createLayout(fillC, maxWidth, alignment[0], paint);

        int contentHeight = layoutFillChar.getHeight();

        float y = getVerticalOffset(cellHeight, alignment, contentHeight);

        int saveState = canvas.save();
        // Shifting left by one space width offsets the trailing space counted into the text
        // layout's width, and the clip is widened by the same amount.
        canvas.translate(0 + paddingLeft - spaceWidth, y + 0);
        canvas.clipRect(0, 0, cellWidth + spaceWidth, cellHeight);

        layout.draw(canvas);
        // The fill is drawn after the text only when positive room was left; with the clamped
        // width of 1 it is laid out but not drawn.
        if (plusWidth > 0) {
            canvas.translate(textWidth + spaceWidth, 0);
            layoutFillChar.draw(canvas);
        }

        canvas.restoreToCount(saveState);
    }

    @Override
    public void drawPlain(Canvas canvas) {
        drawAligned(canvas);
    }

}
