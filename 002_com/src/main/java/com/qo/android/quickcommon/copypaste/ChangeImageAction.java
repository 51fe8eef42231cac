package com.qo.android.quickcommon.copypaste;

import unnamed.Action;

/**
 * {@link Action} implementation for the {@code Change Image} button.
 *
 */
final class ChangeImageAction implements Action {
  private CopyPasteMenu owner;

  ChangeImageAction(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void perform() {
    // Only reads the actions; no operation is performed.
    ObjectActions objectActions = owner.objectActions;
  }
}
