/*
 * Frame that stacks two centred images: an outer frame drawable and an inner mask drawable that
 * setColor tints. As a ColorIndicator, it lets a picker push its current color into it. An item
 * width of -1 makes the images match the parent, and an item height of -1 makes them wrap their
 * content.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SwatchColorViewItem extends FrameLayout implements ColorIndicator
{
	private int itemWidth = -1;
	private int itemHeight = -1;

	private ImageView innerImage;
	private ImageView outerImage;

	public SwatchColorViewItem(Context context, int itemWidth, int itemHeight, int outerResID, int innerResID)
	{
		super(context);
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;

		Drawable outerDrawable = context.getResources().getDrawable(outerResID);

		outerImage = new ImageView(context);
		outerImage.setBackground(outerDrawable);
		outerImage.refreshDrawableState();

		Drawable innerDrawable = context.getResources().getDrawable(innerResID);

		innerImage = new ImageView(context);
		innerImage.setBackground(innerDrawable);
		innerImage.refreshDrawableState();

		innerImage.invalidate();

		FrameLayout.LayoutParams outerImageLayoutParams = new FrameLayout.LayoutParams(itemWidth == -1 ? ViewGroup.LayoutParams.MATCH_PARENT
				: itemWidth, itemHeight == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : itemHeight);
		outerImageLayoutParams.gravity = Gravity.CENTER;
		FrameLayout.LayoutParams innerImageLayoutParams = new FrameLayout.LayoutParams(itemWidth == -1 ? ViewGroup.LayoutParams.MATCH_PARENT
				: itemWidth, itemHeight == -1 ? ViewGroup.LayoutParams.WRAP_CONTENT : itemHeight);
		innerImageLayoutParams.gravity = Gravity.CENTER;

		addView(outerImage, outerImageLayoutParams);
		// The inner image is added last, so the tinted mask draws above the frame.
		addView(innerImage, innerImageLayoutParams);
		innerImage.setVisibility(View.VISIBLE);
		outerImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void setColor(int color)
	{
		Drawable drawable = innerImage.getBackground();
		// mutate gives this item its own drawable state, so the tint does not spread to other
		// drawables loaded from the same resource.
		drawable = drawable.mutate();
		drawable.clearColorFilter();
		// SRC_IN keeps the mask's shape and alpha but replaces its color.
		drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		innerImage.refreshDrawableState();
		innerImage.invalidate();
	}

	/**
	 * Constructors built from attributes create no child images, so innerImage stays null and
	 * setColor needs the five-argument constructor.
	 */
	public SwatchColorViewItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SwatchColorViewItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}
}
