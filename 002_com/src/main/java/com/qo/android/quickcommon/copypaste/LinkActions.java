package com.qo.android.quickcommon.copypaste;

/**
 * The actions that the copy-paste menu can perform on a link.
 *
 */
public interface LinkActions {
  /** Follows a link that is under selection. */
  void followLink();

  /**
   * Returns {@code true} if link that is under current text selection
   * can be followed.
   *
   * @return {@code true} if link that is under current text selection
   * can be followed.
   */
  boolean canFollowLink();

  /** Edits the link under caret. */
  void editLink();

  /** @return{@code true} if link that is under current text selection can be
   * edited.
   */
  boolean canEditLink();

}
