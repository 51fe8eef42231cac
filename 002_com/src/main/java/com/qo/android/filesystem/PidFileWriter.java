/*
 * Runs in the background, writing the current process id as a single int to "<appId>.pid" under
 * the temp file manager's base path. Write failures are only logged.
 */
package com.qo.android.filesystem;

import android.os.Process;

import com.qo.android.AsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

final class PidFileWriter extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground() {
        int pid = Process.myPid();
        File file = new File(TempFileManager.basePath + "/" + TempFileManager.appId + ".pid");
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(new FileOutputStream(file));
            // DataOutputStream writes the id as four big-endian bytes.
            dos.writeInt(pid);
            Log2.info("Stored pid=" + pid + " in file: " + file.getAbsolutePath());
        } catch (Exception e) {
            Log2.error("Can't store pid file:", e);
        } finally {
            // Closes on both the success path and the failure path; the stream may still be null
            // here if opening failed.
            IoUtils.closeQuietly(dos);
        }
        return null;
    }
}
