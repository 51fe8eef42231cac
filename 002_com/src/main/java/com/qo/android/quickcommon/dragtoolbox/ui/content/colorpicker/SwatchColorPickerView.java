/*
 * Grid view that shows color swatches through SwatchColorAdapter, starting with the built-in
 * palette in seven columns. The colors array is swapped through setColors and read through
 * getColors and colorAt.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.TableRow;

public class SwatchColorPickerView extends GridView
{
	protected int columns = 7;
	protected SwatchColorAdapter adapter;
	private static int[] PALETTE = {0xffffffff, 0xffffbfbf, 0xffffbf81, 0xfffffac0, 0xffbfffc0, 0xff8095ff,
			0xfff3bfff, 0xffbfbfbf, 0xffff8081, 0xffff9f40, 0xfffff480, 0xff81ff81, 0xff4060ff, 0xffea7fff,
			0xff808080, 0xfffe0000, 0xffff7f00, 0xffffea01, 0xff00e600, 0xff002af2, 0xffd300fd, 0xff404040,
			0xffc00000, 0xffbe6000, 0xffbfaf01, 0xff0ac20c, 0xff0020c0, 0xff9f00bf, 0xff000000, 0xff800000,
			0xff804000, 0xff807501, 0xff017f01, 0xff001580, 0xff6a0080};

	/**
	 * The first cached cell measures every cell, and 0 is returned until the adapter has created
	 * it, so sizes computed from it early come out as 0.
	 */
	public int getSwatchHeight()
	{
		if (adapter.getCachedItem(0) == null)
		{
			return 0;
		}
		else
		{
			return adapter.getCachedItem(0).getHeight();
		}
	}

	public int getSwatchWidth()
	{
		if (adapter.getCachedItem(0) == null)
		{
			return 0;
		}
		else
		{
			return adapter.getCachedItem(0).getWidth();
		}
	}

	/**
	 * Any index outside the array, including -1 for no selection, yields a fixed fallback color
	 * instead of throwing.
	 */
	public int colorAt(int index)
	{
		if (index >= 0 && index < colors.length)
		{
			return colors[index];
		}
		return 0xFF000000;
	}

	public void refreshAdapter()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		invalidate();
	}

	public boolean hasWindowFocus()
	{
		return true;
	}

	/**
	 * A single-pixel bitmap replaces the grid's default selection highlight.
	 */
	protected void setTransparentSelector()
	{
		Bitmap sourceData = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		sourceData.setPixel(0, 0, 0xFFFFFF);
		setSelector(new BitmapDrawable(sourceData));
	}

	protected int[] colors = PALETTE;
	
	void setColumns(int numColumns)
	{
		columns = numColumns;
		setNumColumns(columns);
	}

	protected void initView(Context context)
	{
		setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setNumColumns(columns);
		setHorizontalSpacing(2);
		setVerticalSpacing(3);
		setBackgroundColor(Color.TRANSPARENT);
		setTransparentSelector();
		// The adapter is created after the grid settings because it takes this view and reads its
		// colors.
		adapter = new SwatchColorAdapter(this, context);
		setAdapter(adapter);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setNumColumns(columns); // re-apply the column count after a configuration change
	}

	void setColors(int[] newColors)
	{
		// A null array is ignored and the previous colors stay; the caller's array is stored as
		// given.
		if (newColors != null)
		{
			colors = newColors;
			adapter.notifyDataSetChanged(); 
		}
	}

	int[] getColors()
	{
		return colors;
	}

	public SwatchColorPickerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView(context);
	}

	public SwatchColorPickerView(Context context)
	{
		super(context);
		initView(context);
	}
}
