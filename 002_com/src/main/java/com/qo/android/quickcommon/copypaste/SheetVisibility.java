package com.qo.android.quickcommon.copypaste;

import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;

/**
 * Results of visibility operations on the sheet, including rows and columns.
 *
 */
public interface SheetVisibility {

  /**
   * Returns the status of the Rows in the current active sheet. It is possible that the rows
   * are visible or hidden or almost one row is visible and one is hidden.
   *
   * {@link SwitchStatus} is sent back wether the rows are visible, hidden or no row is in the
   * current selection and the operation is disabled.
   *
   * @return {@link SwitchStatus}
   */
  SwitchStatus getRowStatus();

  /**
   * This method hide/unhide the selected rows based on the boolean flag {@code enabled}
   *
   * @param enabled - rows are hidden {@code true} or unhidden {@code false}
   */
  void setRowsHidden(boolean enabled);

  /**
   * Returns the status of the columns in the current active sheet. It is possible that the columns
   * are visible or hidden or almost one column is visible and one is hidden.
   *
   * {@link SwitchStatus} is sent back wether the columns are visible, hidden or no column is in the
   * current selection and the operation is disabled.
   *
   * @return {@link SwitchStatus}
   */
  SwitchStatus getColumnStatus();

  /**
   * This method hide/unhide the selected columns based on the boolean flag {@code enabled}
   *
   * @param enabled - columns are hidden {@code true} or unhidden {@code false}
   */
  void setColumnsHidden(boolean enabled);
}
