/*
 * Contract that every undoable edit meets: apply, revert, report whether it has run, and turn
 * itself into JSON and back for the auto restore.
 */
package com.qo.android.quickcommon.undoredo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An edit of the document that can be undone and done again, and written to JSON (with its class
 * name under "actionId") so that the auto restore can read it back and apply it again.
 */
public interface Undoable {

    /** Applies the edit (again); false if it could not be applied. */
    boolean redo();

    /** Reverts the edit; false if it could not be reverted. */
    boolean undo();

    /** Whether the edit has been applied and has finished. */
    boolean isExecuted();

    /**
     * Writes the state that fromJson needs to rebuild this edit.
     */
    JSONObject toJson() throws JSONException;

    /**
     * Fills this instance from JSON that toJson wrote.
     */
    void fromJson(JSONObject json) throws JSONException;
}
