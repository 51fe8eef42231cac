/*
 * Menu action labelled as making a copy. Each execute builds a new Save As dialog for the format
 * fixed at construction and shows it through the activity's support fragment manager.
 */
package com.google.android.apps.docs.quickoffice.actions;

import com.google.android.apps.docs.quickoffice.SaveAsDialogFragment;
import com.qo.android.quickcommon.OfficeEditorActivity;

import unnamed.ActionCallback;
import unnamed.ActionLabel;
import unnamed.bgF;

/**
 * UI action that shows the Save As dialog for the given format.
 */
public abstract class MakeCopyAction extends ActionCallback {
  private final OfficeEditorActivity activity;
  private final int saveFormat;

  public MakeCopyAction(OfficeEditorActivity activity, int format) {
    super(new ActionLabel(com.google.android.apps.docs.editors.menu.R.string.share_make_a_copy,
        com.google.android.apps.docs.editors.menu.R.drawable.ic_menu_makecopy_24),
        "Make a copy");

    this.activity = bgF.a(activity);
    this.saveFormat = format;
  }

  @Override
  public void execute() {
    SaveAsDialogFragment dialog = SaveAsDialogFragment.newInstance(saveFormat);
    // A null tag is passed, so the dialog cannot later be found by tag.
    dialog.show(activity.getSupportFragmentManager(), null);
  }
}
