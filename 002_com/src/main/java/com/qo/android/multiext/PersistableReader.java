/*
 * Wraps the field map the parser built and converts values by key on request.
 */
package com.qo.android.multiext;

import java.util.Map;

/**
 * Gives the fields of one object read by a PersistableParser, by key. A missing string reads as
 * null.
 */
public class PersistableReader {
    private final Map<String, String> values;

    PersistableReader(Map<String, String> values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.get(key);
    }

    /**
     * @throws NumberFormatException if the value is missing or not a number
     */
    public int getInt(String key) {
        return Integer.parseInt(values.get(key));
    }

    public boolean getBoolean(String key) {
        // A missing value, or anything other than "true" in any case, reads as false, so a lost
        // boolean field comes back false.
        return Boolean.parseBoolean(values.get(key));
    }
}
