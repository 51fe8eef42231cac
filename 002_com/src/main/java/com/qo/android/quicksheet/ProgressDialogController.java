/*
 * Keeps a two-value busy flag and shows a non-cancelable please-wait dialog from search start to
 * search end. Through onStateChanged, nonzero states mark busy only when editing is enabled, and
 * state 0 clears it. Selection changes are ignored.
 */
package com.qo.android.quicksheet;

import com.qo.android.R;

import com.qo.android.dialogs.ProgressDialog;
import com.qo.android.quicksheet.search.OnStateListener;
import com.qo.android.quicksheet.selection.fx.SelectionListener;

import unnamed.DeviceUtils;
import unnamed.Preconditions;

/**
 * Shows a modal wait dialog while a search runs and tracks a busy state.
 */
public final class ProgressDialogController implements SelectionListener, OnStateListener
{
	private int state = 0;
	private ProgressDialog progressDialog;

	private final Quicksheet quicksheet;

	public ProgressDialogController(final Quicksheet quicksheet)
	{
		this.quicksheet = (Quicksheet) Preconditions.checkNotNull(quicksheet);
	}

	public void markBusy()
	{
		state = 1;
	}

	public boolean isBusy()
	{
		return state == 1;
	}

	public void clearBusy()
	{
		state = 0;
	}

	@Override
	public void onSearchStart()
	{
		// A dialog left from an earlier search is dismissed before replacement, so only one is
		// held.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}

		progressDialog = new ProgressDialog(quicksheet, quicksheet.getString(R.string.please_wait), null, true, false);
		progressDialog.setCancelable(false);
		progressDialog.showAndStart();
	}

	@Override
	public void onSearchEnd()
	{
		// Precondition: onSearchStart has run, because progressDialog is assigned only there.
		progressDialog.dismiss();
	}

	@Override
	public void onSelectionChanged(final org.apache.poi.ss.util.b range)
	{
	}

	public void onStateChanged(final int state)
	{
		// Example: state 3 marks busy on an editing-enabled device and does nothing otherwise;
		// state 0 always clears.
		switch (state)
		{
			default:
				if (DeviceUtils.isEditingEnabled())
				{
					markBusy();
				}
			break;

			case 0:
				clearBusy();
			break;
		}
	}

}
