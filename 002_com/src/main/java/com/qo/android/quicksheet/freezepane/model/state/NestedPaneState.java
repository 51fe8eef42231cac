/*
 * Keeps one child pane state per freeze-pane location in a map, so a state can be built from one
 * state for each location.
 */
package com.qo.android.quicksheet.freezepane.model.state;

import com.qo.android.quicksheet.freezepane.model.FreezePane;

import java.util.HashMap;

public final class NestedPaneState implements PaneState {

    private final HashMap<FreezePane.Location, PaneState> states;

    public NestedPaneState() {
        states = new HashMap<FreezePane.Location, PaneState>();
    }

    public PaneState getState(FreezePane.Location location) {
        return states.get(location);
    }

    /**
     * A null state is ignored and any earlier entry stays; getState returns null for a location
     * never set.
     */
    public void putState(FreezePane.Location location, PaneState paneState) {
        if (paneState != null) {
            states.put(location, paneState);
        }
    }
}
