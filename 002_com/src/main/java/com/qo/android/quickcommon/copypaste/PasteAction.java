package com.qo.android.quickcommon.copypaste;

import unnamed.Action;

/**
 * {@link Action} implementation for the Paste button.
 *
 */
final class PasteAction implements Action {
  private CopyPasteMenu owner;

  PasteAction(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void perform() {
    // Assumes textActions is non-null; the entry is only added when it is.
    owner.textActions.paste();
  }
}
