/*
 * Adds setBounds, a base offset that setGaps builds on.
 */
package com.qo.android.quicksheet.drawing.ui;

public interface ResizableDrawingEditor extends DrawingEditor {

	void setBounds(int paddingTop, int paddingLeft);

	void setGaps(int top, int left);

}
