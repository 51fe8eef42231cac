/*
 * Maps four near-edge flags to one scroll direction, or to null when no flag is set. The diagonal
 * directions are checked first, in the order top-left, top-right, bottom-left, bottom-right.
 */
package com.qo.android.quicksheet.drawing.control;

public final class OffsetResolver {

	public AnchorOffset resolve(boolean canChangeTop, boolean canChangeLeft, boolean canChangeBottom, boolean canChangeRight) {
		// Example: top, bottom and left all true returns UP_LEFT, because top is tested before
		// bottom.
		if (canChangeTop && canChangeLeft) {
			return AnchorOffset.UP_LEFT;
		} else if (canChangeTop && canChangeRight) {
			return AnchorOffset.UP_RIGHT;
		} else if (canChangeBottom && canChangeLeft) {
			return AnchorOffset.DOWN_LEFT;
		} else if (canChangeBottom && canChangeRight) {
			return AnchorOffset.DOWN_RIGHT;
		} else if (canChangeTop) {
			return AnchorOffset.UP;
		} else if (canChangeLeft) {
			return AnchorOffset.LEFT;
		} else if (canChangeBottom) {
			return AnchorOffset.DOWN;
		} else if (canChangeRight) {
			return AnchorOffset.RIGHT;
		} else {
			return null;
		}
	}
}
