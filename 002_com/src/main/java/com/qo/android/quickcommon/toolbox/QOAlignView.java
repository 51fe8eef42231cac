/*
 * Draws a caption bitmap in one cell of a 3x3 grid covering the view and lets the user drag it to
 * another cell. Codes 1 to 9 number the cells column by column (1-3 left, top to bottom; 4-6
 * center; 7-9 right), and 0 means a free drag at offsetX/offsetY. A touch down inside the bitmap's
 * cell switches to 0, moves make the bitmap follow the finger, and release snaps it to the cell
 * under its center and reports that code.
 */
package com.qo.android.quickcommon.toolbox;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qo.android.R;

import java.util.ArrayList;

public class QOAlignView extends View {
    /**
     * Built lazily on the first draw at one third of the view's width and height, then reused, so
     * it keeps that first size even if the view is resized.
     */
    private Bitmap bitmap = null;
    /**
     * Top-left corner of the bitmap, used for drawing only while the code is 0.
     */
    private int offsetX;
    private int offsetY;
    /**
     * View size recorded at each draw; zero until the first draw, which the release snapping
     * checks for.
     */
    private int viewHeight;
    private int viewWidth;
    /**
     * Current cell code: 0 for a free drag, 1 to 9 for a grid cell; any other value draws nothing.
     */
    private int alignment;
    /**
     * Finger position relative to the bitmap's corner at touch down, so the bitmap moves with the
     * same grip point instead of jumping its corner to the finger.
     */
    private float touchOffsetX = 0;
    private float touchOffsetY = 0;

    /**
     * Receives only snapped cell codes from a finished drag.
     */
    private ValueChangeListener changedListener;

    public QOAlignView(Context context) {
        this(context, null);
    }

