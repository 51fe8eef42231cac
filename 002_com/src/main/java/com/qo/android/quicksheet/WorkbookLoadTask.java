package com.qo.android.quicksheet;

import com.qo.android.AsyncTask;

/**
 * Reloads the owner's workbook in the background and reports completion to its state listener.
 */
public final class WorkbookLoadTask extends AsyncTask<Void, Void, Void> {

	private SheetManager owner;

	public WorkbookLoadTask(SheetManager owner) {
		this.owner = owner;
	}

	@Override
	protected Void doInBackground()
    {
        try
        {
            // ready is false while the reload runs and is set back to true in finally, even
            // after an error.
            owner.ready = false;
            owner.reloadFormulas();
            owner.commitUndo();
            owner.stateListener.onLoadComplete();
        }
        catch (final OutOfMemoryError err)
        {
            // Only OutOfMemoryError is caught; other errors still run finally, then propagate.
            SheetChangeDispatcherHolder.dispatcher.notifyLowMemory();
        }
        finally
        {
            owner.ready = true;
        }

		return null;
	}
}
