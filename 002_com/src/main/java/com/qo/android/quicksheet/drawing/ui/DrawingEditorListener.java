/*
 * Receives the editor's delete, move and resize events; move calls pass top then left, resize
 * calls pass width then height.
 */
package com.qo.android.quicksheet.drawing.ui;

public interface DrawingEditorListener {

	void onDelete();
	void onMoveStart(int paramInt1, int paramInt2);
	void onMove(int paramInt1, int paramInt2);
	void onMoveEnd(int paramInt1, int paramInt2);
	void onResize(int paramInt1, int paramInt2);
	void onResizeEnd(int paramInt1, int paramInt2);

}
