package com.qo.android.quickcommon.copypaste;

/**
 * The actions that the copy-paste menu can perform on objects.
 *
 */
public interface ObjectActions {
  /**
   * Returns a boolean flag indicating whether an image can be replaced, based on
   * current text selection.
   *
   * @return {@code true} if a text selection can be used to replace an image
   */
  boolean canChangeImage();

  /**
   * Returns a boolean flag indicating whether an object can be deleted, based on
   * currently selected object.
   *
   * @return {@code true} if object can be deleted.
   */
  boolean canDelete();
}
