/*
 * Callback that FreezePaneLayout invokes after a configuration change reaches it.
 */
package com.qo.android.quicksheet.freezepane.ui;

public interface ConfigurationListener
{
    void onLayoutChanged();
}
