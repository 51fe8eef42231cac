/*
 * Runnable that hides the superscript and subscript buttons of a font format tab view when it is
 * run.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

/**
 * Runnable used for hiding subscript and superscript buttons.
 */
final class FontFormatTabHider implements Runnable {
	private QSFontFormatTabView tabView;

	FontFormatTabHider(QSFontFormatTabView tabView) {
		super();
		this.tabView = tabView;
	}

	@Override
	public void run() {
		// GONE, unlike INVISIBLE, also removes both buttons from the layout, so they take up no
		// space.
		tabView.superscriptButton.setVisibility(View.GONE);
		tabView.subscriptButton.setVisibility(View.GONE);
	}
}
