/*
 * Draws spreadsheet drawing shapes onto a canvas, choosing the geometry from the shape's type
 * code. The supported codes give a line with optional arrowheads, a rectangle, an oval, a rounded
 * rectangle or a note with a folded corner, all scaled by the controller's zoom. Text inside a
 * shape goes through a StaticLayout fitted to the shape's bounds. Its font comes from the workbook
 * font table for H shapes, or from the first run properties found in an XPOIShape's paragraphs.
 * One Paint is reused for every shape, so each branch sets colour and, where needed, style before
 * it draws, and text drawing switches back to STROKE when it is done.
 */
package com.qo.android.quicksheet.shape.render;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;

import com.google.android.apps.docs.quickoffice.text.FontLookup;
import com.qo.android.quicksheet.QuicksheetController;
import com.qo.android.quicksheet.SheetCell;

import java.util.Iterator;

import org.apache.poi.hssf.usermodel.H;
import org.apache.poi.hssf.usermodel.L;
import org.apache.poi.ssf.IFont;
import org.apache.poi.ssf.g;
import org.apache.poi.ssf.n;
import org.apache.poi.xssf.usermodel.XPOIColor;
import org.apache.poi.xssf.usermodel.XPOIFont;
import org.apache.poi.xssf.usermodel.XPOIParagraph;
import org.apache.poi.xssf.usermodel.XPOIParagraph.XPOITextRun;
import org.apache.poi.xssf.usermodel.XPOIParagraph.XPOITextRun.XPOITextRunProperties;
import org.apache.poi.xssf.usermodel.XPOIParagraph.XPOITextRun.XPOITextRunProperties.Strike;
import org.apache.poi.xssf.usermodel.XPOIParagraph.XPOITextRun.XPOITextRunProperties.UnderLine;
import org.apache.poi.xssf.usermodel.XPOIShape;

public final class ShapeRenderer {

