/*
 * Share menu entry shown as a custom view. Its view comes from OcmShareActionViewFactory and its
 * expanded state from ShareMenuUpdater, and both read this action's fields.
 */
package com.google.android.apps.docs.quickoffice.actions;

import com.qo.android.R;
import com.qo.android.quickcommon.OfficeEditorActivity;

import unnamed.ActionContext;
import unnamed.BaseUiAction;
import unnamed.CustomViewItem;
import unnamed.ActionLabel;
import unnamed.bgF;

/**
 * LormeLio sharing action.
 * Shows a different menu entry based on document type.
 */
public final class ShareMenuAction extends BaseUiAction {

  final OfficeEditorActivity activity;
  /**
   * This is package-private so ShareMenuUpdater can read and clear it; while it is false, no
   * expansion is requested.
   */
  boolean pendingShare = false;

  public ShareMenuAction(ActionContext context, OfficeEditorActivity activity) {
    super(context);
    this.activity = bgF.a(activity);
  }

  public CustomViewItem createMenuItem() {
    return new CustomViewItem(
        new ActionLabel(R.string.share, R.drawable.ic_ocm_share),
        new OcmShareActionViewFactory(this),
        new ShareMenuUpdater(this),
        null, "Share");
  }
}
