/*
 * Collects labelled rectangles during a draw pass instead of pixels, then answers which label lies
 * under a point by searching the newest labels first.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Canvas that paints nothing and collects text labels instead: a view that draws on it places a
 * label over each part it draws (a cell, a header, a handle), so accessibility can tell what lies
 * at a point. Label bounds are kept in the coordinates of the view, whatever the canvas was
 * translated or scaled to when the label was drawn.
 */
public class CanvasLabelDrawer extends Canvas {

    /**
     * labels and bounds are parallel lists: index i of one belongs to index i of the other.
     */
    private final List<String> labels = new ArrayList<String>();
    private final List<RectF> bounds = new ArrayList<RectF>();

    /**
     * @return the canvas as a label drawer, or null when it is an ordinary canvas
     */
    public static CanvasLabelDrawer forCanvas(Canvas canvas) {
        if (canvas instanceof CanvasLabelDrawer) {
            return (CanvasLabelDrawer) canvas;
        }
        return null;
    }

    public void drawLabel(float left, float top, float right, float bottom, String label) {
        RectF rect = new RectF(left, top, right, bottom);
        // Example: after translate(10, 20) and then scale(2, 2), a label at (0, 0, 5, 5) is stored
        // as (10, 20, 20, 30).
        getMatrix().mapRect(rect);
        labels.add(label);
        bounds.add(rect);
    }

    /**
     * Label of a cell range or a drawing object. Only its text and bounds are kept: range (the
     * cells or anchor it stands for) and object (true for pictures, shapes and charts) do not
     * change what is found at a point.
     */
    public void drawLabel(int left, int top, int right, int bottom, String label, Rect range, boolean object) {
        drawLabel((float) left, (float) top, (float) right, (float) bottom, label);
    }

    /**
     * @return the label drawn last over the point, or null; later labels lie on top of earlier ones
     */
    public String getLabelAt(float x, float y) {
        for (int i = labels.size() - 1; i >= 0; i--) {
            // RectF.contains counts the left and top edges but not the right and bottom ones, so a
            // point on a shared border belongs to the label to its right or below.
            if (bounds.get(i).contains(x, y)) {
                return labels.get(i);
            }
        }
        return null;
    }
}
