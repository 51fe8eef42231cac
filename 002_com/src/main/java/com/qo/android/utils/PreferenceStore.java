/*
 * Stores and reads strings in the default shared preferences of the given context; every call
 * looks those preferences up again, so no state is kept here.
 */
package com.qo.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Strings kept in the app's default shared preferences.
 */
public final class PreferenceStore {

    private PreferenceStore() {
    }

    public static void putString(Context context, String key, String value) {
        // apply() changes the in-memory preferences at once and writes them to disk in the
        // background.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * @return the stored string, or defaultValue when none is stored
     */
    public static String getString(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    /**
     * @return whether a string other than emptyValue is stored under the key
     */
    public static boolean hasValue(Context context, String key, String emptyValue) {
        // A key that holds nothing and a key that holds exactly emptyValue both give false, since
        // getString then returns emptyValue.
        return !emptyValue.equals(getString(context, key, emptyValue));
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
