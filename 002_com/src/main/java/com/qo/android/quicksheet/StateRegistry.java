/*
 * Process-wide list that keeps state objects reachable. register appends, even the same object
 * twice, and clear drops every reference at once.
 */
package com.qo.android.quicksheet;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state objects of the open workbook's editor while it runs; they are let go together
 * when the editor closes its document.
 */
public final class StateRegistry {

    public static final StateRegistry INSTANCE = new StateRegistry();

    private final List<Object> states = new ArrayList<Object>();

    private StateRegistry() {
    }

    public void register(Object state) {
        states.add(state);
    }

    public void clear() {
        states.clear();
    }
}
