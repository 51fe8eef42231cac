/*
 * An AlertDialog.Builder that gives every dialog the app's label as title and a search-key
 * listener at construction. It then offers the DialogBuilder2 fluent methods and covariant
 * overrides of common setters, all delegating to the base builder. Callers chain setters and then
 * call build, which creates the dialog and turns off cancelling on an outside touch. Every with*
 * and set* method returns this same instance, so settings accumulate, and a later call for the
 * same slot replaces an earlier one.
 */
package com.qo.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;

public final class DialogBuilder extends AlertDialog.Builder implements DialogBuilder2 {

    /**
     * Every dialog starts with the app's label as title and ignores the search key; withTitle can
     * override the title.
     */
    public DialogBuilder(Context context) {
        super(context);
        // getAppName throws IllegalStateException, so construction fails if the package's own info
        // can't be found.
        super.setTitle(getAppName(context));
        // A later setOnKeyListener call on this builder would replace this listener.
        setOnKeyListener(SearchKeyIgnorer.instance);
    }

    public static DialogBuilder newBuilder(Context context) {
        return new DialogBuilder(context);
    }

    private static CharSequence getAppName(Context context) {
        // The package manager comes from the application context; the label is looked up for the
        // calling context's package name.
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            // A package looking up its own info should always succeed, so failure is treated as an
            // illegal state.
            throw new IllegalStateException("Could not extract application name from context.", e);
        }
    }

    @Override
    public Dialog build() {
        // create only builds the dialog; showing it is left to the caller.
        AlertDialog alertDialog = super.create();
        // Built dialogs never close on an outside touch.
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    @Override
    public DialogBuilder2 withMessageRes(int messageRes) {
        super.setMessage(messageRes);
        return this;
    }

    @Override
    public DialogBuilder2 withPositiveButton(int okId, DialogInterface.OnClickListener onClickListener) {
        // okId is a string resource id for the button text; a null listener is allowed, and the
        // button then just dismisses the dialog.
        super.setPositiveButton(okId, onClickListener);
        return this;
    }

    @Override
    public DialogBuilder2 withView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public DialogBuilder2 withMessage(CharSequence text) {
        super.setMessage(text);
        return this;
    }

    @Override
    public DialogBuilder2 withTitle(String title) {
        // Replaces the app-name title set by the constructor.
        super.setTitle(title);
        return this;
    }

    @Override
    public DialogBuilder2 withNegativeButton(int cancelId, DialogInterface.OnClickListener onClickListener) {
        // cancelId is a string resource id, handled like okId in withPositiveButton.
        super.setNegativeButton(cancelId, onClickListener);
        return this;
    }

    // The AlertDialog.Builder setters the callers chain before build(), returning this builder.

    @Override
    public DialogBuilder setTitle(CharSequence title) {
        // Also replaces the constructor's app-name title, but keeps the DialogBuilder return type
        // for chaining.
        super.setTitle(title);
        return this;
    }

    @Override
    public DialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public DialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }
}
