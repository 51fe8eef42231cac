package com.qo.android.quickcommon.copypaste;

/**
 * The actions that the copy-paste menu can perform on the text.
 *
 */
public interface TextActions {
  /** Cuts the current selection to memory. */
  void cut();

  /**
   * Returns {@code true} if the current selection in the document can be cut to
   * memory.
   *
   * @return {@code true} if a text selection can be cut from the document
   */
  boolean canCut();

  /** Copies the current text selection to the memory. */
  void copy();

  /**
   * @return {@code true} if the current selection in the document can be copied
   *         to memory
   */
  boolean canCopy();

  /** Pastes the current text selection. */
  void paste();

  /** @return {@code true} if a text selection can be pasted into the document */
  boolean canPaste();

}
