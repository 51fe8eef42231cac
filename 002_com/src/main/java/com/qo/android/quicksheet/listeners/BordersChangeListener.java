/*
 * Names the borders that a change to cell borders can affect.
 */
package com.qo.android.quicksheet.listeners;

/**
 * Marks a receiver of cell border changes and names the borders a change can touch: the four
 * outer sides of a range, its inner horizontal and vertical lines, or none.
 */
public interface BordersChangeListener {

	/**
	 * The borders a change touches. Saved actions store these by ordinal, with 0 as the default.
	 */
	public enum AFFECTED_BORDERS {
		/**
		 * Declaration order fixes each ordinal: LEFT is 0 and NONE is 6. Moving or inserting a
		 * constant shifts every ordinal after it.
		 */
		LEFT, TOP, RIGHT, BOTTOM, HORIZONTAL, VERTICAL, NONE
	}
}
