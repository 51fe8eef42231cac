/*
 * Drives SearchBarPresenter from startSearch to finishSearch against a fake document that records
 * the search calls. It runs in a bare activity whose content holds only the replace bar stub. The
 * buttons and the field are read straight from the presenter's fields. One list of calls checks
 * both what is sent and in what order.
 */
package com.qo.android.quickcommon.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import com.qo.android.R;

import com.google.android.apps.docs.editors.menu.MenuManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The search bar in the editor's action mode: the first search sends the query, next and previous
 * then step through the matches, and a changed query starts over.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchBarPresenterTest {

    /** The document's side of the search, as the sheet implements it: it records each call. */
    private static final class Document implements SearchListener {
        final List<String> calls = new ArrayList<String>();

        public void setSearchMode(boolean searchMode) { calls.add("search mode " + searchMode); }
        public void setReplaceMode(boolean replaceMode) { }
        public boolean isSearchMode() { return true; }
        public void findNext(String query) { calls.add("find " + query); }
        public void findNextMatch() { calls.add("next"); }
        public void findPrevious() { calls.add("previous"); }
        public void replaceOne(String query, String replaceText) { }
        public void replaceAll(String query, String replaceText) { }
    }

    @Test
    public void nextAndPreviousStepThroughTheMatchesOfTheQuery() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone editor layout keeps the replace bar in a stub under the document
        ViewStub replaceStub = new ViewStub(activity, R.layout.qo_replace_bar);
        replaceStub.setId(R.id.replace_bar_stub_phone);
        FrameLayout content = new FrameLayout(activity);
        content.addView(replaceStub);
        activity.setContentView(content);
        Document document = new Document();
        SearchBarPresenter bar = new SearchBarPresenter(activity, document, new MenuManagerImpl(activity));
        bar.startSearch();
        assertTrue(bar.isSearchActive());

        // With the field still empty, runSearch returns false and sends nothing; the call list has
        // no find before Café.
        assertFalse(bar.runSearch());
        // An e followed by a combining acute accent; the query reaches findNext in composed form,
        // as the single character é.
        bar.searchField.setText("Cafe\u0301");
        bar.searchOkButton.performClick();
        bar.showSearchBar();
        // After the first search, next and previous go to findNextMatch and findPrevious without
        // sending the query again.
        bar.nextButton.performClick();
        bar.prevButton.performClick();
        bar.searchField.setText("tea");
        // Typing a different query hides the next button at once, so the following OK sends
        // findNext with the new text instead of stepping.
        assertEquals(View.GONE, bar.nextButton.getVisibility());
        bar.searchOkButton.performClick();
        bar.finishSearch();

        assertEquals(Arrays.asList("search mode true", "find Caf\u00e9", "next", "previous", "find tea",
                "search mode false"), document.calls);
        assertFalse(bar.isSearchActive());
    }
}
