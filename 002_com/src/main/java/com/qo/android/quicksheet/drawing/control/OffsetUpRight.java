/*
 * Up-right step: a horizontal offset of +20 and a vertical offset of -20.
 */
package com.qo.android.quicksheet.drawing.control;

final class OffsetUpRight extends AnchorOffset {

	@Override
	public int getOffsetX() {
		return 20;
	}

	@Override
	public int getOffsetY() {
		return -20;
	}
}
