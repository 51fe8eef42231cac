/*
 * Applies one visibility value to the sheets bar, its container and the tab group separator. The
 * container and separator are skipped when null, while sheetsBar is set without a check.
 */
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
        if (quicksheet.sheetsBarContainer != null)
        {
            quicksheet.sheetsBarContainer.setVisibility(visibility);
        }
        if (quicksheet.tabGroupSeparator != null)
        {
            quicksheet.tabGroupSeparator.setVisibility(visibility);
        }
        quicksheet.sheetsBar.setVisibility(visibility);
    }

}
