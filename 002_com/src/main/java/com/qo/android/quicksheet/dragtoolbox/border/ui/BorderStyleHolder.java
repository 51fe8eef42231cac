package com.qo.android.quicksheet.dragtoolbox.border.ui;

/**
 * Border style holder.
 */
public interface BorderStyleHolder {
}
