/*
 * Refreshes the Follow Link item's enabled flag from the owner's link actions on each update.
 */
package com.qo.android.quickcommon.copypaste;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;

/**
 * {@link ActionStateUpdater} implementation for the {@code FollowLink} button.
 *
 */
final class FollowLinkEnabler implements ActionStateUpdater<ActionItem> {
  private CopyPasteMenu owner;

  FollowLinkEnabler(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void update(ActionItem actionItem) {
    // linkActions is non-null here, because buildMenu adds this item only when it is set and
    // canFollowLink held.
    actionItem.setEnabled(owner.linkActions.canFollowLink());
  }
}
