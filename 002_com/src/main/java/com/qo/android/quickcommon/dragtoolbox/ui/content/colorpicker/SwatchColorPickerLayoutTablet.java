/*
 * Tablet variant of the swatch layout that always sizes the selection at 1.5 times the swatch
 * width, pads the grid more, and queues a no-notify selection of black during construction.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;

import java.util.HashSet;

public class SwatchColorPickerLayoutTablet extends SwatchColorPickerLayout
{
	@Override
	public int computeItemWidth()
	{
		return (int) (swatchView.getSwatchWidth() * 1.5);
	}

	public SwatchColorPickerLayoutTablet(Context context, HashSet changeListeners)
	{
		super(context, changeListeners);
		this.setSelectedColorNoNotify(0, 0, 0);
	}

	@Override
	protected void initSwatches(Context context)
	{
		super.initSwatches(context);
		swatchView.setPadding(10, 11, 10, 15);
	}
}
