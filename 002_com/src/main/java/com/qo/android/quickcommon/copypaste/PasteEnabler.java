/*
 * Refreshes the Paste item's enabled flag from the owner's text actions on each update.
 */
package com.qo.android.quickcommon.copypaste;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;

/**
 * {@link ActionStateUpdater} implementation for the Paste button.
 *
 */
final class PasteEnabler implements ActionStateUpdater<ActionItem> {
  private CopyPasteMenu owner;

  PasteEnabler(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void update(ActionItem actionItem) {
    // textActions is non-null here, because buildMenu adds this item only when it is set.
    actionItem.setEnabled(owner.textActions.canPaste());
  }
}
