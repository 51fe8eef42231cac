package com.qo.android.quicksheet.actions;

/**
 * Lets the format UI action apply its format.
 */
final class QuicksheetsFormatRunnable implements Runnable {

	private QuicksheetsFormatUiAction action;
	
	/**
	 * Holds the UI action whose format is applied when this runs.
	 */
	QuicksheetsFormatRunnable(QuicksheetsFormatUiAction action) {
		this.action = action;
	}
	
	@Override
	public void run() {
		
		action.applyFormat();
	}
}
