/*
 * Shows and hides a popup view inside a title-less Android Dialog. The constructor stores the
 * context and the view through the base-class setters, and then builds the dialog around that
 * view. Key events go to the supplied key listener. The inherited shown flag makes repeated show
 * or dismiss calls do nothing.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

public final class DialogFxPopup extends FxPopup 
{
    private final Dialog dialog;

    public DialogFxPopup(Context context, View formulaView, DialogInterface.OnKeyListener keyListener) 
    {
    	this.setContext(context);
    	this.setAnchorView(formulaView);
    	
        dialog = new Dialog(context);
        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // The view was stored by setAnchorView just above, because the popup is not yet shown at
        // that point.
        dialog.setContentView(this.anchorView);
        dialog.setOnKeyListener(keyListener);
    }

    @Override
    public void show() 
    {
        // The guard stops the dialog from being shown again and keeps the shown flag matching the
        // dialog state.
        if (!isShown()) 
        {
            final Dialog dialog = this.dialog;
            dialog.show();
            shown = true;
        }
    }

    @Override
    public void setAnchorView(View anchorView) 
    {
        super.setAnchorView(anchorView);
    }

    @Override
    public void dismiss() 
    {
        if (this.isShown()) 
        {
            final Dialog dialog = this.dialog;
            dialog.dismiss();
            shown = false;
        }
    }
}
