/*
 * Serves tab content views from a tag-keyed map: createTabContent returns the view stored under
 * the given tag, or null when the map has no entry for that tag.
 */
package com.qo.android.quickcommon.toolbox;

import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

public final class LookupTabContentFactory implements TabHost.TabContentFactory {

    private final HashMap<String, View> views;

    /**
     * Creates a new {@code LookupTabContentFactory} instance.
     */
    public LookupTabContentFactory() {
        super();
        views = new HashMap<String, View>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View createTabContent(final String tag) {
        if (views.containsKey(tag)) {
            return views.get(tag);
        }
        return null;
    }

}