    /**
     * Supplies the zoom factor, the workbook font table and the colour palette used while drawing.
     */
    private final QuicksheetController context;
    private Paint paint;
    private Rect bounds;
    /**
     * Static, so all renderers share it. StaticLayout measures text with it, while the spans built
     * in drawText carry colour, size, style and typeface.
     */
    private static final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    public ShapeRenderer(QuicksheetController controller) {
        context = controller;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff000000);
    }

    /**
     * Horizontal alignment codes 0, 1 and any unlisted value map to ALIGN_NORMAL, 3 maps to
     * ALIGN_OPPOSITE, and 2, 4 and 6 map to ALIGN_CENTER.
     */
    private Alignment toAlignment(short horAlign) {
        switch (horAlign) {
            case 2:
            case 6:
            case 4:
                return Alignment.ALIGN_CENTER;
            case 1:
            case 0:
                return Alignment.ALIGN_NORMAL;
            case 3:
                return Alignment.ALIGN_OPPOSITE;
            default:
                return Alignment.ALIGN_NORMAL;
        }
    }

    /**
     * The tip E lies offset along the given angle from S, with y subtracted because canvas y grows
     * downward. The two barbs are arrowLength back from E, each turned by arrowAngle to one side.
     * Example: angle 0, arrowAngle π/10, length 10 gives barbs at E+(-9.51,-3.09) and
     * E+(-9.51,3.09), so the head points toward +x. drawShape passes offset 0, so E equals S.
     */
    private void drawArrowHead(float sX, float sY, float offset, float arrowLength, double angle, double arrowAngle, boolean filled,
            Canvas canvas, Paint paint) {
        double eX = sX + offset * Math.cos(angle);
        double eY = sY - offset * Math.sin(angle);
        double abX = eX - arrowLength * Math.cos(arrowAngle - angle);
        double abY = eY - arrowLength * Math.sin(arrowAngle - angle);
        double acX = eX + arrowLength * Math.sin(arrowAngle + angle - Math.PI / 2);
        double acY = eY + arrowLength * Math.cos(arrowAngle + angle - Math.PI / 2);

        Path triangle = new Path();
        triangle.moveTo(sX, sY);
        // When filled, the path takes a segment from S to the barbs' midpoint and then a closed
        // triangle E, ab, ac. Otherwise it takes an open V through E with the two barbs.
        if (filled) {
            triangle.lineTo((float) ((abX + acX) / 2f), (float) ((abY + acY) / 2f));
            triangle.moveTo((float) eX, (float) eY);
        } else {
            triangle.lineTo((float) eX, (float) eY);
        }
        triangle.lineTo((float) abX, (float) abY);
        if (filled) {
            triangle.lineTo((float) acX, (float) acY);
        } else {
            triangle.moveTo((float) acX, (float) acY);
        }
        triangle.lineTo((float) eX, (float) eY);

        // Fills the path, then returns the shared paint to STROKE so that later outlines are not
        // filled.
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(triangle, paint);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Returns a new XPOIFont filled from the first run properties found. If the shape has no
     * paragraphs, or no run has properties, the font keeps whatever defaults XPOIFont has.
     */
    private IFont getShapeFont(XPOIShape sh) {
        XPOIFont font = new XPOIFont();
        if (sh.b().size() > 0) {
            XPOIParagraph p;
            XPOITextRun r;
            XPOITextRunProperties rp = null;
            Iterator<XPOIParagraph> it = sh.b().iterator();
            do {
                if (!it.hasNext()) {
                    break;
                }
                p = it.next();
                // Scans this paragraph's runs in order and stops at the first run with non-null
                // properties.
                Iterator<XPOITextRun> it2 = p.b().iterator();
                do {
                    if (!it2.hasNext()) {
                        break;
                    }
                    r = it2.next();
                    if (r.a() != null) {
                        rp = r.a();
                        break;
                    }
                } while (true);

                // Leaves the paragraph loop as soon as a run has supplied properties, so later
                // paragraphs are ignored.
                if (rp != null) {
                    break;
                }
            } while (true);

            if (rp != null) {
                XPOIColor color = rp.a();
                double size = rp.getFontSize();
                boolean italic = rp.isItalic();
                boolean bold = rp.b();
                Strike strikeStyle = rp.getStrike();
                UnderLine underLineStyle = rp.getUnderline();
                font.a(color);
                font.a(size);
                font.c(italic);
                font.a(bold);
                // Strikethrough is set for any strike style other than Strike.a, and underline for
                // any underline style other than UnderLine.m.
                font.d(strikeStyle != Strike.a);
                font.e(underLineStyle != UnderLine.m);
            }
        }

        return font;
    }

    private void drawText(Canvas canvas, Paint paint_, RectF rect, n shape, Alignment alignment, boolean adjustTextBox) {
        SpannableStringBuilder sb = null;
        IFont font;
        // The font is resolved as in drawTextBox: from the workbook font table for H shapes, from
        // the runs for XPOIShape, and null for other shape types.
        short index = shape.getFontIndex();
        if (shape instanceof H) {
            font = context.getSheetView().getDocumentController().getWorkbook().a(index);
        } else if (shape instanceof XPOIShape) {
            font = getShapeFont((XPOIShape) shape);
        } else {
            font = null;
        }

        if (shape != null) {
            String t = shape.getText();
            sb = new SpannableStringBuilder(t);
            int color;
            if (shape instanceof XPOIShape) {
                // Colour 0 is passed, so the font's own colour is always used here and never
                // overridden.
                color = getShapeFontColor(font, 0);
            } else {
                color = getFontColor(font, 0);
            }
            // Every span covers the whole text, so the text has one uniform style.
            sb.setSpan(new ForegroundColorSpan(color), 0, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // Bold is applied only when font.e() is exactly 700. It combines with italic into
            // BOLD_ITALIC when both hold.
            boolean bold = (700 == font.e());
            boolean italic = font.c();
            if (bold && italic) {
                sb.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (bold) {
                sb.setSpan(new StyleSpan(Typeface.BOLD), 0, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            } else if (italic) {
                sb.setSpan(new StyleSpan(Typeface.ITALIC), 0, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            if (font.d()) {
                sb.setSpan(new StrikethroughSpan(), 0, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // Any non-zero font.a() adds an underline.
            if (font.a() != 0) {
                sb.setSpan(new UnderlineSpan(), 0, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
            // font.b() is divided by 20 and truncated before the zoom is applied. Example: 220
            // gives 11, and at zoom 1.5 the result truncates to 16.
            int fontSize = (int) ((int) (font.b() / 20F) * context.getZoom());
            sb.setSpan(new AbsoluteSizeSpan(fontSize), 0, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            String fontName = font.getFontName();
            // A null font name falls back to the display name of FontLookup.DEFAULT_FONT.
            if (fontName == null) {
                fontName = FontLookup.DEFAULT_FONT.getDisplayName();
            }
            sb.setSpan(new TypefaceSpan(fontName), 0, t.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        if (sb == null || font == null || rect == null || paint_ == null) {
            return;
        }

        // By default the text gets 98% of the box width, inset by 1% of the width and height.
        // Example: a 200 by 100 box gives a 196-wide layout shifted by 2 and 1. When adjustTextBox
        // is set, the full width is used, but the insets stay.
        int textWith = (int) (0.98f * rect.width());
        int dx = (int) (0.01f * rect.width());
        int dy = (int) (0.01f * rect.height());
        if (adjustTextBox) {
            textWith = (int) rect.width();
        }
        // Line spacing multiplier 1 and extra spacing 1, with font padding included.
        StaticLayout sl = new StaticLayout(sb, textPaint, textWith, alignment, 1, 1, true);
        float topShift = 0.0F;

        // Vertical alignment codes 1 and 4 and any unlisted value keep the text at the top, 2
        // centres it and 3 aligns it to the bottom. Example: a 100-high box with 40-high text
        // shifts it 30 when centred and 60 at the bottom. The shift goes negative when the text is
        // taller than the box.
        short vAlign = shape.getVerticalAlignment();
        if (vAlign == 4 || vAlign == 1) {
            topShift = 0.0F;
        } else if (vAlign == 2) {
            topShift = (rect.height() - sl.getHeight()) / 2F;
        } else if (vAlign == 3) {
            topShift = rect.height() - sl.getHeight();
        }

        // The translation is undone by restoreToCount, so later drawing on the canvas is
        // unaffected.
        int saveCount = canvas.save();
        canvas.translate(rect.left + dx, topShift + (rect.top + dy));
        sl.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    /**
     * Draws only when the shape has non-empty text and a font can be resolved, which leaves out
     * shape types other than H and XPOIShape. The bounds are sorted into a RectF so that left is
     * at most right and top at most bottom, and the text uses the inset 98% width.
     */
    private void drawTextBox(Canvas canvas, Paint paint, n shape, Rect bounds) {

        IFont font;
        short index;

        if (shape != null && shape.getText() != null && !"".equals(shape.getText())) {

            paint.setStyle(Paint.Style.FILL);
            index = shape.getFontIndex();
            if (shape instanceof H) {
                font = context.getSheetView().getDocumentController().getWorkbook().a(index);
            } else if (shape instanceof XPOIShape) {
                font = getShapeFont((XPOIShape) shape);
            } else {
                font = null;
            }

            if (font != null) {

                RectF rect = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
                rect.sort();
                drawText(canvas, paint, rect, shape, toAlignment(shape.a_()), false);
            }

            paint.setStyle(Paint.Style.STROKE);
        }
    }

    /**
     * Looks up the font's colour index in the workbook palette and packs the three components,
     * each masked to 0–255, into an opaque ARGB value. It returns black when the palette has no
     * entry. Example: components 255, 0, 0 give 0xFFFF0000.
     */
    protected int getFontColor(IFont fontFormating, int color) {
        short fontColorIndex = fontFormating.getColor();
        g entry = this.context.getSheetModel().getWorkbook().getPalette().a(fontColorIndex);

        int fontColor = 0xFF000000;
        if (entry != null) {
            short[] colorRGB = entry.a();
            fontColor = SheetCell.packArgb(255, (0xFF & colorRGB[0]), (0xFF & colorRGB[1]), (0xFF & colorRGB[2]));
        }
        // a non-zero color passed in takes precedence over the font's own color
        if (color != 0) {
            return color;
        } else {
            return fontColor;
        }
    }

    /**
     * Stroke width is 0.9 times the zoom. Example: at zoom 2 it is 1.8, the arrowheads are 18 long
     * and the rounded corners have radius 9. The given rectangle is kept in bounds for this call.
     */
    public void drawShape(final n shape, Rect rrect, Canvas canvas) {
        bounds = rrect;
        float sshift = 0.9F * context.getZoom();
        paint.setStrokeWidth(1.0F * sshift);
        switch (shape.getShapeType()) {
            case 1:
                Paint rect_paint = paint;
                rect_paint.setColor(0xFF000000);
                bounds = rrect;
                int left = bounds.left;
                int top = bounds.top;
                int right = bounds.right;
                int bottom = bounds.bottom;
                // Despite their names, sX and sY hold the start and end x coordinates, and eX and
                // eY hold the start and end y coordinates. That is why drawLine receives (sX, eX)
                // to (sY, eY).
                int sX;
                int sY;
                // Without a flip the line runs from left to right. A horizontal flip swaps the x
                // ends, and a vertical flip below likewise swaps top and bottom.
                if (shape.isFlipHorizontal()) {
                    sX = bounds.right;
                    sY = bounds.left;
                } else {
                    sY = right;
                    sX = left;
                }
                int eX;
                int eY;
                if (shape.isFlipVertical()) {
                    eX = bounds.bottom;
                    eY = bounds.top;
                } else {
                    eY = bottom;
                    eX = top;
                }
                canvas.drawLine(sX, eX, sY, eY, rect_paint);
                double length = Math.sqrt(Math.pow(sY - sX, 2D) + Math.pow(eX - eY, 2D));
                // When l() is non-zero, an arrowhead goes at the start point. Example: bounds 0,0
                // to 100,100 give atan(-1)+π = 3π/4, a direction of (-0.71, -0.71) pointing away
                // from the line. A vertical flip negates the angle, and a horizontal flip adds π
                // unless the angle is exactly -π/2.
                if (shape.l() != 0) {
                    double angle;
                    if (bounds.right - bounds.left != 0D) {
                        angle = Math.PI + Math.atan((new Double(bounds.top - bounds.bottom).doubleValue()) / (double) (bounds.right - bounds.left));
                    } else {
                        angle = -Math.PI / 2D;
                    }
                    if (shape.isFlipVertical()) {
                        angle = -angle;
                    }
                    if (shape.isFlipHorizontal() && angle != -Math.PI / 2D) {
                        angle += Math.PI;
                    }
                    // Each head uses a half-angle of π/10 (18°) and a length of 10 times the
                    // stroke scale.
                    drawArrowHead(sX, eX, 0.0F, 10F * sshift, angle, (float) (Math.PI * 0.10000000000000001D), true, canvas, rect_paint);
                }
                // When m() is non-zero, an arrowhead goes at the end point. Example: bounds 0,0 to
                // 100,100 give atan(100/-100) = -π/4, a direction of (0.71, 0.71) past the end at
                // (100, 100).
                if (shape.m() != 0) {
                    double angle;
                    if (bounds.right - bounds.left != 0D) {
                        angle = Math.atan((new Double(bounds.bottom - bounds.top)).doubleValue() / (double) (bounds.left - bounds.right));
                    } else {
                        angle = -Math.PI / 2D;
                    }
                    if (shape.isFlipVertical()) {
                        angle = -angle;
                    }
                    if (shape.isFlipHorizontal() && angle != -Math.PI / 2D) {
                        angle += Math.PI;
                    }
                    drawArrowHead(sY, eY, 0.0F, 10F * sshift, angle, (float) (Math.PI * 0.10000000000000001D), true, canvas, rect_paint);
                }
                break;

            case 2:
                Paint oval_paint = paint;
                bounds = rrect;
                Rect rect = bounds;
                oval_paint.setStyle(Paint.Style.FILL);
                // L shapes may have no fill or no border; other shapes are always filled white with
                // a black border.
                oval_paint.setColor((shape != null && (shape instanceof L) && ((L) shape).isNoFill())?0x00000000:0xFFFFFFFF);
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, oval_paint);
                oval_paint.setStyle(Paint.Style.STROKE);
                oval_paint.setColor((shape != null && (shape instanceof L) && ((L) shape).isNoLine())?0x00000000:0xFF000000);
                canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, oval_paint);
                drawTextBox(canvas, oval_paint, shape, rect);

                break;

            case 3:

                Paint universal_paint = paint;
                bounds = rrect;

                RectF rect_o = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
                rect_o.sort();

                // Filled white and outlined in black, using bounds sorted so the oval is valid
                // even for inverted rectangles.
                universal_paint.setStyle(Paint.Style.FILL);
                universal_paint.setColor(0xFFFFFFFF);
                canvas.drawOval(rect_o, universal_paint);
                universal_paint.setStyle(Paint.Style.STROKE);
                universal_paint.setColor(0xFF000000);
                canvas.drawOval(rect_o, universal_paint);

                {
                    String text;

                    {
                        text = shape.getText();
                    }

                    {
                        if (text != null && !"".equals(text)) {

                            universal_paint.setStyle(Paint.Style.FILL);

                            short index;

                            index = shape.getFontIndex();
                            IFont font;

                            if (shape instanceof H) {
                                font = context.getSheetView().getDocumentController().getWorkbook().a(index);
                            } else if (shape instanceof XPOIShape) {
                                font = getShapeFont((XPOIShape) shape);
                            } else {
                                font = null;
                            }

                            if (font != null) {
                                RectF rect1 = new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom);
                                rect1.sort();
                                // Lays the text out in the oval's sorted bounds at full width,
                                // since adjustTextBox is true.
                                drawText(canvas, universal_paint, rect_o, shape, toAlignment(shape.a_()), true);
                            }

                            universal_paint.setStyle(Paint.Style.STROKE);
                        }
                    }
                }

                break;
            case 6:
            case 30:
                Paint universal_paint_rr2 = paint;
                bounds = rrect;

                universal_paint_rr2.setStyle(Paint.Style.FILL);
                universal_paint_rr2.setColor(0xFFFFFFFF);
                // Corner radius is 5 times the stroke scale on both axes.
                canvas.drawRoundRect(new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), 5F * sshift, 5F * sshift, universal_paint_rr2);
                universal_paint_rr2.setStyle(Paint.Style.STROKE);
                universal_paint_rr2.setColor(0xFF000000);
                canvas.drawRoundRect(new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), 5F * sshift, 5F * sshift, universal_paint_rr2);
                drawTextBox(canvas, universal_paint_rr2, shape, bounds);
                break;
            case 65:
                Paint universal_paint_drr = paint;
                bounds = rrect;

                // The folded corner is 10% of the smaller side. Example: a 200 by 80 box gives a
                // corner of 8. The outline path below cuts that corner off the bottom-right.
                float dog_ear = 0.1F * bounds.width();
                if (0.1F * bounds.height() < dog_ear) dog_ear = 0.1F * bounds.height();

                final Path path = new Path();
                path.moveTo(bounds.left, bounds.top);
                path.lineTo(bounds.right, bounds.top);
                path.lineTo(bounds.right, bounds.bottom - dog_ear);
                path.lineTo(bounds.right - dog_ear, bounds.bottom);
                path.lineTo(bounds.left, bounds.bottom);
                path.lineTo(bounds.left, bounds.top);
                path.close();

                universal_paint_drr.setStyle(Paint.Style.FILL);
                universal_paint_drr.setColor(0xFFFFFFFF);
                canvas.drawPath(path, universal_paint_drr);
                universal_paint_drr.setStyle(Paint.Style.STROKE);
                universal_paint_drr.setColor(0xFF000000);
                canvas.drawPath(path, universal_paint_drr);
                drawTextBox(canvas, universal_paint_drr, shape, bounds);

                // Grey triangle filling the cut corner. drawTextBox runs again after it, so text
                // that reaches the corner is painted over the triangle.
                final Path path1 = new Path();
                path1.moveTo(bounds.right - dog_ear, bounds.bottom - dog_ear);
                path1.lineTo(bounds.right, bounds.bottom - dog_ear);
                path1.lineTo(bounds.right - dog_ear, bounds.bottom);
                path1.lineTo(bounds.right - dog_ear, bounds.bottom - dog_ear);
                path1.close();

                universal_paint_drr.setStyle(Paint.Style.FILL);
                universal_paint_drr.setColor(0xFF888888);
                canvas.drawPath(path1, universal_paint_drr);
                universal_paint_drr.setStyle(Paint.Style.STROKE);
                universal_paint_drr.setColor(0xFF000000);
                canvas.drawPath(path1, universal_paint_drr);
                drawTextBox(canvas, universal_paint_drr, shape, bounds);
                break;
            // Any other type code draws nothing.
            default:
                break;
        }
    }

    /**
     * Casts to XPOIFont, so only fonts built by getShapeFont should be passed in. The four colour
     * values are handed to packArgb in array order, unlike getFontColor, which fixes alpha at 255
     * and masks each value. Black is returned when the array is null, and a non-zero colour
     * argument wins as before.
     */
    protected int getShapeFontColor(IFont fontFormating, int color) {

        XPOIFont font = (XPOIFont) fontFormating;
        XPOIColor fontcolor = font.getXPOIColor();

        short colorRGB[] = fontcolor.b();

        int fontColor = 0xFF000000;
        if (colorRGB != null) {
            fontColor = SheetCell.packArgb(colorRGB[0], colorRGB[1], colorRGB[2], colorRGB[3]);
        }

        // a non-zero color passed in takes precedence over the font's own color
        if (color != 0) {
            return color;
        } else {
            return fontColor;
        }
    }

}
