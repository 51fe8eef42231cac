/*
 * Turns menu, popup and tab actions into first-time events on the wrapped tracker, all under one
 * fixed event context.
 */
package com.google.android.apps.docs.quickoffice.analytics;

import com.google.android.apps.docs.quickoffice.EventContext;

import unnamed.MenuListener;
import unnamed.Preconditions;

/**
 * Menu event tracker and is a {@link MenuListener} that reports menu interactions
 * to the parent {@link EventTracker}.
 */
public final class MenuEventTracker implements MenuListener {

  private final EventContext eventContext;

  private final EventTracker tracker;

  public MenuEventTracker(EventContext eventContext, EventTracker tracker) {
    this.eventContext = Preconditions.checkNotNull(eventContext);
    this.tracker = Preconditions.checkNotNull(tracker);
  }

  /**
   * Each kind gets its own prefix so that equal action names stay apart; menuEvent("Save") sends
   * type "MENU_Save", labelled FIRST on its first send through an ActivityEventTracker and
   * NON_FIRST after that.
   */
  public void menuEvent(String action) {
    tracker.sendFirstTimeEvent(eventContext, "MENU_" + action);
  }

  public void popupEvent(String action) {
    tracker.sendFirstTimeEvent(eventContext, "POPUP_" + action);
  }

  public void tabEvent(String action) {
    tracker.sendFirstTimeEvent(eventContext, "TAB_" + action);
  }
}
