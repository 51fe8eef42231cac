package com.qo.android.quickcommon;

import android.os.Handler;

/**
 * Handler of an editor's load messages: progress, the shown document and the errors of opening
 * it. Each editor supplies its own from {@link BaseDocumentActivity#createLoadHandler()}.
 */
public abstract class LoadHandler extends Handler {
}
