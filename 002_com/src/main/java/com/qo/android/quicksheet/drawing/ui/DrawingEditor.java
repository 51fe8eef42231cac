/*
 * Contract for an editor overlay that a caller positions with setGaps and setUp, styles with ARGB
 * colors, watches through show and hide listeners and a DrawingEditorListener, and shows or hides.
 */
package com.qo.android.quicksheet.drawing.ui;

/**
 * Editor for a selected drawing: its content bounds, colors, listeners and visibility.
 */
public interface DrawingEditor {
	/**
	 * Components are in alpha, red, green, blue order on a 0-255 scale: opaque black for the
	 * content frame and white at alpha 176 for the proxy fill.
	 */
	static final int[] defaultFrameARGB = { 255, 0, 0, 0 };
	static final int[] defaultProxyARGB = { 176, 255, 255, 255 };
	static final boolean initialized = initialize();

	static boolean initialize() {
		int[] editorFrameARGB = {70, 200, 200, 200};
		return true;
	}

	public int getContentWidth();
	public void addHideListener(HideListener hl);
	public void addShowListener(ShowListener sl);
	public void setInteracting(boolean b);
	public int getContentHeight();
	public void invalidate();
	public boolean isShown();
	public boolean post(Runnable runnable);
	public void postInvalidate();
	public void setContentFrameARGB(int arg0, int arg1, int arg2, int arg3);
	public void setContentProxyARGB(int arg0, int arg1, int arg2, int arg3);
	public void setEditorFrameARGB(int arg0, int arg1, int arg2, int arg3);
	public void setGaps(int arg0, int arg1);
	public void setListener(DrawingEditorListener arg0);
	public void setMinContentHeight(int arg0);
	public void setMinContentWidth(int arg0);
	/**
	 * The view implementation reads these arguments as top, left, height, width.
	 */
	public void setUp(int arg0, int arg1, int arg2, int arg3);
	public void show();
	public void hide();
}
