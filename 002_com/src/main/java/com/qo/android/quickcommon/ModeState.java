/*
 * Mutable holder for the editor's current mode as a plain int. Named setters cover the common
 * values and setMode accepts any other.
 */
package com.qo.android.quickcommon;

public final class ModeState {
	/**
	 * Values set here: 0 idle (also set by reset and the constructor), 1 viewing, 2 editing, 5
	 * saving, 6 closed, 10 full screen.
	 */
	private int mode;

	public ModeState() {
		reset();
	}

	public int getMode() {
		return mode;
	}

	public void reset() {
		mode = 0;
	}

	public void setMode(int i) {
		mode = i;
	}

	public void setIdle() {
		mode = 0;
	}

	public void setSaving() {
		mode = 5;
	}

	public void setViewing() {
		mode = 1;
	}

	public void setEditing() {
		mode = 2;
	}

	public void setClosed() {
		mode = 6;
	}

	public void setFullScreen() {
		mode = 10;
	}

}
