/*
 * Mutable screen rectangle for a drawing, with an id returned as its z index and an anchor row and
 * column. Callers can move it while keeping its size, or set position and size together. Every
 * setter takes top before left.
 */
package com.qo.android.quicksheet.drawing;

import android.graphics.Rect;

public final class DrawingBounds {
	private Rect bounds;
	private int id;
	private int anchorCol;
	private int anchorRow;

	public DrawingBounds(int id, int anchorRow, Rect rect, int anchorCol) {
		this.id = id;
		this.anchorRow = anchorRow;
		this.anchorCol = anchorCol;
		// The Rect is copied, so later changes to the caller's Rect do not move these bounds.
		this.bounds = new Rect(rect);
	}

	private void setRect(int left, int top, int right, int bottom) {
		bounds.set(left, top, right, bottom);
	}

	public int getLeft() {
		return bounds.left;
	}

	public void setAnchorRow(int anchorRow) {
		this.anchorRow = anchorRow;
	}

	public void moveTo(int newTop, int newLeft) {
		// Width and height are kept. A 10-wide, 20-tall rect after moveTo(5, 7) has left 7, top 5,
		// right 17 and bottom 25.
		setRect(newLeft, newTop, newLeft + bounds.width(), newTop + bounds.height());
	}

	public void setBoundsWithSize(int top, int left, int height, int width) {
		setRect(left, top, left + width, top + height);
	}

	public int getTop() {
		return bounds.top;
	}

	public int getHeight() {
		return bounds.height();
	}

	public int getWidth() {
		return bounds.width();
	}

	public int getZIndex() {
		return id;
	}

	public int getAnchorRow() {
		return anchorRow;
	}

	public int getAnchorCol() {
		return anchorCol;
	}
}