    public QOAlignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QOAlignView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);

        this.viewHeight = 0;
        this.viewWidth = 0;

        // middle center
        this.alignment = 5;

        // Starting free position; it only matters if setAlignment(0) is called before any touch
        // down overwrites it.
        this.offsetX = 10;
        this.offsetY = 10;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Refreshed on every draw so hit tests and snapping use the latest size.
        this.viewHeight = this.getHeight();
        this.viewWidth = this.getWidth();

        if (this.bitmap == null) {
            // Needs the view at least 3 pixels each way, because Bitmap.createBitmap rejects a
            // zero width or height. Example: a 300x240 view gives a 100x80 bitmap.
            final int width = this.viewWidth / 3;
            final int height = this.viewHeight / 3;
            Bitmap bmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Fully transparent, so only the caption text shows over the view.
            bmap.eraseColor(0);

            Canvas imageCanvas = new Canvas(bmap);
            Paint textPaint = new Paint();
            textPaint.setColor(0xFF818181);
            textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            textPaint.setAntiAlias(true);
            // 11 scaled pixels; scaledDensity includes the user's font size setting.
            textPaint.setTextSize(11 * this.getContext().getResources().getDisplayMetrics().scaledDensity);

            float textHeight;
            float x;
            float lineHeight;

            Resources res = getResources();
            String text = res.getString(R.string.tbl_toolbox_drag_text_to_align);

            int start = 0;
            int end = 0;

            // Splits the caption at each newline, e.g. A\nB gives A and B; a newline at the very
            // end stays in the last piece instead of adding an empty line, and text without a
            // newline is one piece.
            final ArrayList<String> tokenList = new ArrayList<String>();
            do {
                end = text.indexOf('\n', start);
                int lineEnd = end;
                if (end == -1 || end == text.length() - 1) {
                    lineEnd = text.length();
                }
                tokenList.add(text.substring(start, lineEnd));
                if (end == -1 || end == text.length() - 1) {
                    break;
                }
                start = end + 1;
            } while (end != -1);

            // Block height is one line height (descent minus the negative ascent) times the line
            // count, and y starts at the margin that centers the block. Example: an 80-pixel
            // bitmap with 2 lines of 15 gives a 30-pixel block and y = 25.
            textHeight = (textPaint.descent() - textPaint.ascent()) * tokenList.size();
            float y = ((bmap.getHeight() - (textHeight)) / 2);

            for (String tkn : tokenList) {
                // Each line is centered on its own measured width.
                x = (bmap.getWidth() - textPaint.measureText(tkn)) / 2;
                lineHeight = textPaint.descent() - textPaint.ascent();
                // drawText positions text by its baseline, so y is advanced first; in the example
                // above the baselines fall at 40 and 55.
                y += lineHeight;
                imageCanvas.drawText(tkn, x, y, textPaint);
            }
            this.bitmap = bmap;
        }

        // Draw the bitmap on the canvas
        switch (this.alignment) {
        // free
            case 0:
                // Free mode draws at the dragged offset; each numbered cell draws at its column
                // times a third of the width and its row times a third of the height.
                canvas.drawBitmap(this.bitmap, this.offsetX, this.offsetY, null);
                break;
            // top left
            case 1:
                canvas.drawBitmap(this.bitmap, 0, 0, null);
                break;
            // middle left
            case 2:
                canvas.drawBitmap(this.bitmap, 0, this.viewHeight / 3, null);
                break;
            // bottom left
            case 3:
                canvas.drawBitmap(this.bitmap, 0, (2 * this.viewHeight / 3), null);
                break;

            // top center
            case 4:
                canvas.drawBitmap(this.bitmap, (this.viewWidth / 3), 0, null);
                break;
            // middle center
            case 5:
                canvas.drawBitmap(this.bitmap, this.viewWidth / 3, this.viewHeight / 3, null);
                break;
            // bottom center
            case 6:
                // Example for a 300x240 view: bottom center draws at (100, 160).
                canvas.drawBitmap(this.bitmap, this.viewWidth / 3, (2 * this.viewHeight / 3), null);
                break;
            // top right
            case 7:
                canvas.drawBitmap(this.bitmap, (2 * this.viewWidth / 3), 0, null);
                break;
            // middle right
            case 8:
                canvas.drawBitmap(this.bitmap, (2 * this.viewWidth / 3), this.viewHeight / 3, null);
                break;
            // bottom right
            case 9:
                canvas.drawBitmap(this.bitmap, (2 * this.viewWidth / 3), 2 * this.viewHeight / 3, null);
                break;

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        // Down, move and up fall through to invalidate; any other action, such as cancel, is
        // consumed without a redraw and leaves the state unchanged.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moves shift the bitmap only during a free drag; while it sits in a cell they are
                // ignored.
                final boolean movingImage = (this.alignment == 0);

                // They've stuck their finger on the image, or they're still dragging around the image
                if (movingImage) {
                    // Let the image follow the drag
                    this.offsetX = (int) (x - this.touchOffsetX);
                    this.offsetY = (int) (y - this.touchOffsetY);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the touch lands in the bitmap's cell, and the grip is
                // the touch point minus that cell's corner. Example: 300x240 view, code 5, a touch
                // at (130, 100) lies inside x 100-199 and y 80-159, so the grip is (30, 20).
                switch (this.alignment) {
                    // top left
                    case 1:
                        if (x < this.viewWidth / 3 && y < this.viewHeight / 3) {
                            this.alignment = 0;
                            this.touchOffsetX = x;
                            this.touchOffsetY = y;
                        }
                        break;
                    // middle left
                    case 2:
                        if ((x < this.viewWidth / 3) && (y >= this.viewHeight / 3) && (y < (2 * this.viewHeight / 3))) {
                            this.alignment = 0;
                            this.touchOffsetX = x;
                            this.touchOffsetY = y - (this.viewHeight / 3);
                        }
                        break;
                    // bottom left
                    case 3:
                        if ((x < this.viewWidth / 3) && (y >= (2 * this.viewHeight / 3))) {
                            this.alignment = 0;
                            this.touchOffsetX = x;
                            this.touchOffsetY = y - (2 * this.viewHeight / 3);
                        }
                        break;

                    // top center
                    case 4:
                        if ((x >= this.viewWidth / 3) && (x < (2 * this.viewWidth / 3)) && (y < this.viewHeight / 3)) {
                            this.alignment = 0;
                            this.touchOffsetX = x - (this.viewWidth / 3);
                            this.touchOffsetY = y;
                        }
                        break;
                    // middle center
                    case 5:
                        if ((x >= this.viewWidth / 3) && (x < 2 * this.viewWidth / 3) && (y >= this.viewHeight / 3)
                                && (y < (2 * this.viewHeight / 3))) {
                            this.alignment = 0;
                            this.touchOffsetX = x - (this.viewWidth / 3);
                            this.touchOffsetY = y - (this.viewHeight / 3);
                        }
                        break;
                    // bottom center
                    case 6:
                        if ((x >= this.viewWidth / 3) && (x < 2 * this.viewWidth / 3) && (y >= (2 * this.viewHeight / 3))) {
                            this.alignment = 0;
                            this.touchOffsetX = x - (this.viewWidth / 3);
                            this.touchOffsetY = y - (2 * this.viewHeight / 3);
                        }
                        break;

                    // top right
                    case 7:
                        if ((x >= (2 * this.viewWidth / 3)) && (y < this.viewHeight / 3)) {
                            this.alignment = 0;
                            this.touchOffsetX = x - (2 * this.viewWidth / 3);
                            this.touchOffsetY = y;
                        }
                        break;
                    // middle right
                    case 8:
                        if ((x >= (2 * this.viewWidth / 3)) && (y >= this.viewHeight / 3) && (y < (2 * this.viewHeight / 3))) {
                            this.alignment = 0;
                            this.touchOffsetX = x - (2 * this.viewWidth / 3);
                            this.touchOffsetY = y - (this.viewHeight / 3);
                        }
                        break;
                    // bottom right
                    case 9:
                        if ((x >= (2 * this.viewWidth / 3)) && (y >= (2 * this.viewHeight / 3))) {
                            this.alignment = 0;
                            this.touchOffsetX = x - (2 * this.viewWidth / 3);
                            this.touchOffsetY = y - (2 * this.viewHeight / 3);
                        }
                        break;

                    default:
                        break;
                }

                // Move the image so that it follows the touch point
                this.offsetX = (int) (x - this.touchOffsetX);
                // Runs after every touch down: a started drag puts the bitmap exactly at its cell
                // corner, (100, 80) in the example, while after a miss the code is unchanged and
                // these offsets are not drawn.
                this.offsetY = (int) (y - this.touchOffsetY);

                break;
            // Release snaps only after a free drag and once the view has been measured.
            case MotionEvent.ACTION_UP:
                // We've just stopped dragging the image

                if (this.viewHeight != 0 && this.viewWidth != 0 && this.alignment == 0) {
                    // Used to detect if the user is trying to set an alignment
                    final float countedOffsetX = this.offsetX + (this.bitmap.getWidth() / 2);
                    // The bitmap's center picks the cell. Example: a 300x240 view with its 100x80
                    // bitmap at (180, 10) has center (230, 50); 230 is at least 200, so right
                    // column, and 50 is below 80, so top row: code 7.
                    final float countedOffsetY = this.offsetY + (this.bitmap.getHeight() / 2);

                    if (countedOffsetX < (this.viewWidth / 3)) {
                        if (countedOffsetY < (this.viewHeight / 3)) {
                            this.alignment = 1;
                        } else if (countedOffsetY < (2 * this.viewHeight / 3)) {
                            this.alignment = 2;
                        } else {
                            this.alignment = 3;
                        }
                    } else if (countedOffsetX < (2 * this.viewWidth / 3)) {
                        if (countedOffsetY < (this.viewHeight / 3)) {
                            this.alignment = 4;
                        } else if (countedOffsetY < (2 * this.viewHeight / 3)) {
                            this.alignment = 5;
                        } else {
                            this.alignment = 6;
                        }
                    } else {
                        if (countedOffsetY < (this.viewHeight / 3)) {
                            this.alignment = 7;
                        } else if (countedOffsetY < (2 * this.viewHeight / 3)) {
                            this.alignment = 8;
                        } else {
                            this.alignment = 9;
                        }
                    }

                    // The listener is called only here, so it never sees code 0 or intermediate
                    // positions.
                    if (this.changedListener != null) {
                        this.changedListener.onValueChanged(this.alignment);
                    }

                    this.touchOffsetX = 0;
                    this.touchOffsetY = 0;
                }
                break;
            default:
                return true;
        }

        // Returning true for the down event is what makes the view receive the rest of the
        // gesture.
        invalidate();
        return true;
    }

    /**
     * Sets the code directly and redraws; unlike a finished drag it does not call the listener.
     */
    public void setAlignment(int value) {
        this.alignment = value;
        invalidate();
    }

    public void setChangedListener(ValueChangeListener changedListener) {
        this.changedListener = changedListener;
    }
}
