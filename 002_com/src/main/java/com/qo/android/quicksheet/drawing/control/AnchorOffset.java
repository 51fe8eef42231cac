/*
 * Eight shared instances, one for each direction, each giving a fixed x and y step of -20, 0 or
 * 20. DrawingController passes these steps to scrollBy and also adds them to the drawing's size.
 */
package com.qo.android.quicksheet.drawing.control;

public abstract class AnchorOffset {
	public static final AnchorOffset UP = new OffsetUp();
	public static final AnchorOffset LEFT = new OffsetLeft();
	public static final AnchorOffset DOWN = new OffsetDown();
	public static final AnchorOffset RIGHT = new OffsetRight();
	public static final AnchorOffset UP_LEFT = new OffsetUpLeft();
	public static final AnchorOffset UP_RIGHT = new OffsetUpRight();
	public static final AnchorOffset DOWN_LEFT = new OffsetDownLeft();
	public static final AnchorOffset DOWN_RIGHT = new OffsetDownRight();

	public abstract int getOffsetX();

	public abstract int getOffsetY();
}
