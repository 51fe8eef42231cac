/*
 * Builds a home tile from an attribute set inside a set-up Activity and checks three things. The
 * tile shows its title text, it hides the last-modified row for a button tile, and a click on its
 * inner root view reaches the tile's own listener with the tile as the clicked view.
 */
package com.google.android.apps.docs.quickoffice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qo.android.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A home tile takes its title and kind from its attributes; a button tile has no last-modified
 * row, and a click anywhere on the tile reaches the listener as a click on the tile.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeItemViewTest {

    @Test
    public void buttonTileShowsItsTitleAndReportsClicksAsItself() {
        // setup takes the activity through create, start and resume, so the tile gets a context
        // and theme to inflate its layout with.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeItemView tile = new HomeItemView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "New spreadsheet").addAttribute(R.attr.type, "-1").build());
        final List<View> clicked = new ArrayList<View>();
        tile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                clicked.add(v);
            }
        });

        assertEquals("New spreadsheet", ((TextView) tile.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, tile.findViewById(R.id.last_modified_and_source).getVisibility());
        // The click goes to the inner root, not to the tile, to check that the tile passes it on
        // with itself as the source.
        tile.findViewById(R.id.doc_entry_root).performClick();
        assertEquals(1, clicked.size());
        assertSame(tile, clicked.get(0));
    }
}
