/*
 * Opens a details view for the editor's current document and picks one of three routes from the
 * document's uri. Non-file uris whose authority begins with the editors package launch a detail
 * activity by class name. Other non-file uris ask the content provider's detailsPreview call for
 * an intent to start. File uris get a local overlay fragment added to the activity's container.
 */
package com.google.android.apps.docs.quickoffice.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.google.android.apps.docs.quickoffice.DocumentInfoOverlayFragment;
import com.qo.android.R;
import com.qo.android.filesystem.FileUtils;
import com.qo.android.quickcommon.KeyboardManager;
import com.qo.android.quickcommon.OfficeEditorActivity;

import unnamed.ActionCallback;
import unnamed.InsertRowIcons;
import unnamed.bgF;

/**
 * Shows details of the current document.
 */
public final class DocumentInfoAction extends ActionCallback {

  private final OfficeEditorActivity activity;

  public DocumentInfoAction(OfficeEditorActivity activity) {
    super(InsertRowIcons.documentInfoIcon(),
        "DocumentInfo");
    this.activity = bgF.a(activity);
  }

  @Override
  public void execute() {
    FragmentActivity fragmentActivity = activity;
    Uri uri = activity.document.getUri();
    int containerId =
        R.id.document_info_overlay_fragment_container;

    KeyboardManager keyboardManager = KeyboardManager.getInstance();
    // This runs before the branch, so the keyboard is already hidden whichever route is taken.
    keyboardManager.hideKeyboard(fragmentActivity.getWindow().getDecorView());

    if (!FileUtils.isFileUri(uri)) {
      // External uris whose authority starts with the editors package open the detail activity by
      // class name, marked as coming from an external app.
      if (uri.getAuthority().startsWith("com.google.android.apps.docs.editors")) {
        bgF.a(fragmentActivity);
        bgF.a(uri);

        Intent intent = new Intent();
        intent.setClassName(fragmentActivity,
            "com.google.android.apps.docs.app.detailpanel.DetailActivityDelegate");
        intent.putExtra("requestCameFromExternalApp", true);
        intent.setData(uri);
        fragmentActivity.startActivity(intent);
      } else {
        // Load some external preview/info page.
        try {
          Bundle extras = new Bundle();
          extras.putParcelable(Intent.EXTRA_STREAM, uri);
          extras.putBoolean("openEnabled", false);

          // The provider is asked by method name, and its bundle must carry the intent to launch
          // under EXTRA_INTENT. A null bundle or a failed launch ends in the catch below, where it
          // is only logged.
          Bundle result = fragmentActivity.getContentResolver().call(uri, "detailsPreview",
              null, extras);
          Intent intent = result.getParcelable(Intent.EXTRA_INTENT);
          // Request code 3377 is how the result is matched when it comes back to the activity.
          fragmentActivity.startActivityForResult(intent, 3377);
        } catch (Throwable t) { // Wide catch.
          Log.e("DocumentInfoHelper", "Failed to open panel with call() semantics", t);
        }
      }
    } else { // Do local details.
      bgF.b(containerId >= 0);
      DocumentInfoOverlayFragment fragment =
          DocumentInfoOverlayFragment.newInstance(uri, true);
      // The tag lets other code find this fragment through the support fragment manager's
      // findFragmentByTag.
      fragmentActivity.getSupportFragmentManager()
          .beginTransaction()
          .add(containerId, fragment, "tagDocumentInfoOverlayFragment")
          .commit();
    }
  }
}
