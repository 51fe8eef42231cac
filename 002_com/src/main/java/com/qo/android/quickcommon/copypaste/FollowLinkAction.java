package com.qo.android.quickcommon.copypaste;

import unnamed.Action;

/**
 * {@link Action} implementation for the {@code FollowLink} button.
 *
 */
final class FollowLinkAction implements Action {
  private CopyPasteMenu owner;

  FollowLinkAction(CopyPasteMenu owner) {
    this.owner = owner;
  }

  @Override
  public void perform() {
    // Assumes linkActions is non-null; the entry is only added when it is.
    owner.linkActions.followLink();
  }
}
