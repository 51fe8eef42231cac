/*
 * Marks an undo step. It serializes to JSON holding only its canonical class name under actionId,
 * restores nothing from JSON, and reports itself persistent, enabled and visible.
 */
package com.qo.android.quickcommon.undoredo.actions;

import org.json.JSONException;
import org.json.JSONObject;

public class UndoAction extends ReplayMarker
{

    @Override
    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("actionId", UndoAction.class.getCanonicalName());
        return json;
    }

    /**
     * The class name written by toJson is the only data, so there is nothing to read back.
     */
    @Override
    public void fromJson(JSONObject json)
    {
    }

    public boolean isPersistent()
    {
        return true;
    }

    public boolean isEnabled()
    {
        return true;
    }

    public boolean isVisible()
    {
        return true;
    }

}
