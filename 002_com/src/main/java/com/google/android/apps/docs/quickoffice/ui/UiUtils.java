/*
 * Declares a final utility class that has no members.
 */
package com.google.android.apps.docs.quickoffice.ui;

public final class UiUtils {
}
