/*
 * An image view that paints a hue, saturation and brightness rainbow, lets the user touch it to
 * pick a color, and draws crosshair guides through the chosen point. onDraw builds the rainbow
 * bitmap lazily, on the first draw and after a configuration change. It clips that bitmap with a
 * nine-patch mask, installs the result as the image, and snaps the selection to currentColor
 * through selectNearestColor. onTouch reads the pixel under the finger into currentColor, while
 * setColor sets it from outside and reveals the guides. Every draw pushes currentColor to the
 * attached ColorIndicator.
 */
package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qo.android.R;

import java.util.HashSet;

public class RGBRainbowView extends ImageView implements View.OnTouchListener
{
	/**
	 * Selected pixel in view coordinates, -1 until a touch or a color lookup sets it.
	 */
	private int selectedX = -1;
	private int selectedY = -1;
	private Drawable guideTop;
	private Drawable guideRight;
	private Drawable guideLeft;
	private Drawable guideBottom;

	/**
	 * Width captured on a configuration change, so the next rebuild can rescale selectedX to the
	 * new width.
	 */
	private int previousWidth;

	/**
	 * Guides stay hidden until setColor or setColorNoNotify supplies a color.
	 */
	private boolean guidesHidden = true;

	public RGBRainbowView(Context context, HashSet changeListeners)
	{
		super(context);
		initGuides();
		setOnTouchListener(this);
		this.changeListeners = changeListeners;
	}

	private Bitmap hueBitmap;
	private ColorIndicator colorListener;
	private HashSet changeListeners;
	private boolean needsRebuild;
	private int currentColor;

	/**
	 * Negative values become 0 and values past the width become width - 1.
	 */
	private int clampX(int x)
	{
		if (x < 0)
			x = 0;
		if (x > getWidth())
			x = getWidth() - 1;
		return x;
	}

	private int clampY(int y)
	{
		if (y < 0)
			y = 0;
		if (y > getHeight())
			y = getHeight() - 1;
		return y;
	}

	private void initGuides()
	{
		setScaleType(ScaleType.FIT_XY);
		guideTop = getResources().getDrawable(R.drawable.sm_tbox_color_picker_guides);
		guideRight = getResources().getDrawable(R.drawable.sm_tbox_color_picker_guides);
		guideLeft = getResources().getDrawable(R.drawable.sm_tbox_color_picker_guides);
		guideBottom = getResources().getDrawable(R.drawable.sm_tbox_color_picker_guides);
	}

	/**
	 * Does nothing until onDraw has built hueBitmap. Each hue maps to one column, so only that
	 * column is searched, top to bottom. An exact pixel match stops the search at once; otherwise
	 * the row with the smallest sum of absolute red, green and blue differences wins.
	 */
	public void selectNearestColor()
	{
		if (hueBitmap != null)
		{
			float[] hsv = new float[3];

			int closestX = 0;
			int closestY = 0;
			// Starts above any possible difference, which is at most 765, so the first row always
			// becomes the initial best.
			double closestDistance = Integer.MAX_VALUE;
			int r = Color.red(currentColor);
			int g = Color.green(currentColor);
			int b = Color.blue(currentColor);

			int w = hueBitmap.getWidth();
			float partialHue = 360f / w;

			Color.RGBToHSV(r, g, b, hsv);
			// With w = 360, partialHue is 1 and a hue of 120 degrees maps to column 120; with w =
			// 720 it maps to column 240.
			closestX = (int) (hsv[0] / partialHue);

			for (int y = 0, n = hueBitmap.getHeight(); y < n; y++)
			{
				int pixel = hueBitmap.getPixel(closestX, y);

				if (pixel == currentColor)
				{
					selectedX = closestX;
					selectedY = y;
					return;
				}

				int pr = Color.red(pixel);
				int pg = Color.green(pixel);
				int pb = Color.blue(pixel);

				double delta = Math.abs(pr - r) + Math.abs(pg - g) + Math.abs(pb - b);

				if (delta < closestDistance)
				{
					closestDistance = delta;
					closestX = (int) (hsv[0] / partialHue);
					closestY = y;

					selectedX = closestX;
					selectedY = closestY;
				}
			}
		}
	}

