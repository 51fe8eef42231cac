/*
 * Handles a pick in the share list. It dismisses the dialog and builds the chosen app's component
 * from the adapter entry at the clicked position. It then starts ShareActivity's intent for the
 * document in PrepareShareActivity's data, reports RESULT_OK and finishes.
 */
package com.google.android.apps.docs.quickoffice.ocm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.android.apps.docs.quickoffice.ShareActivity;

import unnamed.ShareTargetAdapter;

final class ShareTargetClickListener implements AdapterView.OnItemClickListener {
  private ShareTargetAdapter adapter;
  private PrepareShareActivity activity;

  ShareTargetClickListener(PrepareShareActivity activity, ShareTargetAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing also runs ShareDismissListener, which finishes the activity.
        activity.dialog.dismiss();
        final ComponentName name = new ComponentName(
                adapter.getTarget(position).packageName,
                adapter.getTarget(position).className);

        final Intent target = ShareActivity.createIntent(
                activity, activity.getIntent().getData(), name);
        activity.startActivity(target);
        // The caller's onActivityResult gets RESULT_OK with no data.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
