/*
 * Gives the user-facing texts of an action, both built from the given resources.
 */
package com.qo.android.quickcommon.undoredo;

import android.content.res.Resources;

/**
 * An {@link Undoable} that describes itself to the user: what doing it again and what undoing it
 * changes.
 */
public interface Redoable {

    String getDescription(Resources res);

    String getUndoDescription(Resources res);
}
