/*
 * Base class for formula builder popups, holding the context, the content view and a shown flag.
 * Subclasses implement show and dismiss and must update the shown flag themselves. The content
 * view can only be replaced while the popup is hidden.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.Context;
import android.view.View;

public abstract class FxPopup 
{
    private Context context;
    protected View anchorView;
    /**
     * Only subclasses change this flag, in their show and dismiss methods. The base class only
     * reads it.
     */
    protected boolean shown = false;

    public Context getContext()
    {
        return context;
    }

    public void setContext(Context context)
    {
        this.context = context;
    }

    public void setAnchorView(View anchorView) 
    {
        // While the popup is shown, a new content view is ignored, so the view on screen is never
        // swapped out.
        if (!isShown()) 
        {
            this.anchorView = anchorView;
            // If no context was set earlier, it is taken from the view. In that case the view must
            // not be null.
            if (context == null) 
            {
                this.context = this.anchorView.getContext();
            }
        }
    }

    public boolean isShown() 
    {
        return this.shown;
    }

    public abstract void dismiss();

    public abstract void show();
}
