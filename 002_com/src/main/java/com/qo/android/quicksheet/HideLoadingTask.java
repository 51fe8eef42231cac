/*
 * Sets the quicksheet's loadingHidden flag and makes its loading view INVISIBLE, which, unlike
 * GONE, keeps its layout space.
 */
package com.qo.android.quicksheet;

import android.view.View;

final class HideLoadingTask implements Runnable
{
    private Quicksheet quicksheet;
    
    HideLoadingTask (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }
    
    @Override
    public void run()
    {
        quicksheet.loadingHidden = true;
        quicksheet.loadingView.setVisibility(View.INVISIBLE);
    }

}
