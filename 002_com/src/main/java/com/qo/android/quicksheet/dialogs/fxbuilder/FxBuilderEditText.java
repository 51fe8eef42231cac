/*
 * EditText that wraps its selection and text setters in catch-all handlers, so a failing call
 * leaves the field as it was instead of throwing. Its touch handling is replaced completely: a
 * finger lift on a focused field only requests the soft keyboard. Every touch event is consumed
 * without reaching the default handling.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView.BufferType;

public class FxBuilderEditText extends EditText 
{

    public FxBuilderEditText(Context context)
    {
        super(context);
    }

    public FxBuilderEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public FxBuilderEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void extendSelection(int index)
    {
        // Any Throwable, such as an index beyond the text length, is swallowed. The selection is
        // then left unchanged.
        try
        {
            super.extendSelection(index);
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public void selectAll()
    {
        try
        {
            // Failures are swallowed here too, so selectAll gives no sign when it does not apply.
            super.selectAll();
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public void setSelection(int index)
    {
        try
        {
            // An out-of-range index does not throw. The cursor simply stays where it was.
            super.setSelection(index);
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public void setSelection(int start, int stop)
    {
        try
        {
            // If the start or end is out of range, the whole call fails silently and no part of
            // the selection changes.
            super.setSelection(start, stop);
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type)
    {
        try
        {
            // If setting the text fails, the previous text stays and nothing is reported.
            super.setText(text, type);
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // super.onTouchEvent is never called. Because of that, touches do not move the cursor,
        // drag a selection or give the field focus; focus must come from elsewhere.
        switch (event.getAction())
        {
        case MotionEvent.ACTION_UP:
            if (isFocused()) 
            {
                InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is requested only when the field already has focus at the moment of
                // the finger lift.
                mgr.showSoftInput(this, 0, null);
            }
            break;
        }
        // True is returned for every action, so parent views never receive these touches.
        return true;
    }
}
