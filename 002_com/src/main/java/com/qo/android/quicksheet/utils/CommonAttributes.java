/*
 * Reduces a map of per-key cell or range attributes to one value: each method walks the map's
 * values, takes the first value it uses as the candidate, and returns null as soon as a later
 * value differs from it. Three of the four methods skip null values, and commonBoolean does not.
 * An empty or null map yields null, so callers cannot tell "no data" apart from "mixed values".
 */
package com.qo.android.quicksheet.utils;

import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

import org.apache.poi.ss.util.a;
import org.apache.poi.ssf.IFont;

/**
 * Class provides static methods to analyze/group data of various cell/range attributes.
 * 
 * Each method returns the value shared by all entries of the given map, or null if
 * the entries differ.
 */
public final class CommonAttributes {

    /**
     * Colors are compared as their decimal strings, so the result is a pair of strings; for
     * example, values (3,5) and (3,5) give ("3","5"), while adding (3,6) makes the check below
     * fail and returns null.
     */
    public static Pair<String, String> commonPair(HashMap<a, Pair<Short, Short>> colorsMap) {
        if (colorsMap == null) {
            return null;
        }
        String firstColor = null;
        String secondColor = null;

        Pair<String, String> result = null;
        for (Map.Entry<a, Pair<Short, Short>> entry : colorsMap.entrySet()) {
            Pair<Short, Short> pair = entry.getValue();
            if (pair != null) {
                // Once set from String.valueOf, both strings are non-null, so this branch runs
                // only for the first non-null pair, which then passes the check below against
                // itself.
                if (firstColor == null && secondColor == null) {
                    firstColor = String.valueOf(pair.first);
                    secondColor = String.valueOf(pair.second);
                    result = new Pair<String, String>(firstColor, secondColor);
                }

                if (!String.valueOf(pair.first).equals(firstColor) || !String.valueOf(pair.second).equals(secondColor)) {
                    return null;
                }
            }

        }
        return result;
    }

    public static Boolean commonBoolean(HashMap<a, Boolean> booleanMap) {
        if (booleanMap == null) {
            return null;
        }

        Boolean resultBool = null;
        for (Map.Entry<a, Boolean> entry : booleanMap.entrySet()) {

            if (entry != null) {

                // The first entry's value becomes the reference; HashMap iteration order is
                // unspecified, but this does not change the outcome, because every value must
                // match it.
                if (resultBool == null) {
                    resultBool = entry.getValue();
                }

                // all terms have to be the same
                if (!resultBool.equals(entry.getValue())) {
                    return null;
                }

            }

        }

        return resultBool;
    }

    public static String commonFontName(HashMap<a, IFont> fontMap) {
        if (fontMap == null) {
            return null;
        }

        String resultString = null;

        for (Map.Entry<a, IFont> entry : fontMap.entrySet()) {
            IFont curFont = entry.getValue();

            if (curFont != null) {
                if (resultString == null) {
                    resultString = curFont.getFontName();
                }

                if (!curFont.getFontName().equals(resultString)) {
                    return null;
                }

            }
        }

        return resultString;
    }

    public static String commonFontSize(HashMap<a, IFont> fontMap) {
        if (fontMap == null) {
            return null;
        }

        String resultString = null;

        for (Map.Entry<a, IFont> entry : fontMap.entrySet()) {
            IFont curFont = entry.getValue();

            if (curFont != null) {
                if (resultString == null) {
                    // Font height is compared as text; for example, heights 11 and 11 give "11",
                    // and a 12 among them returns null.
                    resultString = String.valueOf(curFont.getFontHeightInPoints());
                }

                if (!String.valueOf(curFont.getFontHeightInPoints()).equals(resultString)) {
                    return null;
                }

            }

        }

        return resultString;
    }

}
