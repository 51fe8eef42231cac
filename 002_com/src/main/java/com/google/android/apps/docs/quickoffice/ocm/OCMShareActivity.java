/*
 * Hosts OCMShareActionView as a full-screen activity that is locked to portrait on phones. The
 * document type index comes from the "Extra document type" intent extra and is 0 when the extra is
 * absent. The action bar's up button cancels by setting RESULT_CANCELED and finishing.
 */
package com.google.android.apps.docs.quickoffice.ocm;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import unnamed.DeviceUtils;

public class OCMShareActivity extends Activity  {
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private OCMShareActionView shareView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        super.onCreate(savedInstanceState);
        if (!DeviceUtils.isTablet(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // With no intent, no content view is set and the activity stays empty.
        if (getIntent() == null) {
            return;
        }
        shareView = new OCMShareActionView(this, getIntent().getIntExtra("Extra document type", 0));
        
        setContentView(shareView);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
        }

        // Still delegates, so the framework handles the item as well.
        return super.onMenuItemSelected(featureId, item);
    }

}
