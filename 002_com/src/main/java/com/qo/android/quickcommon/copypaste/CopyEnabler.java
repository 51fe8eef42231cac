/*
 * Refreshes the Copy item's enabled flag from the owner's text actions on each update.
 */
package com.qo.android.quickcommon.copypaste;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;

/**
 * {@link ActionStateUpdater} implementation for the Copy button.
 *
 */
final class CopyEnabler implements ActionStateUpdater<ActionItem> {
  private CopyPasteMenu owner;

  CopyEnabler(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void update(ActionItem actionItem) {
    // textActions is non-null here, because buildMenu adds this item only when it is set.
    actionItem.setEnabled(owner.textActions.canCopy());
  }
}
