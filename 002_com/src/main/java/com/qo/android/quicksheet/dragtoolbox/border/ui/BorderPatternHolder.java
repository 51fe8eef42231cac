/*
 * Empty interface with no methods, so implementing it adds no behavior.
 */
package com.qo.android.quicksheet.dragtoolbox.border.ui;

public interface BorderPatternHolder {

}
