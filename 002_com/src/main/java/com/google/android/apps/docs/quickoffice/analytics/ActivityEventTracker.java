package com.google.android.apps.docs.quickoffice.analytics;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.google.android.apps.docs.quickoffice.EventContext;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import unnamed.AnalyticsTracker;
import unnamed.Preconditions;

/**
 * Activity event tracker, which tracks events on a per-activity basis. Buffers
 * dimensions and sends them before each event and at session start.
 */
public final class ActivityEventTracker implements EventTracker {

  private final Map<Integer, String> pendingDimensions;

  private final Activity activity;

  private final AnalyticsTracker analytics;

  /**
   * Keys of every event sent while analytics is active; sendFirstTimeEvent reads it to choose
   * FIRST or NON_FIRST. It only grows over the tracker's life.
   */
  private final Set<String> sentEventKeys = new LinkedHashSet<String>();

  public ActivityEventTracker(Activity activity) {
    this.pendingDimensions = new HashMap<Integer, String>();
    this.activity = Preconditions.checkNotNull(activity);

    /*
     * When a monkey is running, analytics is left disabled.
     */
    if (!ActivityManager.isUserAMonkey()) {
      // If the tracker's static initialisation fails, analytics stays null and every method below
      // becomes a no-op instead of crashing the activity.
      AnalyticsTracker analyticsTracker;
      try {
        analyticsTracker = AnalyticsTracker.getInstance();
        analyticsTracker.init(activity);
      } catch (ExceptionInInitializerError e) {
        analyticsTracker = null;
      }
      this.analytics = analyticsTracker;
    } else {
      this.analytics = null;
    }
  }
  /*
   * Builds a unique key for tracking the given eventContext with respect to the event
   * eventType.
   */
  private String buildKey(EventContext eventContext, String eventType) {
    return eventContext.name() + "_" + eventType;
  }

  private void trackEvent(EventContext eventContext, String eventType,
      String eventLabel, Long eventValue) {

    Preconditions.checkNotNull(eventContext);
    Preconditions.checkNotNull(eventType);

    if (analytics != null) {
      // The key is recorded only when analytics exists, so with analytics disabled every
      // first-time event would still count as first.
      sentEventKeys.add(buildKey(eventContext, eventType));

      if (eventLabel == null) {
        // A null label is replaced by an empty string before sending.
        eventLabel = "";
      }
      // Dimensions are flushed before each event so the event carries the latest values; they stay
      // buffered and are re-sent each time.
      flushDimensions();
      AnalyticsTracker.getInstance().trackEvent(
          eventContext.toString(),
          eventType,
          eventLabel,
          eventValue);
    }
  }

  /*
   * Sends buffered dimensions to the AnalyticsTracker. Should be called whenever we're
   * certain we've been initialized.
   */
  private void flushDimensions() {
    for (Map.Entry<Integer, String> entry : pendingDimensions.entrySet()) {
      AnalyticsTracker.getInstance().setDimension(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public void startSession() {
    if (analytics != null) {
      // Buffered dimensions must be pushed before the session starts so it picks them up.
      flushDimensions();
      analytics.startSession(activity);
    }
  }

  /**
   * Sets a dimension to the given value.
   *
   * @param id The internal ID of the dimension to set
   * @param value The value to set.
   */
  @Override
  public void setDimension(int id, String value) {
    // Only buffers the value; a later call with the same id replaces it, and nothing is sent until
    // the next event or session start.
    pendingDimensions.put(id, value);
  }

  @Override
  public void sendEvent(EventContext eventContext, String eventType) {
    trackEvent(eventContext, eventType, null, null);
  }

  @Override
  public void sendEventWithLabel(EventContext eventContext, String eventType,
      String eventLabel) {
    trackEvent(eventContext, eventType, eventLabel, null);
  }

  @Override
  public void endSession() {
    if (analytics != null) {
      analytics.endSession(activity);
    }
  }

  @Override
  public void sendFirstTimeEvent(EventContext eventContext, String eventType) {
    // The check happens before trackEvent records the key, so the first call for a context and
    // type gets FIRST and later calls get NON_FIRST.
    if (!sentEventKeys.contains(buildKey(eventContext, eventType))) {
      trackEvent(eventContext, eventType, "FIRST", null);
    } else {
      trackEvent(eventContext, eventType, "NON_FIRST", null);
    }
  }
}
