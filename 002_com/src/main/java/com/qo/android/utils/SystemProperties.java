/*
 * Looks up the hidden android.os.SystemProperties class by reflection on each call and returns its
 * value for a key, falling back to the caller's default.
 */
package com.qo.android.utils;

import java.lang.reflect.InvocationTargetException;

/**
 * Reads Android system properties (set with "adb shell setprop"), which apps can only reach
 * through reflection.
 */
public final class SystemProperties {

    private SystemProperties() {
    }

    /**
     * @return the property's value, or defaultValue when it is not set or cannot be read
     */
    public static String get(String key, String defaultValue) {
        // Each of the four reflection failures caught below is turned into defaultValue, so none
        // of them reaches the caller.
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // a property that is not set reads as an empty string
            String value = (String) properties.getMethod("get", String.class).invoke(null, key);
            // Null and empty both count as unset, so a property set to an empty string also yields
            // defaultValue.
            return value == null || value.length() == 0 ? defaultValue : value;
        } catch (ClassNotFoundException e) {
            return defaultValue;
        } catch (NoSuchMethodException e) {
            return defaultValue;
        } catch (IllegalAccessException e) {
            return defaultValue;
        } catch (InvocationTargetException e) {
            return defaultValue;
        }
    }
}
