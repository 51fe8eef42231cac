/*
 * Chainable builder contract: each with-method returns the builder so calls can be chained, and
 * build returns the configured Dialog.
 */
package com.qo.android.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

/**
 * Chainable dialog builder for easy one-liner dialogs.
 * 
 */
public interface DialogBuilder2 {

    /**
     * Takes the message as a string resource id; withMessage takes the text itself.
     */
    public DialogBuilder2 withMessageRes(int messageRes);

    public DialogBuilder2 withPositiveButton(int okId, DialogInterface.OnClickListener onClickListener);

    public DialogBuilder2 withView(View view);

    public DialogBuilder2 withMessage(CharSequence text);

    public DialogBuilder2 withTitle(String title);
    
    public DialogBuilder2 withNegativeButton(int cancelId, DialogInterface.OnClickListener onClickListener);

    public Dialog build();
}
