package com.qo.android.quicksheet.dragtoolbox.control;

import android.view.View;

/**
 * Runnable used to hide a tool.
 */
final class ViewHider implements Runnable {
	private View view;

	ViewHider(View view) {
		super();
		this.view = view;
	}

	@Override
	public void run() {
		// GONE, not INVISIBLE, so the tool also gives up its layout space.
		view.setVisibility(View.GONE);
	}
}
