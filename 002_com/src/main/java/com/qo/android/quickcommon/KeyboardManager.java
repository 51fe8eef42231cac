/*
 * A single shared helper that shows, queries or hides the soft keyboard for a view through the
 * system InputMethodManager. It looks the manager up from the view's context on each call.
 */
package com.qo.android.quickcommon;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardManager {

  private static KeyboardManager instance;

  private KeyboardManager() {
  }

  private static InputMethodManager getInputMethodManager(final Context context) {
    return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
  }

  public static KeyboardManager getInstance() {
    // Created lazily on first use, without locking.
    if (instance == null) {
      instance = new KeyboardManager();
    }

    return instance;
  }

  public void showKeyboard(View v) {
    InputMethodManager imm = getInputMethodManager(v.getContext());
    // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
    imm.showSoftInput(v, InputMethodManager.SHOW_FORCED, null);
  }

  public boolean isKeyboardActive(View v) {
    InputMethodManager imm = getInputMethodManager(v.getContext());
    return imm.isActive(v);
  }

  public void hideKeyboard(View v) {
    InputMethodManager imm = getInputMethodManager(v.getContext());

    // Restarts input on the view before hiding, so the input method drops its current editing
    // state.
    imm.restartInput(v);
    imm.hideSoftInputFromWindow(v.getWindowToken(), 0, null);
  }

}
