package com.qo.android.quickcommon.toolbox;

/**
 * Marker interface for what listens to a tool box control (its calls are not in the tree).
 */
public interface ToolboxObserver {

}
