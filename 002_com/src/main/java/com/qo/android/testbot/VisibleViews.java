/*
 * Builds one text line describing every view currently visible in the app. It starts from each
 * root the window manager holds and walks each view tree depth-first, parents before children. A
 * view that is hidden or fully clipped is left out together with all its children. Entries are
 * separated by a comma and a space.
 */
package com.qo.android.testbot;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

/**
 * Lists the views a user can see, for the test bot's log: each shown view of every window of the
 * app, as "Class#id {x;y}" with the id's resource name and the view's center in its window.
 */
public final class VisibleViews {

    private VisibleViews() {
    }

    public static String describe() {
        StringBuilder result = new StringBuilder();
        // WindowManagerGlobal is a platform class outside the public SDK, so this class builds
        // only where that class is available.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            describe(windows.getRootView(name), result);
        }
        return result.toString();
    }

    private static void describe(View view, StringBuilder result) {
        Rect bounds = new Rect();
        // getGlobalVisibleRect fills bounds with the visible part of the view. It returns false
        // when nothing of the view is visible.
        if (view == null || !view.isShown() || !view.getGlobalVisibleRect(bounds)) {
            return;
        }
        // Adds no comma before the very first entry.
        if (result.length() > 0) {
            result.append(", ");
        }
        result.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                result.append('#').append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                // an id made in code has no resource name
                result.append('#').append(view.getId());
            }
        }
        // The center is that of the visible part of the view, so a partly clipped view is reported
        // at the middle of what shows.
        result.append(" {").append(bounds.centerX()).append(';').append(bounds.centerY()).append('}');
        // Children are visited in index order, and each one is tested for visibility in the same
        // way.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), result);
            }
        }
    }
}
