/*
 * Receives the auto-save result. It clears the saving flag and posts a handler message: 104 when a
 * manual save was queued meanwhile, otherwise 102 on success or 103 on failure.
 */
package com.qo.android.quickcommon;

final class SaveCallback implements SaveResultCallback {


    private SaveThread saveThread;

    SaveCallback(SaveThread saveThread) {
        this.saveThread = saveThread;
    }

    @Override
    public void onFinished(boolean isSuccess) {
        saveThread.manager.setSaving(false);
        // A queued save takes priority, so the auto-save result is not reported in that case.
        if (saveThread.manager.pendingSave) {
            saveThread.manager.pendingSave = false;
            saveThread.manager.handler.sendEmptyMessage(104);
        } else if (isSuccess) {
            saveThread.manager.handler.sendEmptyMessage(102);
        } else {
            saveThread.manager.handler.sendEmptyMessage(103);
        }
    }
}
