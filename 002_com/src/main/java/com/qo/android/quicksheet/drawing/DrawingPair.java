/*
 * Holds two DrawingAnchor references, set once in the constructor and returned unchanged by the
 * getters.
 */
package com.qo.android.quicksheet.drawing;

public final class DrawingPair {

	private final DrawingAnchor first;

	private final DrawingAnchor second;

	public DrawingPair(DrawingAnchor first, DrawingAnchor second) {
		this.first = first;
		this.second = second;
	}

	public DrawingAnchor getFirst() {
		return first;
	}

	public DrawingAnchor getSecond() {
		return second;
	}
}
