package com.qo.android.quicksheet.actions.helpers;

import com.qo.android.quicksheet.actions.HasActionCallback;

/**
 * This is a no op
 */
final class NoOpActionCallback implements HasActionCallback.Callback {
}
