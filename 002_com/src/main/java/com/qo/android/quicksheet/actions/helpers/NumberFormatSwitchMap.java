/*
 * Declares an empty package-private final class that holds no fields or methods.
 */
package com.qo.android.quicksheet.actions.helpers;

final class NumberFormatSwitchMap {

}
