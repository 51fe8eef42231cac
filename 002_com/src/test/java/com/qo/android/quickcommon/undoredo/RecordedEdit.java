/*
 * Gives the undo tests a concrete Undoable that writes "do name" or "undo name" to a shared log.
 * It stores its name in JSON under the actionId its reader is registered by.
 */
package com.qo.android.quickcommon.undoredo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An edit for the undo and restore tests: doing and undoing it writes a line to a log, and it
 * persists its name (the sheet edits that implement Undoable are not in the build yet).
 */
public final class RecordedEdit implements Undoable {
    private final List<String> log;
    private String name;

    public RecordedEdit(List<String> log, String name) {
        this.log = log;
        this.name = name;
    }

    @Override
    public boolean redo() {
        // Returns what add returns, which is true for the ArrayList the tests pass.
        return log.add("do " + name);
    }

    @Override
    public boolean undo() {
        return log.add("undo " + name);
    }

    @Override
    public boolean isExecuted() {
        return true;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        // The actionId is the class name, the key FileRestoreStorageTest registers the reader
        // under.
        return new JSONObject().put("actionId", RecordedEdit.class.getName()).put("name", name);
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        name = json.getString("name");
    }

    /** Applies the edit and records it, as the editor does. */
    public static void apply(UndoRedoManager manager, List<String> log, String name) {
        RecordedEdit edit = new RecordedEdit(log, name);
        // Done before it is added, so add only records it and the log shows the do once.
        edit.redo();
        manager.add(edit);
    }
}
