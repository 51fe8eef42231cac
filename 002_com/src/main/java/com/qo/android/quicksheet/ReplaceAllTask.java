/*
 * Background task that walks every sheet, row and column of the manager's workbook. It calls
 * b(targetText, replacementText) on each present cell whose e() value is 2, 4 or 5, and then
 * notifies its listeners. onPostExecute afterwards refreshes the menu.
 */
package com.qo.android.quicksheet;

import com.qo.android.AsyncTask;

import java.util.ArrayList;

public final class ReplaceAllTask extends AsyncTask<Void, Void, Void> {
	
	private final String findText;
	private final org.apache.poi.ssf.o sheet;
	/**
	 * Filled only through addListener, so it never holds null.
	 */
	private final ArrayList<CompletionListener> listeners = new ArrayList<CompletionListener>();

	private Quicksheet quicksheet;
	public ReplaceAllTask(Quicksheet q, org.apache.poi.ssf.o sheet, String findText, CompletionListener cl) {
		this.quicksheet = q;
		this.sheet = sheet;
		this.findText = findText;
		this.addListener(cl);
	}

	@Override
	protected Void doInBackground() {
		// replacementText is the name of the given sheet, found through the index its workbook
		// reports for that sheet.
		String replacementText = sheet.getWorkbook().getSheetName(sheet.getWorkbook().a(sheet));
		String targetText = findText;
		// With no manager or no workbook, no cell is touched, but the listeners below are still
		// notified.
		if (quicksheet.workbookManager != null) {
			org.apache.poi.ssf.p workbook = quicksheet.workbookManager.getWorkbook();
			if (workbook != null) {
				int sheets = workbook.getNumberOfSheets();
				for (int i = 0; i < sheets; i++) {
					org.apache.poi.ssf.o s = workbook.a(i);
					if (s != null) {
						// Rows and columns run inclusively between their bounds; a row or cell
						// that comes back null is skipped.
						int firstRow = s.g_();
						int lastRow = s.b();
						for (int y = firstRow; y <= lastRow; y++) {
							org.apache.poi.ssf.m r = s.b(y);
							if (r != null) {
								int firstCol = r.getFirstColumn();
								int lastCol = r.getLastColumn();
								for (int x = firstCol; x <= lastCol; x++) {
									org.apache.poi.ssf.b c = r.b(x);
									if (c != null) {
										if (c.e() == 2 ||
												c.e() == 5
												|| c.e() == 4
												) {
											c.b(targetText, replacementText);
											
										}
									}
								}
							}
						}
					}
				}
			}
		}
		//call listeners
		for (CompletionListener cl : listeners) {
			cl.onTaskFinished();
		}
		return null;
	}
	
	/**
	 * A null listener is ignored; adding the same listener twice means it is notified twice.
	 */
	public void addListener(CompletionListener cl) {
		if (cl != null) {
			this.listeners.add(cl);
		}
	}

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        quicksheet.refreshMenu();
    }

}
