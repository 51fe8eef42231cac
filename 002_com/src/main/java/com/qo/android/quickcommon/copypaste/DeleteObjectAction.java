package com.qo.android.quickcommon.copypaste;

import unnamed.Action;

/**
 * {@link Action} implementation for the {@code Delete} button.
 *
 */
final class DeleteObjectAction implements Action {
  private CopyPasteMenu owner;

  DeleteObjectAction(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void perform() {
    // Only reads the actions; no operation is performed.
    ObjectActions objectActions = owner.objectActions;
  }
}
