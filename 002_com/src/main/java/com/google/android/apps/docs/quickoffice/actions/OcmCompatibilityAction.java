/*
 * Menu action for the compatibility-mode entry. createMenuItem builds the item with a subtitle
 * naming the document's format, perform opens the activity's compatibility dialog, and update
 * keeps the item visible.
 */
package com.google.android.apps.docs.quickoffice.actions;

import com.google.android.apps.docs.quickoffice.ocm.PdfShareHelper;
import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;

import unnamed.Action;
import unnamed.ActionItem;
import unnamed.ActionStateUpdater;
import unnamed.bgF;

/**
 * LormeLio action that shows a helper dialog for the Office compatibility mode.
 */
public final class OcmCompatibilityAction implements Action, ActionStateUpdater<ActionItem> {
  private final OfficeEditorActivity activity;
  /**
   * This array is indexed by PdfShareHelper.classifyMimeType, so that result must lie in 0 to 2 or
   * the subtitle lookup throws ArrayIndexOutOfBoundsException.
   */
  private static final int[] formatTitles = new int[] { R.string.file_in_word_format,
      R.string.file_in_excel_format, R.string.file_in_powerpoint_format };

  public OcmCompatibilityAction(OfficeEditorActivity activity) {
    this.activity = bgF.a(activity);
  }

  public ActionItem createMenuItem() {
    ActionItem item = new ActionItem(R.string.ocm_menu_title, 0, this, this,
        "Office Compatibility Mode");
    item.setSubtitle(formatTitles[PdfShareHelper.classifyMimeType(activity.document.getMimeType())]);
    item.setIcon(R.drawable.share_ic_help);
    item.setPriority(5);

    return item;
  }

  @Override
  public void perform() {
    activity.showOcmDialog(5);
  }

  @Override
  public void update(ActionItem item) {
    item.setVisible(true);
  }
}
