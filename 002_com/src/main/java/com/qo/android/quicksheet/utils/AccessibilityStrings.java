/*
 * Turns editing actions into localized text for accessibility announcements, reading every string
 * from the Resources object held in resources. Most helpers are static and take the instance as an
 * argument, while the style-name getters are instance methods. Every method dereferences
 * resources, so it must be set before any call, as the constructor does.
 */
package com.qo.android.quicksheet.utils;

import android.content.res.Resources;

import com.qo.android.R;

import unnamed.ColorNames;

public final class AccessibilityStrings {
    /**
     * This field is public and mutable. Assigning another Resources object changes the strings of
     * every later call, and assigning null makes each method throw a NullPointerException.
     */
    public Resources resources = null;

    public AccessibilityStrings(Resources resources) {
        this.resources = resources;
    }

    public static String getSelectionDeletedText(AccessibilityStrings accessibilityStrings) {
        return accessibilityStrings.resources.getString(R.string.selection_action_deleted);
    }

    static String formatWidth(AccessibilityStrings accessibilityStrings, int size) {
        // The size is passed as a format argument, so the resource text must hold a placeholder
        // for it; for a size of 120, the placeholder is filled with 120.
        return accessibilityStrings.resources.getString(R.string.accessibility_action_resized, size);
    }

    static String getColorText(AccessibilityStrings accessibilityStrings, int color, boolean isFill) {
        // A null or empty name falls through to the two fallback messages below. A color of 0
        // still gets the changed-to text if a name is found for it.
        String colorName = ColorNames.getColorName(accessibilityStrings.resources, color);
        if (colorName != null && colorName.length() > 0) {
            return accessibilityStrings.resources.getString(isFill
                    ? R.string.accessibility_fill_color_changed_to
                    : R.string.accessibility_font_color_changed_to, colorName);
        }
        StringBuffer sb = new StringBuffer();
        String text;
        if (color != 0) {
            // A color without a known name
            text = accessibilityStrings.resources.getString(isFill
                    ? R.string.accessibility_custom_fill_color_applied
                    : R.string.accessibility_custom_font_color_applied);
        } else {
            // Zero with no name is reported as no color. The fill or font color label, chosen by
            // isFill, is itself localized and then inserted as the argument of the no-color
            // message.
            String target = isFill
                    ? accessibilityStrings.resources.getString(R.string.cell_fill_color)
                    : accessibilityStrings.resources.getString(R.string.font_color);
            text = accessibilityStrings.resources.getString(R.string.accessibility_action_no_color_applied, target);
        }
        return sb.append(text).toString();
    }

    static String getOnText(AccessibilityStrings accessibilityStrings) {
        return accessibilityStrings.resources.getString(R.string.accessibility_action_applied);
    }

    static String getOffText(AccessibilityStrings accessibilityStrings) {
        return accessibilityStrings.resources.getString(R.string.accessibility_action_removed);
    }

    public static String getHiddenActionText(AccessibilityStrings accessibilityStrings) {
        return accessibilityStrings.resources.getString(R.string.accessibility_action_hidden);
    }

    static String getShownActionText(AccessibilityStrings accessibilityStrings) {
        return accessibilityStrings.resources.getString(R.string.accessibility_action_visible);
    }

    public static String getInsertedActionText(AccessibilityStrings accessibilityStrings) {
        return accessibilityStrings.resources.getString(R.string.accessibility_action_inserted);
    }

    public static String getChartText(AccessibilityStrings accessibilityStrings) {
        return accessibilityStrings.resources.getString(R.string.chart);
    }

    /**
     * Unlike the static helpers, the style names are read through this instance and return only
     * the bare style label.
     */
    final String getBoldText() {
        return this.resources.getString(R.string.qo_bold);
    }

    final String getItalicText() {
        return this.resources.getString(R.string.qo_italic);
    }

    final String getUnderlineText() {
        return this.resources.getString(R.string.qo_underline);
    }

    final String getStrikethroughText() {
        return this.resources.getString(R.string.qo_strikethrough);
    }

    final String getNumberFormatText() {
        return this.resources.getString(R.string.accessibility_number_format);
    }
}
