/*
 * Two fixed instances serve as the only picker modes, since the constructor is private.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

public final class PickerMode
{
	public static final PickerMode PRIMARY = new PickerMode();
	public static final PickerMode SECONDARY = new PickerMode();

	private PickerMode()
	{
	}
}
