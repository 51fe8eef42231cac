/*
 * Runnable posted by QuicksheetHandler.resetProgress. It refreshes the menu, notifies the
 * recalculation listener, and then shows a long toast when the check on the new g instance returns
 * true.
 */
package com.qo.android.quicksheet;

import android.widget.Toast;

import com.qo.android.R;

final class RecalcFinisher implements Runnable {
        private QuicksheetHandler handler;
        
        RecalcFinisher(QuicksheetHandler qsh) {
            handler = qsh;
        }
        
        @Override
		public void run() {
            handler.quicksheet.refreshMenu();
            Quicksheet.notifyRecalcListener(handler.quicksheet);
        	
            if (((org.apache.poi.ssf.utils.c) new org.apache.poi.ssf.utils.g()).a()) {
                Toast.makeText(handler.quicksheet, R.string.recalculation_OOM, 1).show();
            }
        }
    }
