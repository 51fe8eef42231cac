package com.qo.android.quicksheet.drawing.ui;

/**
 * Listener notified when the editor is shown.
 */
public interface ShowListener {

	/**
	 * Called from show() after the editor becomes visible, in registration order.
	 */
	void onShow() ;

}
