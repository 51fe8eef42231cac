package com.qo.android.quickcommon.toolbox;

/**
 * What listens to a colour control; the control only stores it (its calls are not in the tree).
 */
public interface ColorSelectionCallback {

}
