/*
 * Holds two independent boolean flags, enabled and modified, both false until set, each read and
 * written through its own getter and setter.
 */
package com.qo.android.quicksheet;

public final class StateFlags {

    private boolean enabled = false;
    private boolean modified = false;

    public void setEnabled(boolean state) {
        enabled = state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setModified(boolean state) {
        modified = state;
    }

    public boolean isModified() {
        return modified;
    }
    
}
