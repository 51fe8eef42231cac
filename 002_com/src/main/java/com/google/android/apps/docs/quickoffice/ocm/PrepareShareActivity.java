/*
 * Shows a dialog that lists every activity able to handle an ACTION_SEND intent for the document
 * URI given in this activity's intent data. The share intent, the target list and the dialog are
 * cached in fields and built only while they are null. Picking an entry is handled by
 * ShareTargetClickListener, and dismissing the dialog finishes the activity through
 * ShareDismissListener.
 */
package com.google.android.apps.docs.quickoffice.ocm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.qo.android.R;
import com.qo.android.lormelio.MimeTypeResolver;
import com.qo.logger.Log2;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import unnamed.ShareTarget;
import unnamed.ShareTargetAdapter;

/**
 * Lets the user pick an app to share the document given in the intent data with.
 */
public class PrepareShareActivity extends Activity {

    private Intent shareIntent;
    /**
     * Package-visible so that ShareTargetClickListener can dismiss it before it launches the
     * chosen target.
     */
    AlertDialog dialog;
    private List<ShareTarget> targets;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (dialog == null) {
            if (shareIntent == null) {
                shareIntent = new Intent(Intent.ACTION_SEND);

                if (getIntent() != null && getIntent().getData() != null) {
                    try {
                        shareIntent.setData(getIntent().getData());
                        shareIntent.setType(MimeTypeResolver.getMimeType(
                                getIntent().getData(), "*/*", getContentResolver()));
                    } catch (FileNotFoundException e) {
                        // A mime lookup failure is only logged; the chooser is still built from
                        // the intent as it stands.
                        Log2.logException(e);
                    }
                }
            }

            if (targets == null) {
                PackageManager manager = getPackageManager();
                // With flags 0, matching activities are returned even if they lack the DEFAULT
                // category.
                final List<ResolveInfo> apps = manager.queryIntentActivities(shareIntent, 0);
                // Presized to the match count; no matches give an empty list and a dialog with no
                // entries.
                targets = new ArrayList<ShareTarget>(apps.size());
                for (ResolveInfo app : apps) {
                    final CharSequence label = app.loadLabel(manager);
                    final Drawable icon = app.loadIcon(manager);
                    targets.add(new ShareTarget(label, icon,
                            app.activityInfo.packageName,
                            app.activityInfo.name));
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.share);
            final ListView list = new ListView(this);
            final ShareTargetAdapter adapter = new ShareTargetAdapter(this, targets);
            // The listener gets the same adapter as the list, so a clicked position maps to the
            // same ShareTarget that is shown.
            list.setOnItemClickListener(new ShareTargetClickListener(this, adapter));
            list.setAdapter(adapter);
            builder.setView(list);
            dialog = builder.create();
        }

        dialog.show();
        // Attached after show, so any dismissal, including one caused by a pick, finishes the
        // activity.
        dialog.setOnDismissListener(new ShareDismissListener(this));
    }

}
