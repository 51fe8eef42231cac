/*
 * Down-right step: offsets of +20 horizontally and +20 vertically.
 */
package com.qo.android.quicksheet.drawing.control;

final class OffsetDownRight extends AnchorOffset {

	@Override
	public int getOffsetX() {
		return 20;
	}

	@Override
	public int getOffsetY() {
		return 20;
	}
}