	void setColorListener(ColorIndicator colorListener)
	{
		this.colorListener = colorListener;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		needsRebuild = true;
		previousWidth = getWidth();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// The bitmap is rebuilt at the current view size, so it must not run before layout has
		// given the view a size.
		if (needsRebuild || hueBitmap == null)
		{
			if (previousWidth != 0)
				selectedX = Math.round(((float) selectedX * getWidth()) / previousWidth); // adjust for orientation changes

			int w = getWidth();
			int h = getHeight();

			float[] hsv = new float[3];
			float partialHue = 360f / w;

			Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

			// Top half: full brightness, with saturation rising from 0 at row 0. For h = 100, row
			// 0 is white and row 49 has saturation 0.98.
			for (int y = 0, n = (h / 2) - 1; y <= n; y++)
			{
				for (int x = 0; x < w; x++)
				{
					hsv[0] = partialHue * x;
					hsv[1] = (2f * y) / h;
					hsv[2] = 1f;

					bm.setPixel(x, y, Color.HSVToColor(hsv));
				}
			}

			// Bottom half: full saturation, filled from the middle down. p = h - y, so y = h/2
			// writes the middle row at brightness 1, and y = 1 writes row h - 1 at brightness 2/h
			// (0.02 for h = 100).
			for (int y = h / 2; y > 0; y--)
			{
				for (int x = 0; x < w; x++)
				{
					hsv[0] = partialHue * x;
					hsv[1] = 1f;
					hsv[2] = (2f * y) / h;

					int rgb = Color.HSVToColor(hsv);

					int p = (h / 2) - y + (h / 2);
					bm.setPixel(x, p, rgb);
				}
			}

			hueBitmap = bm;

			// generate the gradient image for the thumb
			Bitmap thumb = Bitmap.createBitmap(hueBitmap);
			int thumbResource = R.drawable.sm_tbox_color_picker_cell_mask;
			int w2 = getWidth();
			int h2 = getHeight();

			// render the nine-patch mask at the view size
			Bitmap mask = BitmapFactory.decodeResource(getContext()
					.getResources(), thumbResource);
			Rect outPadding = new Rect();
			NinePatchDrawable disabled = new NinePatchDrawable(mask, mask
					.getNinePatchChunk(), outPadding, null);
			disabled.setBounds(0, 0, w2, h2);
			Bitmap intermediateMask = Bitmap.createBitmap(w2, h2,
					Bitmap.Config.ARGB_8888);
			Canvas intermediateCanvas = new Canvas(intermediateMask);
			disabled.draw(intermediateCanvas);

			// apply the mask and background to the newly created bitmap
			mask = intermediateMask;
			Bitmap result = Bitmap.createBitmap(thumb.getWidth(), thumb.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas thumbCanvas = new Canvas(result);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

			// draw the mask first

			thumbCanvas.drawBitmap(mask, 0, 0, paint);
			paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));

			// draw the thumb in Mode.SRC_IN

			thumbCanvas.drawBitmap(thumb, 0, 0, paint);

			paint.setXfermode(null);

			BitmapDrawable result_bak = new BitmapDrawable(result);

			Drawable[] layers = new Drawable[2];
			layers[0] = getResources().getDrawable(R.drawable.sm_tbox_color_picker_cell);
			layers[1] = result_bak;
			// The cell drawable forms the bottom layer, with the masked rainbow drawn over it.
			final LayerDrawable layerDrawable = new LayerDrawable(layers);

			setImageDrawable(layerDrawable);
			// Selection is snapped only here, after a rebuild, so a color set earlier lands on its
			// matching pixel once the bitmap exists.
			selectNearestColor();
			needsRebuild = false;
		}

