/*
 * A formula-bar text field. It forwards back-key, done-action and text-change events to registered
 * FormulaBarListeners, and passes touches to an optional OnBarTouchedListener. While focused, it
 * records the last non-empty selection range and announces the selected text for accessibility.
 * updateFormulaBar pulls text from a BarModel set beforehand. On devices that DeviceUtils reports
 * as unsupported, the bar is made unfocusable and disabled when it is built.
 */
package com.qo.android.quicksheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import java.util.LinkedList;
import java.util.List;

import com.qo.logger.Log2;
import unnamed.AccessibilityAnnouncer;
import unnamed.DeviceUtils;

public class QSBarView extends EditText {
    private OnBarTouchedListener onBarTouchedListener;

    /**
     * List containing all registered listeners
     */
    private final List<FormulaBarListener> textChangedListeners = new LinkedList<FormulaBarListener>();

    private BarModel barModel;

    private boolean hasSelectedText;
    private boolean hasFocus;

    private int selStart;
    private int selEnd;

    public QSBarView(Context context) {
        super(context);
        init();
    }

    public QSBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QSBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor runs this. The DONE action set here is what later reaches onEditorAction.
     */
    private void init() {
        if (!DeviceUtils.isSupported()) {
            setFocusable(false);
            setFocusableInTouchMode(false);
            disable();
        } else {
            setFocusable(true);
            setFocusableInTouchMode(true);
            setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#onCreateInputConnection(android.view.inputmethod.EditorInfo)
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The flag keeps the input method from switching to its full-screen extracted editor, so
        // the bar stays in place while editing.
        outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        return super.onCreateInputConnection(outAttrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * This is called when the back key is pressed in the Formula Bar.
     */
    private void notifyOnBackKey() {
        if (textChangedListeners != null) {
            for (FormulaBarListener listener : textChangedListeners) {
                listener.onCancel();
            }
        }
    }

    /**
     * This is called when enter key is pressed in the Formula Bar.
     */
    private void notifyOnEnterKey() {
        if (textChangedListeners != null) {
            for (FormulaBarListener listener : textChangedListeners) {
                listener.onCommit(this);
            }
        }
    }

    /**
     * This is called when text is changed in the Formula Bar.
     */
    private void notifyOnTextChanged(CharSequence newText, int start, int before, int count) {
        // Each listener's exception is logged and swallowed, so later listeners still run and the
        // text update in the view is not interrupted.
        if (textChangedListeners != null) {
            for (FormulaBarListener listener : textChangedListeners) {
                try {
                    listener.onTextChanged(newText, start, before, count);
                } catch (Exception e) {
                    Log2.errorMessage("Exception:" + e);
                }
            }
        }
    }

    /**
     * Register a listener
     * @param listener to add
     */
    public void addOnTextChangedListener(FormulaBarListener listener) {
        textChangedListeners.add(listener);
    }

    /**
     * Disable the Formula Bar.
     */
    public void disable() {
        setEnabled(false);
    }

    /**
     * Enable the Formula Bar.
     */
    public void enable() {
        // The bar is enabled only when the device is supported and the shared content flag is set.
        // Otherwise the call leaves the current state unchanged.
        if (SheetChangeFlagsHolder.state.hasPendingContent()) {
            setEnabled(true);
        }
    }

    public OnBarTouchedListener getOnBarTouchedListener() {
        return onBarTouchedListener;
    }

    public int getSelEnd() {
        return selEnd;
    }

    public int getSelStart() {
        return selStart;
    }

    public boolean hasSelectedText() {
        return hasSelectedText;
    }

    /**
     * Handles the back key before the input method consumes it.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Returning true consumes the back press here, so it goes no further once listeners have
        // been told to cancel.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            notifyOnBackKey();
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /* (non-Javadoc)
     * @see android.widget.EditText#onEditorAction(int)
     */
    public void onEditorAction(int inputId) {
        if (inputId == 6) {
            //EditorInfo.IME_ACTION_DONE
            notifyOnEnterKey();
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onFocusChanged(boolean, int, android.graphics.Rect)
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The recorded focus gates selection tracking in onSelectionChanged.
        hasFocus = focused;
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        String unifiedId = org.apache.poi.ss.util.c.a(info.getText());
        // The node's text is replaced only when the helper returns a non-empty string. Otherwise
        // the text set by super stays.
        if ((unifiedId != null) && (unifiedId.length() > 0)) {
            info.setText(unifiedId);
        }
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#onSelectionChanged(int, int)
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        if (hasFocus) {
            // A collapsed caret clears the flag but leaves the old selStart and selEnd in place.
            if (selStart == selEnd) {
                hasSelectedText = false;
            } else {
                hasSelectedText = true;
                this.selStart = selStart;
                this.selEnd = selEnd;
                // On-demand announcement
                String formulaBarText = getText().toString();
                // The bounds check keeps subSequence from throwing on stale offsets. For example,
                // for "=SUM(A1)" a selection of 1 to 4 announces "SUM".
                if (selStart >= 0 && selEnd >= 0 && selStart < selEnd && selStart < formulaBarText.length() &&
                    selEnd <= formulaBarText.length()) {
                    String textToAnnounce = formulaBarText.subSequence(selStart, selEnd).toString();
                    AccessibilityAnnouncer.announce(this, textToAnnounce, textToAnnounce.length());
                }
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /* (non-Javadoc)
     * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Notify the listeners that the text has changed.
        notifyOnTextChanged(text, start, lengthBefore, lengthAfter);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The listener is told before the EditText handles the event, so it runs for every touch
        // action.
        if (onBarTouchedListener != null) {
            onBarTouchedListener.onBarTouched();
        }
        return super.onTouchEvent(event);
    }

    public void resetSelection() {
        // Only the flag is cleared; getSelStart and getSelEnd still return the last range.
        hasSelectedText = false;
    }

    public void setBarModel(BarModel barModel) {
        this.barModel = barModel;
    }

    /**
     * Set cursor visible property.
     * 
     * @param visible should be true for showing cursor else pass false.
     */
    @Override
    public void setCursorVisible(boolean visible) {
        super.setCursorVisible(visible);
    }

    public void setOnBarTouchedListener(OnBarTouchedListener onBarTouchedListener) {
        this.onBarTouchedListener = onBarTouchedListener;
    }

    @Override
    public void setSelection(int start) {
        super.setSelection(start);
    }

    /**
     * Sets the formula bar text from the bar model.
     */
    public void updateFormulaBar() {
        if (barModel != null) {
            // Because setText triggers onTextChanged, every registered listener is notified of the
            // model's text.
            setText(barModel.getFormulaText());
        }
    }

}
