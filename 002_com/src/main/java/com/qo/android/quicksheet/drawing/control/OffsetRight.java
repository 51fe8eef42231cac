/*
 * Rightward step: a horizontal offset of +20 and no vertical change.
 */
package com.qo.android.quicksheet.drawing.control;

final class OffsetRight extends AnchorOffset {

	@Override
	public int getOffsetX() {
		return 20;
	}

	@Override
	public int getOffsetY() {
		return 0;
	}
}
