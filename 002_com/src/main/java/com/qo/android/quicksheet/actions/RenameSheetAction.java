/*
 * Records renaming one sheet, by index, from an original name to a new name, as an undoable and
 * redoable step. Neither redo nor undo renames anything directly: each clears the executed flag
 * and posts a runnable to the quicksheet's handler. That runnable gets this action and reads its
 * fields. toJson and fromJson carry the index and both names, and equality and hashing use those
 * same three values.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class represents Undoable Rename Sheet Action.
 * 
 */
public class RenameSheetAction implements Undoable, Redoable
{
    /** The sheet index. */
    int sheetIndex;

    /** The quicksheet. */
    transient Quicksheet quicksheet;

    /** The original name. */
    String originalName;

    /** The executed. */
    protected transient boolean executed = false;

    /** The new name. */
    String newName;

    /**
     * Instantiates a new rename sheet action.
     */
    public RenameSheetAction()
    {
        // The no-argument form takes the quicksheet from the shared ActionsFactory, because that
        // field is transient and is not in the JSON. The index stays 0 and the names stay null
        // until fromJson fills them.
        quicksheet = ActionsFactory.getInstance().getQuicksheet();
    }

    /**
     * Instantiates a new rename sheet action.
     * 
     * @param solution
     *        the solution
     * @param sheetIndex_p
     *        the sheet index_p
     * @param originalName_p
     *        the original name_p
     * @param newName_p
     *        the new name_p
     */
    public RenameSheetAction(Quicksheet solution, int sheetIndex_p, String originalName_p, String newName_p)
    {
        quicksheet = solution;
        sheetIndex = sheetIndex_p;
        originalName = originalName_p;
        newName = newName_p;
    }

    @Override
    public String getUndoDescription(Resources resources)
    {
        // The undo text names the original sheet name, while getDescription names the new one.
        return AccessibilityAnnouncer.describeSheetRename(resources, originalName);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject jsonobj = new JSONObject();
        // Stores the class's canonical name under actionId, next to the three keys that fromJson
        // reads back.
        jsonobj.put("actionId", getClass().getCanonicalName());
        jsonobj.put("sheetIndex", sheetIndex);
        jsonobj.put("originalSheetName", originalName);
        jsonobj.put("newSheetName", newName);
        return jsonobj;
    }

    @Override
    public void fromJson(JSONObject jsonobj_p) throws JSONException
    {
        // A null object changes nothing. Any key that is missing keeps the current value, for
        // example index 0 or a null name on a fresh instance.
        if (jsonobj_p != null)
        {
            if (jsonobj_p.has("sheetIndex"))
            {
                sheetIndex = jsonobj_p.getInt("sheetIndex");
            }
            if (jsonobj_p.has("originalSheetName"))
            {
                originalName = jsonobj_p.getString("originalSheetName");
            }
            if (jsonobj_p.has("newSheetName"))
            {
                newName = jsonobj_p.getString("newSheetName");
            }
        }
    }

    @Override
    public boolean redo()
    {
        executed = false;
        // The rename runs later on the handler, so it is still pending when this returns true.
        quicksheet.getHandler().post(new RenameSheetRunnable(this));
        return true;
    }

    @Override
    public String getDescription(Resources resources)
    {
        return AccessibilityAnnouncer.describeSheetRename(resources, newName);
    }

    @Override
    public boolean undo()
    {
        executed = false;
        // Posts a different runnable from redo, which gets the same action and its stored names.
        quicksheet.getHandler().post(new RenameSheetRefRunnable(this));
        return true;
    }

    @Override
    public boolean isExecuted()
    {
        return executed;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        RenameSheetAction other = (RenameSheetAction) obj;
        // Null names match only null names, so a default instance equals another default instance
        // with the same index.
        if (newName == null)
        {
            if (other.newName != null) return false;
        }
        else if (!newName.equals(other.newName)) return false;
        if (originalName == null)
        {
            if (other.originalName != null) return false;
        }
        else if (!originalName.equals(other.originalName)) return false;
        if (sheetIndex != other.sheetIndex) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same three fields as equals, so equal actions always give equal hash codes.
        result = prime * result + ((newName == null) ? 0 : newName.hashCode());
        result = prime * result + ((originalName == null) ? 0 : originalName.hashCode());
        result = prime * result + sheetIndex;
        return result;
    }
}
