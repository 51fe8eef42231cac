/*
 * Draws a 3x3 dashed grid with alignment icons along its edges and places a text preview, one cell
 * in size, in the cell named by the alignment code. The user grabs the preview, drags it, and on
 * release it snaps to the cell under its center. onDraw caches the view size in
 * viewWidth/viewHeight and renders previewBitmap, and alignmentAt, onTouchEvent and finishDrag all
 * rely on those cached values, so touch handling only works after a first draw. When
 * DeviceUtils.isGedStyle is true the preview is a laid-out TextView; otherwise lines are drawn
 * with a Paint. Justify mode swaps the center-column codes to 10/13/12 and shades the outer
 * columns.
 */
package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.qo.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;

/**
 * Displays a 3x3 grid that allows the user to set text alignment. In order to set the alignment, the user can drag
 * the text preview to one of the 3x3 positions and the text will be drawn with that alignment in it.
 */
public class QOAlignWidget extends View {
    /**
     * Icon bitmaps drawn at the left, middle and right of each grid row; set in the constructor
     * and replaceable through the setters.
     */
    private BitmapDrawable     alignRightIcon;
    private BitmapDrawable     alignLeftIcon;
    private BitmapDrawable     alignCenterIcon;
    /**
     * Replaces alignCenterIcon in the middle column while justifyMode is on.
     */
    private BitmapDrawable     alignJustifyIcon;
    /**
     * Last bitmap made by renderPreview in onDraw; null until the first draw, and used by
     * onTouchEvent for hit testing and drag bounds.
     */
    private Bitmap             previewBitmap;
    /**
     * Top-left corner of the preview in view pixels while it is being dragged (alignment 0).
     */
    private int                imageY            = 10;
    private int                imageX            = 10;
    /**
     * Touch point relative to the preview's top-left corner at grab time, so the same point of the
     * preview stays under the finger while dragging.
     */
    private float              dragOffsetX, dragOffsetY;
    private String             textToDraw;
    // Cell codes: 1-3 left column (top, middle, bottom), 4-6 center column, 7-9 right column,
    // 10/13/12 justified center column (top, middle, bottom), 0 while the preview is being dragged
    private int                alignment         = 5;
    /**
     * Text size for the preview: Paint pixels in the non-Ged branch, and the starting size that
     * fitTextSize shrinks in the Ged branch.
     */
    private float              textSize;
    /**
     * Set once ACTION_MOVE has moved the preview during a drag; it makes renderPreview lay out
     * text for the cell under the preview, and it gates finishDrag on ACTION_CANCEL.
     */
    private boolean            imagePlaced;
    /**
     * When true, center-column cells use the justified codes 10/13/12 and dragging is confined to
     * the center column.
     */
    private boolean            justifyMode;
    /**
     * True after construction and after setAlignment, cleared at the end of onDraw; while true
     * renderPreview uses the stored code, not the drag position.
     */
    private boolean            initialDraw       = true;
    private WidgetMarker  changedListener;

    /**
     * Cached in onDraw; both stay 0 until the first draw, and finishDrag does nothing while either
     * is 0.
     */
    private int                viewWidth, viewHeight;

    public QOAlignWidget(Context context) {
        this(context, null);
    }

