/*
 * Downward step: no horizontal change and a vertical offset of +20.
 */
package com.qo.android.quicksheet.drawing.control;

final class OffsetDown extends AnchorOffset {

	@Override
	public int getOffsetX() {
		return 0;
	}

	@Override
	public int getOffsetY() {
		return 20;
	}
}