		// The four guides leave a gap of half of 24dp (12dp) on every side of the selected point
		// and are 3dp thick. The top and right guides run horizontally along row selectedY, and
		// the left and bottom guides run vertically along column selectedX.
		if (!guidesHidden)
		{
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			Resources res = getResources();
			int length = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, res.getDisplayMetrics()));
			int gap = length / 2;
			int guideWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, res.getDisplayMetrics()));

			guideTop.setBounds(0, 0, selectedX - getLeftPaddingOffset() - gap, guideWidth);
			canvas.save();
			canvas.translate(0, selectedY - getTopPaddingOffset());
			guideTop.draw(canvas);
			canvas.restore();

			guideRight.setBounds(0, 0, width - selectedX - getTopPaddingOffset() - gap, guideWidth);
			canvas.save();
			canvas.translate(selectedX - getLeftPaddingOffset() + gap, selectedY - getTopPaddingOffset());
			guideRight.draw(canvas);
			canvas.restore();

			guideLeft.setBounds(0, 0, guideWidth, selectedY - getTopPaddingOffset() - gap);
			canvas.save();
			canvas.translate(selectedX - getLeftPaddingOffset(), 0);
			guideLeft.draw(canvas);
			canvas.restore();

			guideBottom.setBounds(0, 0, guideWidth, height - selectedY - getTopPaddingOffset() - gap);
			canvas.save();
			canvas.translate(selectedX - getLeftPaddingOffset(), selectedY - getTopPaddingOffset() + gap);
			guideBottom.draw(canvas);
			canvas.restore();
		}

		// Runs on every draw, so the indicator follows each touch once invalidate triggers a
		// redraw.
		if (hueBitmap != null && colorListener != null)
		{
			selectedX = clampX(selectedX);
			selectedY = clampY(selectedY);
			colorListener.setColor(currentColor);
		}
	}

	public boolean onTouch(View v, MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();

		// The padding offsets are added so the touch maps into the same coordinate space that the
		// guides use.
		x += getLeftPaddingOffset();
		y += getTopPaddingOffset();

		this.selectedX = (int) x;
		this.selectedY = (int) y;

		selectedX = clampX(selectedX);
		selectedY = clampY(selectedY);

		int action = event.getAction();
		int xPos = selectedX;
		int yPos = selectedY;

		try
		{
			// View coordinates are scaled to bitmap coordinates, which is a factor of 1 while the
			// bitmap matches the view size. If the bitmap is not built yet or the index falls
			// outside it, the exception is caught and currentColor keeps its old value.
			currentColor = hueBitmap.getPixel(Math.round(((float) xPos / (float) getWidth()) * hueBitmap.getWidth()), Math.round(((float)yPos / (float)getHeight()) * hueBitmap.getHeight()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		invalidate();

		if (action == MotionEvent.ACTION_UP)
		{
			int r = Color.red(currentColor);
			int g = Color.green(currentColor);
			int b = Color.blue(currentColor);

			// the registered listeners are walked but get no callback here
			if (changeListeners != null)
				for (Object changeListenerObject : changeListeners)
				{
				}
		}

		// Consuming every event keeps move and up events coming for the rest of the gesture.
		return true;
	}

	public void setColor(int r, int g, int b)
	{
		guidesHidden = false;
		this.currentColor = Color.rgb(r, g, b);
		// Moves the selection at once when the bitmap exists.
		selectNearestColor();
	}

	/**
	 * Unlike setColor, leaves the selection point where it is until the next bitmap rebuild calls
	 * selectNearestColor.
	 */
	public void setColorNoNotify(int r, int g, int b)
	{
		this.currentColor = Color.rgb(r, g, b);
		guidesHidden = false;
	}

	/**
	 * Constructors built from attributes leave changeListeners null, so the ACTION_UP branch skips
	 * the listener loop.
	 */
	public RGBRainbowView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initGuides();
		setOnTouchListener(this);
	}

	public RGBRainbowView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGuides();
		setOnTouchListener(this);
	}
}
