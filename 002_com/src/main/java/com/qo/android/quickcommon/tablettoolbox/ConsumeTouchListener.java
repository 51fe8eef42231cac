/*
 * Touch listener that reports every event as handled, so touches stop at the view it is attached
 * to.
 */
package com.qo.android.quickcommon.tablettoolbox;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    ConsumeTouchListener() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
