/*
 * Inflates QOColorControl from its layout and gives it a ColorData with a red text colour and a
 * blue highlight colour. It then follows the grid as the text, highlight and more buttons are
 * pressed. Each mode keeps its own colour, and the grid's selection is read from a freshly built
 * cell view each time.
 */
package com.qo.android.quickcommon.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.qo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The text and highlight buttons switch which colour the control edits, each with its own colour
 * and its own type of view once the more button is on; a colour picked in the grid goes to the
 * colour of the current mode only.
 */
@RunWith(RobolectricTestRunner.class)
public class QOColorControlTest {

    private QOColorControl control;

    private GridView grid;

    private View cell(int position) {
        // A null convertView makes the adapter build a new view, so the selection shown is what
        // the adapter holds now, not what an earlier view kept.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void modeButtonsSwitchBetweenTextAndHighlightColor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        control = (QOColorControl) LayoutInflater.from(activity).inflate(R.layout.qo_color_control, null);
        grid = control.findViewById(R.id.color_gridview);
        ColorData data = new ColorData();
        data.textColorType = 2;
        data.highlightColorType = 1;
        data.textColor = Color.RED;
        data.highlightColor = Color.BLUE;
        control.setColorData(data);

        // Text mode, more off: the default palette with red marked.
        assertEquals(16, grid.getAdapter().getCount());
        // Position 1 is red in the default palette of 16.
        assertTrue(cell(1).isSelected());

        control.findViewById(R.id.more_button).performClick();
        assertEquals(View.VISIBLE, control.findViewById(R.id.color_pickerview).getVisibility());
        // INVISIBLE, not GONE, so the grid keeps its place while the picker shows.
        assertEquals(View.INVISIBLE, grid.getVisibility());

        control.findViewById(R.id.highlight_button).performClick();
        assertFalse(((CheckBox) control.findViewById(R.id.text_button)).isChecked());
        // In highlight mode the more button is gone and the grid shows the extended palette,
        // whatever the more state was.
        assertEquals(View.GONE, control.findViewById(R.id.more_button).getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(QOColorControl.PALETTE_EXTENDED.length, grid.getAdapter().getCount());
        // Position 5 of the extended palette is the blue highlight colour.
        assertTrue(cell(5).isSelected());

        cell(2).performClick();
        assertTrue(cell(2).isSelected());
        assertFalse(cell(5).isSelected());

        // Back in text mode with more off, the text colour is still red.
        control.findViewById(R.id.text_button).performClick();
        // More was still on from before, so this press turns it off and the grid comes back.
        control.findViewById(R.id.more_button).performClick();
        assertTrue(((CheckBox) control.findViewById(R.id.text_button)).isChecked());
        assertTrue(cell(1).isSelected());
        assertFalse(cell(2).isSelected());
    }
}
