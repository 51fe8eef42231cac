/*
 * Adapts the generic format action to a sheet manager. The superclass receives a
 * TertiaryEnabledCondition plus the font, cell, border and number-format helpers. The instance
 * registers itself as a selection listener, so each selected range schedules a
 * QuicksheetsFormatRunnable on the activity's UI thread.
 */
package com.qo.android.quicksheet.actions;

import android.app.Activity;

import com.qo.android.quicksheet.SelectionListener2;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.StateFlags;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsBorderPaletteListener;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsCellStateHelper;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsFontStateHelper;
import com.qo.android.quicksheet.actions.helpers.QuicksheetsNumberFormatStateHelper;

import unnamed.ActionContext;
import unnamed.FormatUiAction;
import unnamed.bgF;

public class QuicksheetsFormatUiAction extends FormatUiAction implements SelectionListener2 {

	private Activity activity;

	/**
	 * bgF.a is applied to activity, sheetManager and stateFlags, and only its result for activity
	 * is stored. The trailing 0 is passed to the superclass unchanged.
	 */
	public QuicksheetsFormatUiAction(Activity activity, ActionContext context, SheetManager sheetManager, StateFlags stateFlags,
			QuicksheetsFontStateHelper fontHelper, QuicksheetsCellStateHelper cellHelper, QuicksheetsNumberFormatStateHelper numberFormatHelper,
			QuicksheetsBorderPaletteListener borderListener) {
		
		super(context, new TertiaryEnabledCondition(stateFlags), fontHelper, fontHelper, fontHelper, fontHelper, fontHelper, cellHelper, cellHelper,
				cellHelper, borderListener, numberFormatHelper, numberFormatHelper, numberFormatHelper, numberFormatHelper, numberFormatHelper,
				numberFormatHelper, 0);

		this.activity = (Activity) bgF.a(activity);
		bgF.a(sheetManager);
		// Registration happens in the constructor, so the manager reaches this action from
		// construction on; the activity must already be set because onRangeSelected uses it.
		sheetManager.addSelectionListener(this);
		bgF.a(stateFlags);
	}

	@Override
	protected void updateState() {
		super.updateState();
		boolean enabled = this.enabled;
	}

	@Override
	public void onRangeSelected(org.apache.poi.ss.util.b cellRangeAddress) {
		// runOnUiThread runs the refresh at once when called on the UI thread and posts it
		// otherwise.
		activity.runOnUiThread(new QuicksheetsFormatRunnable(this));
	}

	/**
	 * Switching sheets triggers no refresh here.
	 */
	@Override
	public void onIndexSelected(int sheetIndex) {
	}
}
