/*
 * Tracks which area a touch gesture targets. ACTION_DOWN sets RECORD and setTarget can redirect
 * it; after ACTION_UP the target stays readable until the next event resets it to DEFAULT.
 */
package com.qo.android.quicksheet;

import android.view.MotionEvent;

public final class TouchDirector {
    private Target target = Target.DEFAULT;
    private boolean released = false;

    public Target getTarget() {
        return target;
    }

    public void updateTarget(MotionEvent e) {
        // The reset waits one event so the target is still valid while the up event is handled:
        // DOWN gives RECORD, UP keeps it, and the next MOVE starts from DEFAULT.
        if (released) {
            released = false;
            target = Target.DEFAULT;
        }
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            target = Target.RECORD;
        }
        if (e.getAction() == MotionEvent.ACTION_UP) {
            released = true;
        } else {
            released = false;
        }
    }

    public void setTarget(Target target) {
        this.target = target;
    }

    public enum Target {DEFAULT, RECORD, TO_COLUMN_HEADER, TO_ROW_HEADER, TO_CELL_GRID;
        public boolean isDefaultOrRecord(){
            return equals(DEFAULT)||equals(RECORD);
        }

        public boolean isRecord() {
            return equals(RECORD);
        }
    }
}
