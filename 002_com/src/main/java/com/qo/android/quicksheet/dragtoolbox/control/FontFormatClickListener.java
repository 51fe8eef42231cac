/*
 * Click handler for the font format tab. It returns early when the tab view has no listener;
 * otherwise it reads the listener and the bold button's checked state.
 */
package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

/**
 * OnClickListener for font format tab.
 */
final class FontFormatClickListener implements View.OnClickListener {

	private QSFontFormatTabView tabView;

	FontFormatClickListener(QSFontFormatTabView tabView) {
		super();
		this.tabView = tabView;
	}

	@Override
	public void onClick(View view) {
		if (tabView.listener == null) {
			return;
		}
		FontFormatListener listener = tabView.listener;
		tabView.boldButton.isChecked();
	}
}