    public QOAlignWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Icons come from the Ged or sm drawable set; text size is fixed at 16 for Ged, and otherwise
     * picked by density: 160 dpi gives 15, high 22, TV 20, xhigh 30, anything else 19.
     */
    public QOAlignWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (DeviceUtils.isGedStyle(getResources())) {
            alignLeftIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.ged_tbox_align_left_icon);
            alignCenterIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.ged_tbox_align_center_icon);
            alignRightIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.ged_tbox_align_right_icon);
            alignJustifyIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.ged_tbox_align_justify_icon);
        } else {
            alignLeftIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.sm_tbox_align_left_icon);
            alignCenterIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.sm_tbox_align_center_icon);
            alignRightIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.sm_tbox_align_right_icon);
            alignJustifyIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.sm_tbox_align_justify_icon);
        }

        if (DeviceUtils.isGedStyle(getResources())) {
            textSize = 16;
            textToDraw = getResources().getString(R.string.tbl_toolbox_drag_text_to_align);
        } else {
            if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
                textSize = 15;
            } else {
                if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_HIGH) {
                    textSize = 22;
                } else if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_TV) {
                    textSize = 20;
                } else if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                    textSize = 30;
                } else {
                    textSize = 19;
                }
            }

            setTextToDraw(getResources().getString(R.string.drag_to_align));
        }
    }

    /**
     * Builds a transparent bitmap one grid cell in size holding the text laid out for the current
     * code; for a 300x240 view the bitmap is 100x80.
     */
    private Bitmap renderPreview() {
        int dw = viewWidth / 3;
        int dh = viewHeight / 3;
        Bitmap result = Bitmap.createBitmap(dw, dh, Config.ARGB_8888);

        int alignment = this.alignment;

        // During a drag the text inside the preview follows the cell under the preview's center,
        // so the user sees the alignment it will snap to.
        if (!initialDraw && previewBitmap != null && imagePlaced) {
            alignment = alignmentAt(imageX + previewBitmap.getWidth() / 2, imageY + previewBitmap.getHeight() / 2);
        }

        result.eraseColor(Color.TRANSPARENT);
        Canvas c = new Canvas(result);

        if (DeviceUtils.isGedStyle(getResources())) // Ged

        {
            // The TextView is already measured and laid out at the origin, so drawing it paints it
            // over the whole bitmap.
            TextView tv = createTextView(alignment, dw, dh);
            c.translate(0, 0);
            tv.draw(c);
        } else {
            Paint p = new Paint();
            p.setColor(Color.BLACK);
            if (!isEnabled()) p.setColor(Color.GRAY);
            p.setTypeface(Typeface.SANS_SERIF);
            p.setAntiAlias(true);
            p.setTextSize(textSize);
            float textHeight = 0;

            List<String> lines = new ArrayList<String>();
            int n = 0;
            int pt = 0;

            // Splits textToDraw on '\n'. "Drag\nto align" gives ["Drag", "to align"], "a\n\nb"
            // gives ["a", "", "b"], and a newline in the last position stays on the last line
            // instead of adding an empty one, so "a\n" gives ["a\n"].
            do {
                pt = textToDraw.indexOf('\n', n);
                lines.add(textToDraw.substring(n, pt == -1 || pt == textToDraw.length() - 1 ? textToDraw.length() : pt));
                if (pt == -1 || pt == textToDraw.length() - 1) break;

                n = pt + 1;
            } while (pt != -1);

            Paint largestLinePaint = new Paint();
            largestLinePaint.setColor(Color.RED);

            float leading = 0;

            // Block height is one textSize per line, since leading is 0; two lines at size 19 give
            // 38.
            textHeight = (float) ((textSize * lines.size()) + (leading * (lines.size() - 1)));

            float offsetY = 5;

            // The vertical offset is only adjusted when the block fits in the cell; otherwise it
            // stays 5, top-aligned. Example with cell height 80 and textHeight 38: middle codes
            // give 21 and bottom codes give 42.
            if (textHeight < result.getHeight()) {
                switch (alignment) {
                    case 1:
                    case 4:
                    case 7:
                    case 10:
                        offsetY = 5;
                        break;
                    case 2:
                    case 5:
                    case 8:
                    case 13:
                        offsetY = (result.getHeight() - textHeight) / 2;
                        break;
                    case 3:
                    case 6:
                    case 9:
                    case 12:
                        offsetY = result.getHeight() - textHeight;
                        break;
                    default:
                        offsetY = 5;
                        break;
                }
            }
            float largestLineWidth = 0;
            // In justify mode every line starts at the same x, chosen so the line with the most
            // characters is centered; character count, not measured width, picks that line.
            if (justifyMode) {
                int largestLineIndex = 0;
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).length() > lines.get(largestLineIndex).length()) {
                        largestLineIndex = i;
                    }
                }
                largestLineWidth = (result.getWidth() - p.measureText(lines.get(largestLineIndex))) / 2;

                p.measureText(lines.get(largestLineIndex));
            }
            for (int i = 0; i < lines.size(); i++) {

                String line = lines.get(i);

                // The centered value stays for codes the switch doesn't list, such as 0 before the
                // preview has moved.
                float offsetX2 = (result.getWidth() - p.measureText(line)) / 2;

                switch (alignment) {
                    case 1:
                    case 2:
                    case 3:
                        offsetX2 = 5;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        offsetX2 = (result.getWidth() - p.measureText(line)) / 2;
                        break;
                    case 7:
                    case 8:
                    case 9:
                        offsetX2 = result.getWidth() - p.measureText(line) - 5;
                        break;
                    case 10:
                    case 12:
                    case 13:
                        offsetX2 = largestLineWidth;
                        break;
                }

                // The baseline sits one textSize below the line's top, minus the paint's descent,
                // so descenders stay inside the line slot; each next line then moves down by
                // textSize.
                c.drawText(line, offsetX2, offsetY + (textSize - p.descent()), p);
                offsetY += textSize + leading;
            }

        }

        return result;
    }

    /**
     * Decreases the text size of the given view until the text fits into the given height.
     * 
     * @return the fitting text size
     */
    protected float fitTextSize(TextView view, int width, int height) {
        // try to fit text
        float test = textSize;
        // Starts from the size already set on the view and lowers it by one unit at a time until a
        // StaticLayout at the given width is no taller than height.
        TextPaint tp = view.getPaint();
        StaticLayout layout = new StaticLayout(textToDraw, tp, width, Alignment.ALIGN_NORMAL, 1, 1, true);
        while (layout.getHeight() > height) {
            --test;
            view.setTextSize(test);
            // The layout is rebuilt from view.getPaint() after each setTextSize, because that call
            // changes the paint the measurement depends on.
            layout = new StaticLayout(textToDraw, view.getPaint(), width, Alignment.ALIGN_NORMAL, 1, 1, true);
        }
        return test;
    }

    /**
     * Returns the alignment location in the 3x3 grid that corresponds to the x and y given coordinates.
     * 
     * @param x
     *            X coordinate
     * @param y
     *            Y coordinate
     * @return alignment cell code
     */
    protected int alignmentAt(float x, float y) {
        // Splits the view into integer thirds, and a point exactly on a boundary falls into the
        // right or lower cell. Example with a 300x240 view: (150, 100) is center column and middle
        // row, giving 5, or 13 in justify mode.
        if (x < viewWidth / 3) {
            if (y < (viewHeight / 3)) {
                return 1;
            } else if (y < (2 * viewHeight / 3)) {
                return 2;
            } else {
                return 3;
            }
        } else if (x < 2 * viewWidth / 3) {
            if (y < (viewHeight / 3)) {
                if (justifyMode) {
                    return 10;
                } else {
                    return 4;
                }
            } else if (y < (2 * viewHeight / 3)) {
                if (justifyMode) {
                    return 13;
                } else {
                    return 5;
                }
            } else {
                if (justifyMode) {
                    return 12;
                } else {
                    return 6;
                }
            }

        } else {
            if (y < (viewHeight / 3)) {
                return 7;
            } else if (y < (2 * viewHeight / 3)) {
                return 8;
            } else {
                return 9;
            }

        }
    }

    /**
     * Create a {@link TextView} element with the specified align
     */
    protected TextView createTextView(int alignment, int width, int height) {

        // Builds a detached TextView one cell in size, with gray text and gravity from the code,
        // shrinks its text to fit the cell, and then measures and lays it out so it can be drawn
        // directly onto a Canvas.
        TextView textView = new TextView(getContext());
        textView.setHeight(height);
        textView.setWidth(width);
        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextSize(textSize);
        textView.setTextColor(Color.GRAY);

        applyGravity(textView, alignment);

        textView.setText(textToDraw);

        float scaledTextSize = fitTextSize(textView, width, height);
        textView.setTextSize(scaledTextSize);
        textView.measure(width, height);
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        return textView;
    }

    /**
     * Apply the needed gravity to a {@link TextView} element
     */
    protected void applyGravity(TextView textView, int alignment) {
        // Justified codes use left horizontal gravity with the same vertical placement as 4/5/6;
        // code 0 and unknown codes leave the view's default gravity.
        switch (alignment) {
            case 1:
                textView.setGravity(Gravity.TOP | Gravity.LEFT);
                break;
            case 2:
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 3:
                textView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                break;
            case 4:
                textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                break;
            case 5:
                textView.setGravity(Gravity.CENTER);
                break;
            case 6:
                textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                break;
            case 7:
                textView.setGravity(Gravity.TOP | Gravity.RIGHT);
                break;
            case 8:
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 9:
                textView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                break;
            case 10:
                textView.setGravity(Gravity.TOP | Gravity.LEFT);
                break;
            case 12:
                textView.setGravity(Gravity.BOTTOM | Gravity.LEFT);
                break;
            case 13:
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
        }
    }

    /**
     * Moves the stored code to the matching row in the new mode. On, any column of a row maps to
     * that row's justified code, so 1, 4 and 7 become 10. Off, 10/13/12 return to 4/5/6. Other
     * codes, including 0 during a drag, are left as they are.
     */
    public void setJustifyMode(boolean justifyMode) {
        this.justifyMode = justifyMode;

        if (justifyMode) {
            switch (alignment) {
                case 4:
                case 1:
                case 7:
                    // setAlignment also recomputes justifyMode from the new code and sets
                    // initialDraw, so the preview shows the new code on the next draw.
                    setAlignment(10);
                    break;
                case 5:
                case 2:
                case 8:
                    setAlignment(13);
                    break;
                case 6:
                case 3:
                case 9:
                    setAlignment(12);
                    break;
            }
        } else {
            switch (alignment) {
                case 10:
                    setAlignment(4);
                    break;
                case 13:
                    setAlignment(5);
                    break;
                case 12:
                    setAlignment(6);
                    break;
            }
        }

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The size is read on every draw and shared with the touch and hit-test code.
        viewHeight = getHeight();
        viewWidth = getWidth();

        Paint paint = new Paint();

        // Draw left and right paddings when justify mode
        if (justifyMode) {
            // Light shading over the left and right columns marks them as unavailable in justify
            // mode.
            paint.setColor(0xffdddddd);
            canvas.drawRect(4, 4, (viewWidth / 3) - 2, viewHeight - 4, paint);
            canvas.drawRect(2 * viewWidth / 3 + 2, 4, viewWidth - 4, viewHeight - 4, paint);
        }

        if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_DEFAULT) {
            // Dotted stroke for default density screens
            paint.setPathEffect(new DashPathEffect(new float[] { 3, 3 }, 0));
        } else {
            // Longer dashes for other densities
            paint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));
        }
        paint.setColor(0xffcccccc);

        // Draw horizontal lines of the grid
        if (getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_DEFAULT) {
            // Each grid line is drawn as stacked 1 px lines: 3 px thick at default density and 4
            // px thick at other densities, using this extra line.
            canvas.drawLine(4, viewHeight / 3 - 2, viewWidth - 4, viewHeight / 3 - 2, paint);
        }
        canvas.drawLine(4, viewHeight / 3 - 1, viewWidth - 4, viewHeight / 3 - 1, paint);
        canvas.drawLine(4, viewHeight / 3, viewWidth - 4, viewHeight / 3, paint);
        canvas.drawLine(4, viewHeight / 3 + 1, viewWidth - 4, viewHeight / 3 + 1, paint);

        if (getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_DEFAULT) {
            canvas.drawLine(4, 2 * viewHeight / 3 - 2, viewWidth - 4, 2 * viewHeight / 3 - 2, paint);
        }
        canvas.drawLine(4, 2 * viewHeight / 3 - 1, viewWidth - 4, 2 * viewHeight / 3 - 1, paint);
        canvas.drawLine(4, 2 * viewHeight / 3, viewWidth - 4, 2 * viewHeight / 3, paint);
        canvas.drawLine(4, 2 * viewHeight / 3 + 1, viewWidth - 4, 2 * viewHeight / 3 + 1, paint);

        // Draw vertical lines of the grid
        if (getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_DEFAULT) {
            canvas.drawLine(viewWidth / 3 - 2, 4, viewWidth / 3 - 2, viewHeight - 4, paint);
        }
        canvas.drawLine(viewWidth / 3 - 1, 4, viewWidth / 3 - 1, viewHeight - 4, paint);
        canvas.drawLine(viewWidth / 3, 4, viewWidth / 3, viewHeight - 4, paint);
        canvas.drawLine(viewWidth / 3 + 1, 4, viewWidth / 3 + 1, viewHeight - 4, paint);

        if (getResources().getDisplayMetrics().densityDpi != DisplayMetrics.DENSITY_DEFAULT) {
            canvas.drawLine(2 * viewWidth / 3 - 2, 4, 2 * viewWidth / 3 - 2, viewHeight - 4, paint);
        }
        canvas.drawLine(2 * viewWidth / 3 - 1, 4, 2 * viewWidth / 3 - 1, viewHeight - 4, paint);
        canvas.drawLine(2 * viewWidth / 3, 4, 2 * viewWidth / 3, viewHeight - 4, paint);
        canvas.drawLine(2 * viewWidth / 3 + 1, 4, 2 * viewWidth / 3 + 1, viewHeight - 4, paint);

        // Draw icons at the grid sides
        // Left icons
        canvas.drawBitmap(alignLeftIcon.getBitmap(), 0, 0, null);
        // Left icons sit at the top, vertical middle and bottom of the left edge, matching the
        // three rows.
        canvas.drawBitmap(alignLeftIcon.getBitmap(), 0, viewHeight / 2 - alignLeftIcon.getBitmap().getHeight() / 2, null);
        canvas.drawBitmap(alignLeftIcon.getBitmap(), 0, viewHeight - alignLeftIcon.getBitmap().getHeight(), null);
        // Middle icons
        BitmapDrawable middleIconDrawable;
        if (justifyMode) {
            middleIconDrawable = alignJustifyIcon;
        } else {
            middleIconDrawable = alignCenterIcon;
        }
        // The middle icons are centered horizontally in the view, with the justify icon replacing
        // the center icon in justify mode.
        canvas.drawBitmap(middleIconDrawable.getBitmap(), viewWidth / 2 - middleIconDrawable.getBitmap().getWidth() / 2, 0, null);
        canvas.drawBitmap(middleIconDrawable.getBitmap(), viewWidth / 2 - middleIconDrawable.getBitmap().getWidth() / 2, viewHeight / 2
                - middleIconDrawable.getBitmap().getHeight() / 2, null);
        canvas.drawBitmap(middleIconDrawable.getBitmap(), viewWidth / 2 - middleIconDrawable.getBitmap().getWidth() / 2, viewHeight
                - middleIconDrawable.getBitmap().getHeight(), null);
        // Right icons
        canvas.drawBitmap(alignRightIcon.getBitmap(), viewWidth - alignRightIcon.getBitmap().getWidth(), 0, null);
        // Right icons are aligned to the right edge using the bitmap width.
        canvas.drawBitmap(alignRightIcon.getBitmap(), viewWidth - alignRightIcon.getBitmap().getWidth(), viewHeight / 2 - alignRightIcon.getBitmap().getHeight() / 2, null);
        canvas.drawBitmap(alignRightIcon.getBitmap(), viewWidth - alignRightIcon.getBitmap().getWidth(), viewHeight - alignRightIcon.getBitmap().getHeight(), null);

        // Draw the text preview
        previewBitmap = renderPreview();
        // Code 0 draws the preview at the drag position; every other code draws it at the top-left
        // corner of its cell, and justified codes share positions with 4/5/6.
        switch (alignment) {
            case 0:
                canvas.drawBitmap(previewBitmap, imageX, imageY, null);
                break;
            case 1:
                canvas.drawBitmap(previewBitmap, 0, 0, null);
                break;
            case 2:
                canvas.drawBitmap(previewBitmap, 0, viewHeight / 3, null);
                break;
            case 3:
                canvas.drawBitmap(previewBitmap, 0, 2 * viewHeight / 3, null);
                break;
            case 4:
            case 10:
                canvas.drawBitmap(previewBitmap, viewWidth / 3, 0, null);
                break;
            case 5:
            case 13:
                canvas.drawBitmap(previewBitmap, viewWidth / 3, viewHeight / 3, null);
                break;
            case 6:
            case 12:
                canvas.drawBitmap(previewBitmap, viewWidth / 3, 2 * viewHeight / 3, null);
                break;
            case 7:
                canvas.drawBitmap(previewBitmap, 2 * viewWidth / 3, 0, null);
                break;
            case 8:
                canvas.drawBitmap(previewBitmap, 2 * viewWidth / 3, viewHeight / 3, null);
                break;
            case 9:
                canvas.drawBitmap(previewBitmap, 2 * viewWidth / 3, 2 * viewHeight / 3, null);
                break;
        }

        // From now on renderPreview may follow the drag position.
        initialDraw = false;
    }

    /**
     * Snaps the dragged preview to the grid cell under its center and resets the drag state.
     */
    private void finishDrag() {
        // Only runs when a drag is active (code 0) and the view has been drawn.
        if (viewHeight == 0 || viewWidth == 0 || alignment != 0) return;

        // Snaps to the cell under the preview center. Example in a 300x240 view with a 100x80
        // preview at (170, 90): the center is (220, 130), which is right column and middle row,
        // giving 8.
        alignment = alignmentAt(imageX + previewBitmap.getWidth() / 2, imageY + previewBitmap.getHeight() / 2);

        if (changedListener != null) {
            WidgetMarker listener = changedListener;
            int newAlignment = alignment;
        }

        // Clears the grab offset and placement flag so the next drag and the next render start
        // fresh.
        dragOffsetX = dragOffsetY = 0;
        imagePlaced = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // A disabled widget still consumes events but ignores them.
        if (!isEnabled()) return true;

        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean hitImage = false;
                if (justifyMode && eventX < viewWidth / 3 && eventX > 2 * viewWidth / 3) {
                    hitImage = false;
                } else {
                    // Finds the top-left corner of the cell that the current code draws the
                    // preview in, mirroring the positions used in onDraw.
                    float imageCurrentX = 0;
                    float imageCurrentY = 0;
                    switch (alignment) {
                        case 1:
                            imageCurrentX = 0;
                            imageCurrentY = 0;
                            break;
                        case 2:
                            imageCurrentX = 0;
                            imageCurrentY = viewHeight / 3;
                            break;
                        case 3:
                            imageCurrentX = 0;
                            imageCurrentY = 2 * viewHeight / 3;
                            break;
                        case 4:
                        case 10:
                            imageCurrentX = viewWidth / 3;
                            imageCurrentY = 0;
                            break;
                        case 5:
                        case 13:
                            imageCurrentX = viewWidth / 3;
                            imageCurrentY = viewHeight / 3;
                            break;
                        case 6:
                        case 12:
                            imageCurrentX = viewWidth / 3;
                            imageCurrentY = 2 * viewHeight / 3;
                            break;
                        case 7:
                            imageCurrentX = 2 * viewWidth / 3;
                            imageCurrentY = 0;
                            break;
                        case 8:
                            imageCurrentX = 2 * viewWidth / 3;
                            imageCurrentY = viewHeight / 3;
                            break;
                        case 9:
                            imageCurrentX = (2 * viewWidth / 3);
                            imageCurrentY = 2 * viewHeight / 3;
                            break;
                    }
                    // Hit test against the preview rectangle, with edges excluded.
                    if (previewBitmap != null && imageCurrentX < eventX && eventX < imageCurrentX + previewBitmap.getWidth() && imageCurrentY < eventY && eventY < imageCurrentY + previewBitmap.getHeight()) {
                        hitImage = true;
                    }
                }
                // Starts the drag only when the touch is inside the current code's cell. It sets
                // code 0 and stores the touch point relative to that cell as the grab offset.
                if (hitImage) {
                    switch (alignment) {
                        case 1:
                            if (eventX < viewWidth / 3 && eventY < viewHeight / 3) {
                                alignment = 0;
                                dragOffsetX = eventX;
                                dragOffsetY = eventY;
                            }
                            break;
                        case 2:
                            if (eventX < viewWidth / 3 && eventY >= viewHeight / 3 && eventY < 2 * viewHeight / 3) {
                                alignment = 0;
                                dragOffsetX = eventX;
                                dragOffsetY = eventY - viewHeight / 3;
                            }
                            break;
                        case 3:
                            if (eventX < viewWidth / 3 && eventY >= 2 * viewHeight / 3) {
                                alignment = 0;
                                dragOffsetX = eventX;
                                dragOffsetY = eventY - 2 * viewHeight / 3;
                            }
                            break;
                        case 4:
                        case 10:
                            if (eventX >= viewWidth / 3 && eventX < 2 * viewWidth / 3 && eventY < viewHeight / 3) {
                                alignment = 0;
                                dragOffsetX = eventX - viewWidth / 3;
                                dragOffsetY = eventY;
                            }
                            break;
                        case 5:
                        case 13:
                            if (eventX >= viewWidth / 3 && eventX < 2 * viewWidth / 3 && eventY >= viewHeight / 3 && eventY < 2 * viewHeight / 3) {
                                alignment = 0;
                                dragOffsetX = eventX - viewWidth / 3;
                                dragOffsetY = eventY - viewHeight / 3;
                            }
                            break;
                        case 6:
                        case 12:
                            if (eventX >= viewWidth / 3 && eventX < 2 * viewWidth / 3 && eventY >= 2 * viewHeight / 3) {
                                alignment = 0;
                                dragOffsetX = eventX - viewWidth / 3;
                                dragOffsetY = eventY - 2 * viewHeight / 3;
                            }
                            break;
                        case 7:
                            if (eventX >= 2 * viewWidth / 3 && eventY < viewHeight / 3) {
                                alignment = 0;
                                dragOffsetX = eventX - 2 * viewWidth / 3;
                                dragOffsetY = eventY;
                            }
                            break;
                        case 8:
                            if (eventX >= 2 * viewWidth / 3 && eventY >= viewHeight / 3 && eventY < 2 * viewHeight / 3) {
                                alignment = 0;
                                dragOffsetX = eventX - 2 * viewWidth / 3;
                                dragOffsetY = eventY - viewHeight / 3;
                            }
                            break;
                        case 9:
                            if (eventX >= 2 * viewWidth / 3 && eventY >= 2 * viewHeight / 3) {
                                alignment = 0;
                                dragOffsetX = eventX - 2 * viewWidth / 3;
                                dragOffsetY = eventY - 2 * viewHeight / 3;
                            }
                            break;
                    }

                    // Right after a grab this gives the cell's top-left corner, so the preview
                    // does not jump.
                    imageX = (int) (eventX - dragOffsetX);
                    imageY = (int) (eventY - dragOffsetY);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Clamps the touch so the preview stays inside the view. In justify mode the left
                // edge is kept between one and two preview widths from the left; for a 300 px wide
                // view with a 100 px preview grabbed at offset 30, eventX is pinned to 130, so
                // only vertical movement remains.
                if (previewBitmap != null) {
                    float leftPadding = dragOffsetX;
                    float rightPadding = previewBitmap.getWidth() - dragOffsetX;
                    if (justifyMode) {
                        leftPadding = previewBitmap.getWidth() + dragOffsetX;
                        rightPadding = previewBitmap.getWidth() * 2 - dragOffsetX;
                    }
                    if (eventX < leftPadding) {
                        eventX = leftPadding;
                    }

                    if (eventY < dragOffsetY) {
                        eventY = dragOffsetY;
                    }

                    if (eventX > getWidth() - rightPadding) {
                        eventX = getWidth() - rightPadding;
                    }

                    if (eventY > getHeight() - (previewBitmap.getHeight() - dragOffsetY)) {
                        eventY = getHeight() - (previewBitmap.getHeight() - dragOffsetY);
                    }

                    // Only moves the preview while a drag is active; clamping alone has no effect
                    // otherwise.
                    if (alignment == 0) {
                        imageX = (int) (eventX - dragOffsetX);
                        imageY = (int) (eventY - dragOffsetY);
                        imagePlaced = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Snaps and ends the drag if one is active.
                finishDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel only snaps when the preview has actually been moved.
                if (imagePlaced) {
                    finishDrag();
                }
                break;
        }

        // Every handled event schedules a redraw, which re-renders the preview at its new position
        // or cell.
        postInvalidate();

        // Returning true keeps the following MOVE and UP events of the gesture coming to this
        // view.
        return true;
    }

    /**
     * Icon setters only store the drawable; it appears at the next draw.
     */
    public void setAlignLeftIcon(BitmapDrawable alignLeftIcon) {
        this.alignLeftIcon = alignLeftIcon;
    }

    public void setAlignCenterIcon(BitmapDrawable alignCenterIcon) {
        this.alignCenterIcon = alignCenterIcon;
    }

    public void setAlignRightIcon(BitmapDrawable alignRightIcon) {
        this.alignRightIcon = alignRightIcon;
    }

    public void setAlignJustifyIcon(BitmapDrawable alignJustifyIcon) {
        this.alignJustifyIcon = alignJustifyIcon;
    }

    /**
     * Specify the desired text
     */
    public void setTextToDraw(String textToDraw) {
        // No redraw is requested here; the next renderPreview picks up the text.
        this.textToDraw = textToDraw;
    }

    /**
     * justifyMode is derived from the code (10, 12 and 13 turn it on), and initialDraw makes the
     * next render use this code. No redraw is requested.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        justifyMode = (alignment == 13 || alignment == 12 || alignment == 10);

        initialDraw = true;
    }

    /**
     * Set the needed text size
     */
    public void setTextSize(float textSize) {
        // Used as the starting size by the next render; no redraw is requested.
        this.textSize = textSize;
    }

    public void setChangedListener(WidgetMarker changedListener) {
        this.changedListener = changedListener;
    }

}
