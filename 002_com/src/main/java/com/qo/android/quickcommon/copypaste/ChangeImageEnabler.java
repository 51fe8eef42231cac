/*
 * Refreshes the Change Image item's enabled flag from the owner's current object actions.
 */
package com.qo.android.quickcommon.copypaste;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;

/**
 * {@link ActionStateUpdater} implementation for the "Change Image" button.
 *
 */
final class ChangeImageEnabler implements ActionStateUpdater<ActionItem> {
  private CopyPasteMenu owner;

  ChangeImageEnabler(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void update(ActionItem actionItem) {
    // objectActions is non-null here, because buildMenu creates this enabler only when it is set.
    actionItem.setEnabled(owner.objectActions.canChangeImage());
  }
}
