package com.qo.android.quickcommon.copypaste;

import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;
import com.qo.android.R;

import unnamed.ActionCallback;

/**
 * {@link ActionCallback} implementation for the "Hide rows" action.
 *
 */
final class HideRowsAction extends ActionCallback {
  private CopyPasteMenu owner;

  HideRowsAction(CopyPasteMenu owner, int aTitleStringId,
      int aIconId, String aLabel) {
    super(aTitleStringId, aIconId, aLabel);
    this.owner = owner;
  }

  @Override
  public void execute() {
    SwitchStatus rowStatus = owner.sheetVisibility.getRowStatus();
    // A status of SwitchStatus.OFF unhides the rows; any other status hides them, so the action
    // toggles.
    owner.sheetVisibility.setRowsHidden(rowStatus != SwitchStatus.OFF);
  }

  public void updateState() {
    SwitchStatus rowStatus = owner.sheetVisibility.getRowStatus();
    // Title and label follow the same SwitchStatus.OFF test as execute, keeping the text in step
    // with the toggle.
    setTitle(rowStatus == SwitchStatus.OFF
        ? R.string.sheets_unhide_rows : R.string.sheets_hide_rows);
    setLabel(rowStatus == SwitchStatus.OFF ? "HideRows" : "UnhideRows");
  }
}
