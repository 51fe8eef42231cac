/*
 * Menu action that opens OCMShareActivity for the current document and tells it the document's
 * format class. With no document open, it only shows a short toast.
 */
package com.google.android.apps.docs.quickoffice.actions;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.apps.docs.quickoffice.ocm.OCMShareActivity;
import com.google.android.apps.docs.quickoffice.ocm.PdfShareHelper;
import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;

import unnamed.Action;
import unnamed.ActionItem;
import unnamed.ActionStateUpdater;
import unnamed.bgF;

/**
 * LormeLio sharing action.
 */
public final class OcmShareAction implements Action, ActionStateUpdater<ActionItem> {
  private final OfficeEditorActivity activity;

  public OcmShareAction(OfficeEditorActivity activity) {
    this.activity = bgF.a(activity);
  }

  public ActionItem createMenuItem() {
    return new ActionItem(R.string.share, R.drawable.ic_ocm_share, this, this, "Share");
  }

  @Override
  public void perform() {
    if (activity.document != null) {
      // Show sharing screen
      Intent intent =
          new Intent(activity, OCMShareActivity.class);
      // The extra carries the int from classifyMimeType, the same classification used for the
      // compatibility subtitle.
      intent.putExtra("Extra document type",
          PdfShareHelper.classifyMimeType(activity.document.getMimeType()));
      // Request code 3 is how the activity matches the share screen's result when it returns.
      activity.startActivityForResult(intent, 3);
    } else {
      Toast.makeText(activity, R.string.file_was_not_sent, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void update(ActionItem item) {
    // The item is always visible; the missing-document case is handled in perform rather than by
    // hiding the item.
    item.setVisible(true);
  }
}
