/*
 * Turns the owner's one-shot pendingShare flag into an expansion of the share item. The flag is
 * then cleared, so later updates leave the item as it is.
 */
package com.google.android.apps.docs.quickoffice.actions;

import unnamed.ActionStateUpdater;
import unnamed.CustomViewItem;

final class ShareMenuUpdater implements ActionStateUpdater<CustomViewItem> {

  private ShareMenuAction owner;

  ShareMenuUpdater(ShareMenuAction owner) {
    this.owner = owner;
  }

  @Override
  public void update(CustomViewItem item) {
    if (owner.pendingShare) {
      item.setExpanded(owner.pendingShare);
      owner.pendingShare = false;
    }
  }
}
