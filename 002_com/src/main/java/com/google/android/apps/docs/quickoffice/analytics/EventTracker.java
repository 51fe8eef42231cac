package com.google.android.apps.docs.quickoffice.analytics;

import com.google.android.apps.docs.quickoffice.EventContext;

/**
 * Event tracker interface.
 */
public interface EventTracker {

  /**
   * Starts a session with the event tracker.
   */
  void startSession();

  /**
   * Sets the dimension associated with the current activity.
   *
   * @param id The internal ID of the dimension.
   * @param value The value to associate with the dimension.
   */
  void setDimension(int id, String value);

  /**
   * Sends an event with the provided category and action to the event tracker.
   * @param eventContext The category of the event.
   * @param eventType The action for the event.
   */
  void sendEvent(EventContext eventContext, String eventType);

  /**
   * Sends an event with the provided category and action to the event tracker.
   * @param eventContext The category of the event.
   * @param eventType The action for the event.
   * @param eventLabel The label for the event.
   */
  void sendEventWithLabel(EventContext eventContext, String eventType, String eventLabel);

  /**
   * Ends a session with the event tracker.
   */
  void endSession();

  /**
   * Sends the event, in which label field is set to FIRST for the first time the
   * user sees it in this activity, and set to NON_FIRST otherwise.
   * @param eventContext The category of the event.
   * @param eventType The action for the event.
   */
  void sendFirstTimeEvent(EventContext eventContext, String eventType);

}
