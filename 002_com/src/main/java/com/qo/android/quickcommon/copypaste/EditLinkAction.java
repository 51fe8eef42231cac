package com.qo.android.quickcommon.copypaste;

import unnamed.Action;

/**
 * {@link Action} implementation for the {@code EditLink} button.
 *
 */
final class EditLinkAction implements Action {
  private CopyPasteMenu owner;

  EditLinkAction(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void perform() {
    // Assumes linkActions is non-null; the entry is only added when it is.
    owner.linkActions.editLink();
  }
}
