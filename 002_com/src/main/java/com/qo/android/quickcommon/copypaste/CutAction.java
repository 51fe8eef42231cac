package com.qo.android.quickcommon.copypaste;

import unnamed.Action;

/**
 * {@link Action} implementation for the {@code Cut} button.
 *
 */
final class CutAction implements Action {
  private CopyPasteMenu owner;

  CutAction(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void perform() {
    // Assumes textActions is non-null; the menu only adds this entry when it is.
    owner.textActions.cut();
  }
}
