package com.qo.android.quickcommon.copypaste;

import unnamed.Action;

/**
 * {@link Action} implementation for the {@code Copy} button.
 *
 */
final class CopyAction implements Action {
  private CopyPasteMenu owner;

  CopyAction(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void perform() {
    // Assumes textActions is non-null; the entry is only added when it is.
    owner.textActions.copy();
  }
}
