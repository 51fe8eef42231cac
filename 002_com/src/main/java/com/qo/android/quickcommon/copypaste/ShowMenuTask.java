/*
 * Runs on the anchor view's message queue to show, move or dismiss the copy-paste pop-up according
 * to the owner's enabled flag. It moves the anchor to the selection bounds and rebuilds the menu
 * when those bounds differ or no pop-up exists.
 */
package com.qo.android.quickcommon.copypaste;

import android.graphics.Rect;

import com.qo.android.R;

import unnamed.AccessibilityAnnouncer;

/**
 * Task to show or hide the copypaste menu.
 *
 */
final class ShowMenuTask implements Runnable {
  private CopyPasteMenu owner;

  ShowMenuTask(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    CopyPasteMenu menu = owner;
    // Cleared first, so a scheduleShow call made during this run posts a fresh task.
    menu.setShowScheduled(false);
    if (menu.isEnabled()) {
      Rect bounds = menu.selection.getBounds();

      boolean boundsChanged =
          bounds.left != menu.anchor.getLeft()
              || bounds.right != menu.anchor.getRight()
              || bounds.top != menu.anchor.getTop()
              || bounds.bottom != menu.anchor.getBottom();
      if (boundsChanged) {
        menu.anchor.setLeft(bounds.left);
        menu.anchor.setTop(bounds.top);
        menu.anchor.setRight(bounds.right);
        menu.anchor.setBottom(bounds.bottom);

        // Dismiss the old pop-up; a new one is created below.
        if (menu.popup != null) {
          menu.popup.dismiss();
        }
      }

      if (menu.popup == null || boundsChanged) {
        menu.menu = menu.buildMenu();
        menu.popup = menu.popupFactory.showPopup(menu.menu, menu.anchor, null, null);

        // Announces paste-only menus, for example when nothing can be cut or copied but paste is
        // possible.
        if (menu.textActions != null && !menu.textActions.canCopy() && !menu.textActions.canCut()
            && menu.textActions.canPaste()) {
          AccessibilityAnnouncer.announce(menu.anchor,
              (CharSequence) menu.anchor.getContext().getResources().getString(R.string.showing_paste));
        }
      }
    } else if (menu.popup != null) {
      menu.popup.dismiss();
      // Reset to null so the next enabled run builds a new pop-up.
      menu.popup = null;
    }
  }
}
