package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.Callback;

/**
 * Empty implementation of {@link Callback}.
 *
 */
final class NoOpListener implements Callback {

}
