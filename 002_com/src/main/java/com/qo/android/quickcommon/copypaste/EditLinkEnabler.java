/*
 * Refreshes the Edit Link item's enabled flag from the owner's link actions on each update.
 */
package com.qo.android.quickcommon.copypaste;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;

/**
 * {@link ActionStateUpdater} implementation for the {@code EditLink} button.
 *
 */
final class EditLinkEnabler implements ActionStateUpdater<ActionItem> {
  private CopyPasteMenu owner;

  EditLinkEnabler(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void update(ActionItem actionItem) {
    // linkActions is non-null here, because buildMenu adds this item only when it is set.
    actionItem.setEnabled(owner.linkActions.canEditLink());
  }
}
