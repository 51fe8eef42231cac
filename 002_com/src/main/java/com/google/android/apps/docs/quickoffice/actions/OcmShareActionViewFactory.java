/*
 * Builds the custom share view for ShareMenuAction's menu item, reading the owner's activity and
 * document type each time a view is created.
 */
package com.google.android.apps.docs.quickoffice.actions;

import android.content.Context;

import com.google.android.apps.docs.quickoffice.ocm.OCMShareActionView;
import com.google.android.apps.docs.quickoffice.ocm.PdfShareHelper;

import unnamed.ShareActionListener;
import unnamed.ActionViewFactory;
import unnamed.ActionViewWrapper;

final class OcmShareActionViewFactory implements ActionViewFactory {

  private ShareMenuAction owner;

  OcmShareActionViewFactory(ShareMenuAction owner) {
    this.owner = owner;
  }

  /**
   * A document must be open when this runs, since its mime type is read to classify the view.
   */
  public ActionViewWrapper createActionView(Context context, ShareActionListener callback) {
    return new ActionViewWrapper(
        new OCMShareActionView(owner.activity, 
            PdfShareHelper.classifyMimeType(owner.activity.document.getMimeType()), callback));
  }
}
