package com.qo.android.quicksheet.dragtoolbox.control;

import android.widget.TextView;

import com.qo.android.R;

/**
 * Runnable used to set text for tool's button.
 */
final class CellFillColorTextSetter implements Runnable {
	private TextView textView;

	CellFillColorTextSetter(TextView textView) {
		super();
		this.textView = textView;
	}

	@Override
	public void run() {
		// Runs where it is posted, so the label change happens on the thread that owns the view.
		textView.setText(R.string.cell_fill_color);
	}
}
