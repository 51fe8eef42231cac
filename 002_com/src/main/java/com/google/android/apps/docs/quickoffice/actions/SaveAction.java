/*
 * Save menu item whose command comes from the subclass through getCommand. This class decides the
 * item's visibility and enabled state on each update.
 */
package com.google.android.apps.docs.quickoffice.actions;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;

import unnamed.Action;
import unnamed.ActionItem;
import unnamed.ActionStateUpdater;
import unnamed.DeviceUtils;
import unnamed.bgF;

public abstract class SaveAction implements Action, ActionStateUpdater<ActionItem> {

  private final OfficeEditorActivity activity;

  public SaveAction(OfficeEditorActivity activity) {
    this.activity = bgF.a(activity);
  }

  public ActionItem createMenuItem() {
    return new ActionItem(R.string.Save, R.drawable.android_save, getCommand(), this, "Save");
  }

  public abstract Action getCommand();

  /**
   * The item is visible only when isSaveAllowed returns true; the enabled state is still
   * computed.
   */
  @Override
  public void update(ActionItem item) {
    boolean visible = DeviceUtils.isSaveAllowed();
    item.setVisible(visible);
    boolean enabled = false;
    // The item is enabled only when save is allowed, the activity can write, a document is open,
    // it has unsaved changes and no save is running. For example, a modified document that is
    // mid-save stays disabled.
    if (visible && activity.canWrite()) {
      enabled = activity.document != null && activity.isModified() &&
          !activity.isSaveInProgress();
    }
    item.setEnabled(enabled);
  }

}
