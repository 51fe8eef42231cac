/*
 * Detects the soft keyboard from layout measurements. On each full-width measure pass, it
 * estimates the keyboard height from the display height, the top of the visible window frame and
 * the height offered to the layout. It notifies the registered listeners only when the shown or
 * hidden state flips.
 */
package com.qo.android.quicksheet.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import java.util.HashSet;

public class KeyboardAwareLinearLayout extends LinearLayout {

    private final HashSet<OnStateChangeListener> listeners;
    private boolean keyboardVisible = false;
    
    public KeyboardAwareLinearLayout(Context context) {
        super(context);
        listeners = new HashSet<OnStateChangeListener>();
    }

    public KeyboardAwareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listeners = new HashSet<OnStateChangeListener>();
    }

    private void notifyKeyboardListeners(boolean shown, int value) {
        for (OnStateChangeListener listener : listeners) {
            listener.onStateChanged(shown, value);
        }
    }

    public void addKeyboardListener(OnStateChangeListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // On releases before Gingerbread, a Back key seen before the input method is reported as
        // the keyboard hiding, with height 0.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            notifyKeyboardListeners(false, 0);
        }
        return super.dispatchKeyEventPreIme(event);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The view's context must be an Activity, because the window and display are read from it.
        final Activity activity = (Activity) getContext();
        
        // Only full-width measurements are checked for the keyboard.
        if (MeasureSpec.getSize(widthSpec) != activity.getWindowManager().getDefaultDisplay().getWidth()) {
            super.onMeasure(widthSpec, heightSpec);
            return;
        }

        // Measured height.
        int actualHeight = MeasureSpec.getSize(heightSpec);

        // Visible frame.
        final Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int visibleTopY = rect.top;

        // Keyboard height.
        int keyboardHeight = activity.getWindowManager().getDefaultDisplay().getHeight() - visibleTopY - actualHeight;

        HashSet<OnStateChangeListener> listenerCopy = listeners;
        
        boolean wasVisible = keyboardVisible;
        // Anything over 160 pixels counts as a keyboard; for example, display height 1280, visible
        // top 50 and measured height 800 give 430, so the keyboard is visible.
        keyboardVisible = keyboardHeight > 160;

        // Notifying only on a change keeps repeated measure passes from sending the same state
        // again.
        if (wasVisible != keyboardVisible) {
            notifyKeyboardListeners(keyboardVisible, keyboardHeight);
        }

        // Common measure.
        super.onMeasure(widthSpec, heightSpec);
    }
}
