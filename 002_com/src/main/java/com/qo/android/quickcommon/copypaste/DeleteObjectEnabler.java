/*
 * Refreshes the Delete item's enabled flag from the owner's object actions on each update.
 */
package com.qo.android.quickcommon.copypaste;

import unnamed.ActionItem;
import unnamed.ActionStateUpdater;

/**
 * {@link ActionStateUpdater} implementation for the "Delete" button.
 *
 */
final class DeleteObjectEnabler implements ActionStateUpdater<ActionItem> {
  private CopyPasteMenu owner;

  DeleteObjectEnabler(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void update(ActionItem actionItem) {
    // objectActions is non-null here, because buildMenu adds this item only when it is set.
    actionItem.setEnabled(owner.objectActions.canDelete());
  }
}
