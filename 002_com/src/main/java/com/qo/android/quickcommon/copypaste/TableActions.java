package com.qo.android.quickcommon.copypaste;

/**
 * The actions that the copy-paste menu can perform on a table.
 *
 */
public interface TableActions {
  /**
   * Returns a boolean flag indicating whether a row can be deleted, based on
   * current text selection.
   *
   * @return {@code true} if a text selection can be used to delete a row
   */
  boolean canDeleteRow();

  /**
   * Deletes a row, based on the current text selection
   */
  void deleteRow();

  /**
   * Returns a boolean flag indicating whether a column can be deleted, based on
   * current text selection.
   *
   * @return {@code true} if a text selection can be used to delete a column
   */
  boolean canDeleteColumn();

  /**
   * Deletes a column, based on the current text selection
   */
  void deleteColumn();
}
