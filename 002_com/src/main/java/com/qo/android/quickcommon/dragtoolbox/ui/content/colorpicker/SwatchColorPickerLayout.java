/*
 * A frame that overlays a movable selection item on a grid of color swatches. selectRgb finds a
 * swatch whose RGB matches exactly and passes its index to selectIndex. selectIndex tints the
 * selection item, places it over that cell, and optionally slides it there from the previous cell
 * before a color-change notification. selectedIndex, colors and pendingColumns survive a
 * configuration change, which rebuilds both child views from scratch. onDraw repositions the
 * selection only when invalidate has flagged a redraw.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.qo.android.R;

import java.util.HashSet;

public class SwatchColorPickerLayout extends FrameLayout
{
	/**
	 * The three tokens share the same constructor argument but are told apart by identity in
	 * setMode.
	 */
	public static final ColorPickerConstructorToken MODE_CUSTOM = new ColorPickerConstructorToken((byte) 0);
	private static ColorPickerConstructorToken MODE_COMPACT = new ColorPickerConstructorToken((byte) 0);
	private static ColorPickerConstructorToken MODE_STANDARD = new ColorPickerConstructorToken((byte) 0);
	protected SwatchColorPickerView swatchView;
	private SwatchColorViewItem selectionItem;
	/**
	 * The value -1 means that no swatch is selected and the selection item is hidden.
	 */
	private int selectedIndex = -1;
	private SwatchItemClickListener itemClickListener;
	private ColorPickerConstructorToken mode = MODE_STANDARD;
	private HashSet changeListeners;
	private boolean needsRedraw = false;
	/**
	 * Column count kept so it can be reapplied to the new grid after a configuration change.
	 */
	private int pendingColumns;
	/**
	 * Caller's colors, kept so they can be restored into the rebuilt grid.
	 */
	private int[] colors;

	public SwatchColorPickerLayout(Context context, HashSet changeListeners)
	{
		super(context);
		initLayout(context);
		this.changeListeners = changeListeners;
	}

	private int applyColorAtIndex(int index)
	{
		int color = swatchView.colorAt(index);
		selectionItem.setColor(color);

		return color;
	}

	/**
	 * Alpha is ignored, and the first swatch with equal red, green and blue wins. Without a match,
	 * or before the grid exists, the selection is cleared.
	 */
	final void selectRgb(int r, int g, int b, boolean animate)
	{
		boolean noColorMode = true; // default

		if (swatchView != null)
		{
			int[] possibleColors = swatchView.getColors();

			if (possibleColors != null)
			{
				for (int i = 0, colorsLength = possibleColors.length; i < colorsLength; i++)
				{
					int c = possibleColors[i];
					int rp = Color.red(c);
					int gp = Color.green(c);
					int bp = Color.blue(c);

					if (rp == r && gp == g && bp == b)
					{
						selectIndex(i, animate);
						noColorMode = false;
						break;
					}
				}
			}
		}

		if (noColorMode == true) // no matches found, indicate this
			setNoColorMode();
	}

	final void selectIndex(int index, boolean animate)
	{
		int color = applyColorAtIndex(index);

		// Both positions are computed before selectedIndex is updated, so from still describes the
		// old cell.
		FrameLayout.LayoutParams from = createSelectionParams(selectedIndex);
		final FrameLayout.LayoutParams to = createSelectionParams(index);

		this.selectedIndex = index;

		// A slide is shown only when the selection was already visible, so a first selection
		// simply appears in place.
		boolean moveAnimated = animate && selectionItem.getVisibility() == View.VISIBLE;
		
		selectionItem.setLayoutParams(to);
		selectionItem.setVisibility(View.VISIBLE);

		// The item is laid out at the target first, and the animation starts offset by the
		// distance back to the old cell. For example, moving from leftMargin 10 to 50 starts at
		// -40 and ends at 0.
		TranslateAnimation selectionAnimation = new TranslateAnimation(-(to.leftMargin - from.leftMargin), 0, -(to.topMargin - from.topMargin), 0);
		selectionAnimation.setAnimationListener(new SwatchAnimationListener(this, animate, color));
		if (moveAnimated)
		{
			selectionAnimation.setDuration(300);
			selectionItem.startAnimation(selectionAnimation);
		}
		else
		{
			// With no slide, the notification is sent immediately; when animate is false, nothing
			// is sent.
			if (animate)
				notifyColorChanged(color);
		}
	}

	/**
	 * Static bridge that lets helper classes such as the animation listener reach
	 * notifyColorChanged.
	 */
	static void access$000(SwatchColorPickerLayout swatchcolorpickerlayout, int color)
	{
		swatchcolorpickerlayout.notifyColorChanged(color);
	}

	void notifyColorChanged(int color)
	{
		if (changeListeners != null)
		{
			int r = Color.red(color);
			int g = Color.green(color);
			int b = Color.blue(color);

			// the registered listeners are walked but get no callback here
			for (Object changeListener : changeListeners)
			{
			}
		}
	}

	private void initLayout(Context context)
	{
		setBackgroundColor(Color.TRANSPARENT);
		initSwatches(context);
	}

	/**
	 * The selection is wider than a swatch: for a swatch width of 40, it is 50 in landscape and 60
	 * in portrait. The width is 0 until the grid has created its first cell.
	 */
	public int computeItemWidth()
	{
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		boolean isLandscape = metrics.widthPixels > metrics.heightPixels;
		if (isLandscape)
		{
			return (int) (swatchView.getSwatchWidth() * 1.25);
		}
		return (int) (swatchView.getSwatchWidth() * 1.5);
	}

	protected FrameLayout.LayoutParams createSelectionParams(int index)
	{
		View selectedView = swatchView.getChildAt(index);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(computeItemWidth(), LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.TOP | Gravity.LEFT;

		if (selectedView != null)
		{
			// Centres the selection over the cell. With the cell's left at 100, a swatch width of
			// 40 and a selection width of 60, the margin is 100 + (40 - 60) / 2 = 90. An index
			// with no child, such as -1, leaves both margins at 0.
			param.leftMargin = selectedView.getLeft() + (swatchView.getSwatchWidth() - computeItemWidth()) / 2;
			param.topMargin = selectedView.getTop() + (swatchView.getSwatchHeight() - getSelectionHeight()) / 2;
		}
		return param;
	}

	public void showSelection()
	{
		selectionItem.setVisibility(View.VISIBLE);
	}

	/**
	 * Only MODE_CUSTOM lets callers choose the count, because the other modes fix it in setMode.
	 */
	void setColumns(int numColumns)
	{
		if (swatchView != null && mode == MODE_CUSTOM)
		{
			pendingColumns = numColumns;
			swatchView.setColumns(numColumns);
		}
	}

	protected void initSwatches(Context context)
	{
		swatchView = new SwatchColorPickerView(context);
		if (itemClickListener == null)
		{
			itemClickListener = new SwatchItemClickListener(this);
		}

		swatchView.setOnItemClickListener(itemClickListener);

		// Landscape shifts the grid right by a few more pixels.
		int leftPadding = 7;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			leftPadding = 11;

		swatchView.setPadding(leftPadding, 8, 7, 7);
		addView(swatchView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initSelection(context);
	}

	public int getSelectionHeight()
	{
		return selectionItem.getHeight();
	}

	protected void initSelection(Context context)
	{
		// Widths of -1 make the item fill its layout params; the item is hidden until a swatch is
		// selected.
		selectionItem = new SwatchColorViewItem(context, -1, -1, R.drawable.sm_tbox_color_picker_cell_selected, R.drawable.sm_tbox_color_picker_cell_selected_mask);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(computeItemWidth(), LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		selectionItem.setVisibility(View.GONE);
		addView(selectionItem, params);
	}

	/**
	 * Flags onDraw to reposition the selection on the next pass.
	 */
	@Override
	public void invalidate()
	{
		super.invalidate();
		needsRedraw = true;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// The old grid and selection item are dropped and recreated, so the saved colors and
		// columns must be pushed into the new grid. The new selection item starts hidden.
		removeAllViews();
		initLayout(getContext());

		if (colors != null)
		{
			swatchView.setColors(colors);
			swatchView.refreshAdapter();
		}
		if (pendingColumns > 0)
			swatchView.setColumns(pendingColumns);
		// This only re-tints the new item; a selectedIndex of -1 tints it with the grid's fallback
		// color.
		applyColorAtIndex(selectedIndex);

		needsRedraw = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		swatchView.onDraw(canvas);

		if (selectedIndex == -1)
		{
			selectionItem.setVisibility(View.GONE);
		}
		else if (needsRedraw)
		{
			needsRedraw = false;
			FrameLayout.LayoutParams pos = createSelectionParams(selectedIndex);
			selectionItem.setLayoutParams(pos);
			selectionItem.onDraw(canvas);
		}
	}

	public void setColorChangeListeners(HashSet listeners)
	{
		changeListeners = listeners;
	}

	public void setColors(int[] colors)
	{
		if (swatchView != null)
		{
			this.colors = colors;
			swatchView.setColors(colors);
		}
	}

	/**
	 * Standard mode uses 7 columns and compact mode 5. Custom mode keeps the current count, and
	 * any other token throws.
	 */
	public void setMode(ColorPickerConstructorToken newmode)
	{
		mode = newmode;
		if (swatchView != null)
			if (newmode == MODE_STANDARD)
			{
				swatchView.setColumns(7);
			}
			else if (newmode == MODE_COMPACT)
			{
				swatchView.setColumns(5);
			}
			else if (newmode != MODE_CUSTOM)
				throw new IllegalStateException("Unknown SwatchColorPickerLayoutMode!");
	}

	public void setNoColorMode()
	{
		selectionItem.setVisibility(View.GONE);
		selectedIndex = -1;
	}

	public void setSelectedColor(int r, int g, int b)
	{
		selectRgb(r, g, b, true);
	}

	public void setSelectedColorNoNotify(int r, int g, int b)
	{
		// The selection is deferred 10 ms on the grid's message queue, giving the grid a chance to
		// lay out its cells before a position is read.
		swatchView.postDelayed(new SwatchLayoutRunnable(this, r, g, b), 10);
	}

	public SwatchColorPickerLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		needsRedraw = false;
		initLayout(context);
	}

	/**
	 * Constructors built from attributes start without change listeners until
	 * setColorChangeListeners supplies them.
	 */
	public SwatchColorPickerLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		needsRedraw = false;
		initLayout(context);
	}
}
