/*
 * Acts on a bar touch only if the sheets bar container exists and is shown. It then closes grid
 * popups, refreshes the formula bar's formula and closes the formula builder, in that order.
 */
package com.qo.android.quicksheet;

final class DismissListener implements OnBarTouchedListener
{
    private Quicksheet quicksheet;
    
    DismissListener (Quicksheet quicksheet)
    {
        this.quicksheet = quicksheet;
    }

    @Override
    public void onBarTouched()
    {
        if (quicksheet.sheetsBarContainer != null && quicksheet.sheetsBarContainer.isShown())
        {
            quicksheet.gridController.dismissPopups();
            quicksheet.getFormulaBar().updateFormula();
            quicksheet.closeFormulaBuilder();
        }

    }

}
