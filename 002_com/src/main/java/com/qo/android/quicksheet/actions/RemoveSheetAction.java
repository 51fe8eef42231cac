package com.qo.android.quicksheet.actions;

import android.content.res.Resources;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.listeners.OnSelectionListener;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class represents Undoable Remove Sheet Action.
 */
public class RemoveSheetAction implements Undoable, Redoable
{
    /** The sheet index. */
    int sheetIndex;

    /** The quicksheet. */
    transient Quicksheet quicksheet;

    /** The listeners notified when the sheet is removed. */
    transient ArrayList<OnSelectionListener> listeners;

    /** The executed. */
    protected transient boolean executed = false;

    /**
     * Instantiates a new removes the sheet action.
     */
    public RemoveSheetAction()
    {
        // The listeners stay null until fromJson fills them from the workbook.
        quicksheet = ActionsFactory.getInstance().getQuicksheet();
    }

    /**
     * Instantiates a new removes the sheet action.
     * 
     * @param solution
     *        the solution
     * @param listeners_p
     *        the listeners
     * @param sheetIndex_p
     *        the sheet index_p
     */
    public RemoveSheetAction(Quicksheet solution, ArrayList<OnSelectionListener> listeners_p, int sheetIndex_p)
    {
        quicksheet = solution;
        sheetIndex = sheetIndex_p;
        listeners = listeners_p;
    }

    /**
     * Runs the sheet removal task and notifies the listeners of the removed sheet index.
     * Used by the runnables posted by this action.
     * 
     * @param action
     *        the action
     */
    static void notifySheetRemoved(RemoveSheetAction action)
    {
        // Removal runs as a task on quicksheet; listeners get the index right after the call,
        // whether or not the task has finished yet.
        action.quicksheet.getHandler().post(new SheetRemovedRunnable(action));
        int index = action.sheetIndex;
        if (action.listeners != null && action.listeners.size() > 0)
        {
            for (OnSelectionListener listener : action.listeners)
            {
                listener.onIndexRemoved(index);
            }
        }
    }

    /**
     * Checks if is valid index.
     * 
     * @param index
     *        the index
     * @return true, if is valid index
     */
    private boolean isValidIndex(int index)
    {
        // The upper bound is exclusive, so an index equal to the workbook's count does not pass.
        if (index >= 0 && index < ActionsFactory.getInstance().getSelection().getWorkbook().getNumberOfSheets())
        {
            return true;
        }
        return false;
    }

    /**
     * Checks the index for the runnables posted by this action.
     * 
     * @param action
     *        the action
     * @param index
     *        the index
     * @return true, if is valid index
     */
    static boolean isSheetIndexValid(RemoveSheetAction action, int index)
    {
        return action.isValidIndex(index);
    }

    @Override
    public String getUndoDescription(Resources resources)
    {
        // The label is the active sheet's name when called, which may not be the sheet that was
        // removed.
        return AccessibilityAnnouncer.describeToggleState(2, quicksheet.getCurrentSheetName(), resources);
    }

    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject jsonobj = new JSONObject();
        jsonobj.put("actionId", getClass().getCanonicalName());
        jsonobj.put("sheetIndex", sheetIndex);
        return jsonobj;
    }

    @Override
    public void fromJson(JSONObject jsonobj_p) throws JSONException
    {
        if (jsonobj_p != null)
        {
            if (jsonobj_p.has("sheetIndex"))
            {
                sheetIndex = jsonobj_p.getInt("sheetIndex");
            }
        }
        // Listeners are fetched even when the JSON object is null, since they are never
        // serialized.
        listeners = quicksheet.getSheetsBar().getListeners();
    }

    @Override
    public boolean redo()
    {
        // Execute only if the sheet on that index exists
        if (isValidIndex(sheetIndex))
        {
            executed = false;
            quicksheet.getHandler().post(new RemoveSheetRunnable(this));
        }
        return true;
    }

    @Override
    public String getDescription(Resources resources)
    {
        return AccessibilityAnnouncer.describeToggleState(1, quicksheet.getCurrentSheetName(), resources);
    }

    @Override
    public boolean undo()
    {
        // Undo only marks the action as executed; the removed sheet is not restored.
        executed = true;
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
        RemoveSheetAction other = (RemoveSheetAction) obj;
        if (sheetIndex != other.sheetIndex) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + sheetIndex;
        return result;
    }
}
