/*
 * A three-way state for a switch-style menu item.
 */
package com.google.android.apps.docs.editors.menu.palettes;

/**
 * The state of an on/off menu switch (rows shown or hidden, cells merged or not); DISABLED when it
 * does not apply to the selection.
 */
public enum SwitchStatus {
    ON, OFF, DISABLED
}
