/*
 * Keeps a most-recent-first list of function names as one pipe-separated string under a single
 * preference key. Adding a name puts it at the front, drops its earlier copies and keeps at most
 * ten entries. Reading splits the stored string back into an array.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.Context;

import com.qo.android.utils.PreferenceStore;

public final class RecentFunctionsStore {
    private final Context context;

    public RecentFunctionsStore(Context context) {
        this.context = context;
    }

    public void addRecentFunction(String function) {
        // The new name counts toward this limit, so at most nine older entries are kept after it.
        int maxSavedItems = 10;

        String[] recentFunctions = getRecentFunctions();
        StringBuffer sb = new StringBuffer();

        // With three stored names the count is 4, and the loop copies all three old names. With
        // ten or more stored names the count is 10, and the loop copies only the first nine, so
        // the oldest name is dropped.
        int numberOfElements = (recentFunctions.length < maxSavedItems) ? recentFunctions.length + 1 : maxSavedItems;

        sb.append(function);
        for (int i = 0; i < numberOfElements - 1; i++) {
            // Earlier copies of the same name are skipped rather than moved, so the list can come
            // out shorter than the count.
            if (!recentFunctions[i].equals(function)) {
                sb.append("|");
                sb.append(recentFunctions[i]);
            }
        }
        PreferenceStore.putString(context, "Recent_functions", sb.toString());
    }

    public boolean hasRecentFunctions() {
        // The empty string is passed as the default value for the check.
        boolean hasFunctions = PreferenceStore.hasValue(context, "Recent_functions", "");
        return hasFunctions;
    }

    public String[] getRecentFunctions() {
        String functionsString = PreferenceStore.getString(context, "Recent_functions", "");
        // The pipe is escaped because split takes a regular expression, in which a bare pipe means
        // alternation.
        String[] functionsStringArray = functionsString.split("\\|");
        return functionsStringArray;
    }
}
