/*
 * Wraps one Context in a mutable public field for code that creates menus.
 */
package com.qo.android.dialogs.menu;

import android.content.Context;

/**
 * Holds the context object which is needed for a menu to be created.
 */
public class ActionMenuDialogs {

    /**
     * Public and non-final, so callers read or swap the context directly; null is accepted.
     */
    public Context context;


    /**
     * Default constructor.
     * 
     * @param context
     *            the MenuContext object
     */
    public ActionMenuDialogs(Context context) {
        super();
        // Stored exactly as passed, with no switch to the application context.
        this.context = context;
    }
}
