/*
 * Menu callback that deletes the selected table column and enables itself only while the owner's
 * table actions allow it.
 */
package com.qo.android.quickcommon.copypaste;

import unnamed.ActionCallback;

/**
 * {@link ActionCallback} implementation for the "Delete column" action.
 *
 */
final class DeleteColumnAction extends ActionCallback {
  private CopyPasteMenu owner;

  DeleteColumnAction(CopyPasteMenu owner, int aTitleStringId,
      int aIconId, String aLabel) {
    super(aTitleStringId, aIconId, aLabel);
    this.owner = owner;
  }

  @Override
  public void execute() {
    owner.tableActions.deleteColumn();
  }

  public void updateState() {
    // tableActions is non-null here, because buildMenu adds this entry only when it is set and
    // canDeleteColumn held.
    setEnabled(owner.tableActions.canDeleteColumn());
  }
}
