package com.qo.android.quicksheet;

import android.os.Message;
import com.qo.logger.Log2;

/**
 * Async thread task for processing sheet updates and refresh operations.
 *
 */
final class SheetUpdateTask implements Runnable {

  private SheetCell sheet;
  private QuicksheetController view;

  SheetUpdateTask(QuicksheetController view, SheetCell sheet) {
    this.view = view;
    this.sheet = sheet;
  }

  @Override
  public void run() {
    // Holds the shared recalc monitor for the whole task, so finishing the edit and checking the
    // transaction state cannot interleave with another holder of that lock.
    synchronized (QuicksheetController.recalcMonitor) {
      try {
        sheet.finishEditing();
      } catch (Throwable th) {
        Log2.warn(th.getLocalizedMessage());
      }
      // Once the update is done and no later recalculation was started, message 56 goes to the
      // Quicksheet handler.
      if (Thread.currentThread() == QuicksheetController.recalcThread) {
        Message msg = new Message();
        msg.what = 56;
        // Message 56 is posted only when the attached view is a Quicksheet; otherwise it is
        // silently dropped.
        if (view.quicksheet != null && view.quicksheet instanceof Quicksheet) {
          view.quicksheet.getHandler().sendMessage(msg);
        }
      }
    }
  }
}
