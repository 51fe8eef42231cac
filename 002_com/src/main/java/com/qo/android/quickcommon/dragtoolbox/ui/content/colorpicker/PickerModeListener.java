/*
 * Callback that receives the PickerMode a picker has switched to.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

public interface PickerModeListener
{
	public void onModeChanged(PickerMode newMode);
}
