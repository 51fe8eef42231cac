/*
 * Menu action that opens context help, passing the event context's name and fallback url to a
 * launcher that all instances share.
 */
package com.google.android.apps.docs.quickoffice.actions;

import android.app.Activity;

import com.google.android.apps.docs.quickoffice.EventContext;

import unnamed.ActionCallback;
import unnamed.InsertRowIcons;
import unnamed.bgF;

/**
 * Calls Google Help.
 */
public final class HelpAction extends ActionCallback {

  private final Activity activity;
  private final EventContext eventContext;
  /**
   * The launcher is created lazily on the first execute and then reused, so the reflective lookup
   * runs only once for the class.
   */
  private static GoogleHelpLauncher helper;

  public HelpAction(Activity activity, EventContext eventContext) {
    super(InsertRowIcons.helpIcon(), "Help");
    this.activity = bgF.a(activity);
    this.eventContext = eventContext;
  }

  private static void ensureHelper() {
    synchronized (HelpAction.class) {
      if (helper == null) {
        helper = new GoogleHelpLauncher();
      }
    }
  }

  @Override
  public void execute() {
    if (helper == null) {
      ensureHelper();
    }
    helper.launch(activity, eventContext.contextName, eventContext.fallbackUrl);
  }
}
