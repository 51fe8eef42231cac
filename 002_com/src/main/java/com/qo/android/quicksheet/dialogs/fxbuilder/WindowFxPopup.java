/*
 * Shows a content view as a separate application panel window, added directly through the
 * WindowManager. The window token comes from another view. The constructor records the display
 * density and applies a default size and offset. Callers may change these with setWidth, setHeight
 * and setOffset before show. show builds the layout parameters, adds the window and then focuses
 * FxBuilderEditText fields found in the content. dismiss removes the window and clears the shown
 * flag.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public final class WindowFxPopup extends FxPopup {
    /**
     * The field is static, so every instance shares it and each constructor overwrites it with its
     * own context's density.
     */
    private static float density;

    private int width;
    private int height;
    private WindowManager windowManager;
    /**
     * This view only supplies the application window token. It must be attached to a window when
     * show is called.
     */
    private volatile View tokenView;

    private int offsetX;
    private int offsetY;

    public WindowFxPopup(Context context, View view) {
        this.setContext(context);
        this.tokenView = view;
        this.windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

        density = displayMetrics.density;

        applyDefaults();
    }

    /**
     * The search covers only two levels: the direct RelativeLayout children of the content view,
     * and their direct children. Each FxBuilderEditText found there requests focus in turn, so the
     * last one found ends up focused.
     */
    private void focusEditTexts() {
        View rootView = this.anchorView;
        if (rootView != null) {
            if (rootView instanceof ViewGroup) {

                ViewGroup root = (ViewGroup) rootView;
                int childCount = root.getChildCount();
                for (int i = 0; i < childCount; i++) {

                    View child = root.getChildAt(i);

                    if (child != null && child instanceof RelativeLayout) {

                        RelativeLayout relativeLayout = (RelativeLayout) child;
                        int relativeChildCount = relativeLayout.getChildCount();
                        for (int j = 0; j < relativeChildCount; j++) {
                            View relativeChild = relativeLayout.getChildAt(j);

                            if (relativeChild != null && relativeChild instanceof FxBuilderEditText) {
                                FxBuilderEditText editText = (FxBuilderEditText) relativeChild;
                                editText.requestFocus();
                                editText.requestFocusFromTouch();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void show() {
        // The flag is set before the view is added.
        shown = true;
        IBinder binder = tokenView.getApplicationWindowToken();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        // Clear the focus/touch related flags (mask 0x68218), then set the ones this popup needs
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | (WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES | ~0x68218 & layoutParams.flags));
        // An application panel window needs the token of an application window, which is why the
        // token is taken from tokenView.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.token = binder;

        // With top-left gravity, these values are pixel offsets from the top-left corner.
        layoutParams.x = offsetX;
        layoutParams.y = offsetY;

        // Adding the hash code to the title tells apart windows from different popup instances.
        layoutParams.setTitle("FormulaBuilderWindow:" + Integer.toHexString(this.hashCode()));
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.packageName = getContext().getPackageName();

        windowManager.addView(anchorView, layoutParams);

        // Focus is requested only after the view is attached, because views in a detached
        // hierarchy cannot take focus.
        focusEditTexts();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public void setAnchorView(View anchorView) {
        if (!isShown()) {
            super.setAnchorView(anchorView);
            // The window manager is created here if the constructor did not create one.
            if (windowManager == null) windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    @Override
    public void dismiss() {
        if (isShown()) 
        {
            // Nothing is removed unless a content view exists.
            if (anchorView != null) 
            {
				try 
			    {
                    windowManager.removeView(anchorView);
				} 
			    finally 
			    {
                    if (anchorView instanceof ViewGroup) ((ViewGroup) anchorView).removeView(anchorView);
                    // Because this is in a finally block, the popup is marked hidden even if
                    // removing the window throws.
                    shown = false;
				}
            }
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

	/**
	 * The defaults scale with density. At density 2.0 the offset is 80 by 360 pixels and the width
	 * is 600 pixels. The height follows the content.
	 */
	public void applyDefaults()
	{
		final int offsetY = (int) (180 * density);
		final int offsetX = (int) (40 * density);

		this.setOffset(offsetX, offsetY); 
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The density is read again from the context's resources, which gives the same value the
		// constructor just stored.
		this.setWidth((int) (300 * getContext().getResources().getDisplayMetrics().density));
	}
}
