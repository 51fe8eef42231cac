/*
 * Tablet grid with wrap-content width, wider spacing and TabletSwatchColorAdapter, keeping the
 * grid's default selector. The base constructor calls this initView before subclass fields are
 * assigned.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.widget.TableRow;

public class SwatchColorPickerViewTablet extends SwatchColorPickerView
{
	/**
	 * These are assigned only after super(context) has run initView, so initView must not rely on
	 * them.
	 */
	protected int cellWidth = 40;
	protected int cellHeight = 40;

	@Override
	protected void initView(Context context)
	{
		setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setNumColumns(columns);
		setHorizontalSpacing(5);
		setVerticalSpacing(3);
		setBackgroundColor(Color.TRANSPARENT);

		adapter = new TabletSwatchColorAdapter(this, context);
		setAdapter(adapter);
	}

	public SwatchColorPickerViewTablet(Context context)
	{
		super(context);
	}

}
