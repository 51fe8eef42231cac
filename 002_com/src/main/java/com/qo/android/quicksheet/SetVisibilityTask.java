package com.qo.android.quicksheet;

final class SetVisibilityTask implements Runnable
{
    private Quicksheet quicksheet;
    private int visibility;
    
    SetVisibilityTask (Quicksheet quicksheet, int visibility)
    {
        this.quicksheet = quicksheet;
        this.visibility = visibility;
    }
    
    @Override
    public void run()
    {
        // Header and footer may be absent, but bottomBar is always set.
        if (quicksheet.headerView != null)
        {
            quicksheet.headerView.setVisibility(visibility);
        }
        if (quicksheet.footerView != null)
        {
            quicksheet.footerView.setVisibility(visibility);
        }
        quicksheet.sheetsBar.setVisibility(visibility);
    }

}
