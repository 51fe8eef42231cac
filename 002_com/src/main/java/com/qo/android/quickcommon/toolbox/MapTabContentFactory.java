package com.qo.android.quickcommon.toolbox;

import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

/**
 * A hash map based implementation of the <code>TabContentFactory</code> which
 * creates <code>View</code> objects from a map of tag ids to <code>View</code>
 * .
 * <p>
 */
public final class MapTabContentFactory implements TabHost.TabContentFactory {

    /**
     * Keyed by tab tag; the map starts empty and nothing here adds entries, so every lookup
     * returns null until it is filled.
     */
    private final HashMap<String, View> views;

    /**
     * Creates a new {@code MapTabContentFactory} instance.
     */
    public MapTabContentFactory() {
        super();
        views = new HashMap<String, View>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View createTabContent(final String tag) {
        // An absent tag and a tag mapped to null both yield null.
        if (views.containsKey(tag)) {
            return views.get(tag);
        }
        return null;
    }

}
