/*
 * Reaches a help implementation through reflection, so the class need not be present at run time.
 * The constructor looks up a static showHelp(Activity, String, String) once. launch invokes it
 * with a null receiver, so showHelp must be static; if the lookup or the call fails, launch only
 * logs a warning.
 */
package com.google.android.apps.docs.quickoffice.actions;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wrapper around launching the Google Help specific action. Hides implementation details.
 */
final class GoogleHelpLauncher {

  /**
   * This stays null when the class or method cannot be found, and launch checks it before every
   * call.
   */
  private Method helpMethod = null;

  /**
   * Prepares the Google Help launcher for interaction.
   */
  public GoogleHelpLauncher() {
    try {
      Class<?> googleHelpClass =
          getClass().getClassLoader().loadClass(
              "com.google.android.apps.docs.googlehelp.GoogleHelpWrapper");

      helpMethod =
          googleHelpClass.getMethod("showHelp", Activity.class, String.class,
              String.class);

    } catch (ClassNotFoundException e) {
      Log.w("HelpAction", "Google Help implementation not found", e);
    } catch (NoSuchMethodException e) {
      Log.w("HelpAction", "Google Help implementation not found", e);
    }
  }

  public void launch(Activity activity, String helpContext, String fallbackUrl) {
    if (helpMethod != null) {
      try {
        // Exceptions thrown inside showHelp arrive wrapped in InvocationTargetException and are
        // logged like the others.
        helpMethod.invoke(null, activity, helpContext, fallbackUrl);
      } catch (IllegalAccessException e) {
        Log.w("HelpAction", "Unable to invoke Google Help", e);
      } catch (IllegalArgumentException e) {
        Log.w("HelpAction", "Unable to invoke Google Help", e);
      } catch (InvocationTargetException e) {
        Log.w("HelpAction", "Unable to invoke Google Help", e);
      }
    } else {
      Log.w("HelpAction", "Google Help unavailable");
    }
  }
}
