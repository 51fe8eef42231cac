/*
 * Shared body of the replay markers: both edit methods do nothing and report false, and a marker
 * always counts as executed.
 */
package com.qo.android.quickcommon.undoredo.actions;

import com.qo.android.quickcommon.undoredo.Undoable;

/**
 * An undo or redo in the saved sequence of edits: the manager that replays the sequence undoes or
 * redoes when it meets one; the marker itself changes nothing.
 */
abstract class ReplayMarker implements Undoable
{

    @Override
    public boolean redo()
    {
        return false;
    }

    @Override
    public boolean undo()
    {
        return false;
    }

    @Override
    public boolean isExecuted()
    {
        return true;
    }
}
