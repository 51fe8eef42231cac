/*
 * Declares an empty package-private final class with no fields or methods.
 */
package com.qo.android.quicksheet.utils;

final class AffectedBordersSwitchMap {

}
