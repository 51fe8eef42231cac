package com.qo.android.dialogs.menu;

import android.content.Context;

/**
 * Holds the context object which is needed for a menu to be created.
 */
public class MenuContextHolder {

    /**
     * Public and non-final, so callers read or swap the context directly; null is accepted.
     */
    public Context menuContext;


    /**
     * Default constructor.
     * 
     * @param context
     *            the MenuContext object
     */
    public MenuContextHolder(Context context) {
        super();
        this.menuContext = context;
    }
}
