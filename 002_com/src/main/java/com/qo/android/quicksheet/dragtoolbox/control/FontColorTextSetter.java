package com.qo.android.quicksheet.dragtoolbox.control;

import android.widget.TextView;

import com.qo.android.R;

/**
 * Runnable used to set text for tool's button.
 */
final class FontColorTextSetter implements Runnable {
	private TextView textView;

	FontColorTextSetter(TextView textView) {
		super();
		this.textView = textView;
	}

	@Override
	public void run() {
		// Runs where it is posted, so the text change happens on the thread that owns the view.
		textView.setText(R.string.font_color_short);
	}
}
