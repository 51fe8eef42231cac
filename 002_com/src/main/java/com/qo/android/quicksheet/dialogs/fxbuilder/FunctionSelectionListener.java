/*
 * Single-method callback through which implementers receive the ExcelFunction that was chosen.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import com.qo.android.quicksheet.utils.ExcelFunction;

public interface FunctionSelectionListener
{
    void onFunctionSelected(ExcelFunction function);
}
