/*
 * Describes one fill operation as an origin range and a target range, plus two flags that callers
 * set.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

public final class FillSelection implements Cloneable {

	/**
	 * Both ranges are created once and never replaced. The setters overwrite their bounds, and the
	 * getters return the live objects, so a caller can change them directly.
	 */
	private final CellRange origin = new CellRange();
	private boolean singleVector;
    private final CellRange target = new CellRange();
	private boolean incrementOffered;

	public CellRange getOrigin() {
		return origin;
	}
	
	/**
	 * Throws if any bound of either range is negative. It also throws if either range differs in
	 * both rows and columns, so each range must lie in a single row or a single column.
	 */
	public void validate() {
		if (!origin.isValid() || !target.isValid())
			throw new RuntimeException("Some vars were not initialized");
        if (origin.isSpanning() || target.isSpanning())
			throw new RuntimeException("Orig/Target col/row start/end: may not differ at the same time");
	}

	public void setOrigin(int rowStart, int rowEnd, int colStart, int colEnd) {
		origin.set(rowStart, rowEnd, colStart, colEnd);
	}

	public void setSingleVector(boolean singleVector) {
		this.singleVector = singleVector;
	}

	public boolean isSingleVector() {
		return singleVector;
	}

	public CellRange getTarget() {
		return target;
	}

	public void setTarget(int rowStart, int rowEnd, int colStart, int colEnd) {
		target.set(rowStart, rowEnd, colStart, colEnd);
	}

	public void setIncrementOffered(boolean incrementOffered) {
		this.incrementOffered = incrementOffered;
	}

	public boolean isIncrementOffered() {
		return incrementOffered;
	}

	@Override
	public String toString() {
		return "orig: (" + origin + "), target: (" + target + ")";
	}

}
