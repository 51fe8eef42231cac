/*
 * Menu callback that deletes the selected table row and enables itself only while the owner's
 * table actions allow it.
 */
package com.qo.android.quickcommon.copypaste;

import unnamed.ActionCallback;

/**
 * {@link ActionCallback} implementation for the "Delete row" action.
 *
 */
final class DeleteRowAction extends ActionCallback {
  private CopyPasteMenu owner;

  DeleteRowAction(CopyPasteMenu owner, int aTitleStringId,
      int aIconId, String aLabel) {
    super(aTitleStringId, aIconId, aLabel);
    this.owner = owner;
  }

  @Override
  public void execute() {
    owner.tableActions.deleteRow();
  }

  public void updateState() {
    // tableActions is non-null here, because buildMenu adds this entry only when it is set and
    // canDeleteRow held.
    setEnabled(owner.tableActions.canDeleteRow());
  }
}
