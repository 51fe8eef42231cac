/*
 * Inflates a HUD from a view stub, forwards clicks on its layout to a HudListener, and switches it
 * between visible and invisible. Each switch can slide the view in from below or out downward over
 * 300 ms.
 */
package com.qo.android.quickcommon;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.qo.android.R;

public final class HudView {

    private View view;

    private RelativeLayout hudLayout;

    public HudView(ViewStub viewStub, HudListener listener) {
        // The stub can be inflated only once, so each HudView must get its own stub.
        view = viewStub.inflate();
        hudLayout = (RelativeLayout) view.findViewById(R.id.hud_layout);
        hudLayout.setOnClickListener(new HudClickListener(listener));
        // Starts hidden until setVisible(true, ...) is called.
        view.setVisibility(View.INVISIBLE);
    }

    public void slideIn(View view) {
        // Starts one view-height below its final position and moves up to it.
        TranslateAnimation slideIn = new TranslateAnimation(0, 0, view.getHeight(), 0);
        slideIn.setDuration(300);
        view.startAnimation(slideIn);
    }

    public boolean isVisible(){
        return this.view.getVisibility() == View.VISIBLE;
    }

    public void setVisible(boolean visible, boolean animate){
        // Acts only on an actual change, so repeated calls with the same value do not restart the
        // animation.
        if(visible && this.view.getVisibility() != View.VISIBLE){
            this.view.setVisibility(View.VISIBLE);
            if(animate){
                slideIn(this.view);
            }
        }else if(!visible && this.view.getVisibility() != View.INVISIBLE){
            // The slide-out is started before the view is made invisible.
            if(animate){
                slideOut(this.view);
            }
            this.view.setVisibility(View.INVISIBLE);
        }
    }

    public void slideOut(View view) {
        TranslateAnimation slideOut = new TranslateAnimation(0, 0, 0, view.getHeight());
        slideOut.setDuration(300);
        view.startAnimation(slideOut);
    }
}
