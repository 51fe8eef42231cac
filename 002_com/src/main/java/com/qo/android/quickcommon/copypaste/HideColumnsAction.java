package com.qo.android.quickcommon.copypaste;

import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;
import com.qo.android.R;

import unnamed.ActionCallback;

/**
 * {@link ActionCallback} implementation for the "Hide columns" action.
 *
 */
final class HideColumnsAction extends ActionCallback {
  private CopyPasteMenu owner;

  HideColumnsAction(CopyPasteMenu owner, int aTitleStringId,
      int aIconId, String aLabel) {
    super(aTitleStringId, aIconId, aLabel);
    this.owner = owner;
  }

  @Override
  public void execute() {
    SwitchStatus columnStatus = owner.sheetVisibility.getColumnStatus();
    // This matches columnStatus != SwitchStatus.OFF: OFF unhides the columns and any other status
    // hides them.
    owner.sheetVisibility.setColumnsHidden(columnStatus == SwitchStatus.OFF ? false : true);
  }

  public void updateState() {
    SwitchStatus columnStatus = owner.sheetVisibility.getColumnStatus();
    // The entry is hidden for SwitchStatus.DISABLED, matching the check that leaves it out of buildMenu.
    setVisible(columnStatus != SwitchStatus.DISABLED);
    setTitle(columnStatus == SwitchStatus.OFF
        ? R.string.sheets_unhide_columns : R.string.sheets_hide_columns);
    setLabel(columnStatus == SwitchStatus.OFF ? "HideCols" : "UnhideCols");
  }
}
