/*
 * Callbacks for committing, cancelling and reacting to text changes in the formula bar.
 */
package com.qo.android.quicksheet;

import android.view.View;

public interface FormulaBarListener
{
    void onCommit(View barLayout);
    void onTextChanged(CharSequence s, int start, int before, int count);
    void onCancel();
}
