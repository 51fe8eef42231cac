/*
 * Callback implementation with no members, so it adds no behaviour.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Callback;

final class RowWrapMarker implements Callback {

}
