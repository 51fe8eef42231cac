/*
 * Refreshes the Cut item's enabled flag from the owner's text actions on each update.
 */
package com.qo.android.quickcommon.copypaste;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;

/**
 * {@link ActionStateUpdater} implementation for the Cut button.
 *
 */
final class CutEnabler implements ActionStateUpdater<ActionItem> {
  private CopyPasteMenu owner;

  CutEnabler(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void update(ActionItem actionItem) {
    // textActions is non-null here, because buildMenu adds this item only when it is set.
    actionItem.setEnabled(owner.textActions.canCut());
  }
}
