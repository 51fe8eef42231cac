package com.qo.android.quicksheet;

import android.view.View;

/**
 * The listener for any text changed view.
 */
public final class TextChangeListener implements FormulaBarListener {
	/**
	 * Holds the last text passed to updateText.
	 */
	private String text;

	private FormulaBarPresenter presenter = null;

	public TextChangeListener(FormulaBarPresenter presenter) {
		this.presenter = presenter;

	}

	@Override
	public void onCommit(View v) {
		presenter.onCommit(v);
	}

	/*
	 * Pushes the text to the presenter when it differs from the formula text.
	 */
	public void updateText(CharSequence s) {
		text = s.toString();
		String formulaText = presenter.getFormulaText();
		// Pushes text only when it differs, so a change already shown is not written back to the
		// presenter.
		final boolean needSync = !text.equals(formulaText);
		if (needSync) {
			presenter.setDisplayText((CharSequence) text);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The presenter is notified first, then the text is compared with the formula text.
		presenter.onTextChanged(s, start, before, count);
		updateText(s);

	}

	@Override
	public void onCancel() {
		presenter.onCancel();

	}


}
