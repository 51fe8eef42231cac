/*
 * Wraps a document task so that any failure it throws becomes a numbered message for a handler.
 * The result code starts at -1, and each caught exception type sets its own code. In finally, the
 * message is sent only when the code is one of the six error codes, so a normal return sends
 * nothing from here. With a null handler, failures are logged but never reported.
 */
package com.qo.android.quickcommon.loader;

import android.os.Handler;
import android.os.Message;

import com.qo.android.utils.ForceCloseException;
import com.qo.logger.Log2;

import java.io.IOException;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.util.exceptions.InvalidFormatException;
import org.apache.poi.util.exceptions.StorageException;

/**
 * Runnable that runs a document task and reports failures to the handler.
 * 
 */
final class DocumentTaskRunnable implements Runnable {

    private Handler handler;

    private Runnable task;

    DocumentTaskRunnable(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public void run() {

        // The message is taken from the handler when there is one, so it targets that handler;
        // otherwise a bare message lets the code be set without null checks.
        Message msg;
        if (handler != null) {
            msg = handler.obtainMessage();
        } else {
            msg = new Message();
        }

        // -1 marks success and is not among the codes sent in finally.
        msg.what = -1;

        try {
            task.run();
        } catch (final ForceCloseException e) {
            Log2.info("TESTPOINT: Interrupt" + e.getMessage());
            Log2.info("Interrupt opening document");
            msg.what = 14;
        } catch (final org.apache.poi.util.exceptions.InvalidFormatException e) {
            Log2.errorMessage("TESTPOINT: " + e.getMessage());
            Log2.error("Error opening document: ", e);
            msg.what = 53;
        } catch (StorageException e) {
            Log2.errorMessage("TESTPOINT: " + e.getMessage());
            Log2.error("Error opening document StorageException: ", e);
            // An IOException cause whose message contains the no-space text gets 101. Any other
            // StorageException, including one wrapping an IOException from DocumentOpenTask, gets
            // 15, the same code as an unexpected Throwable.
            if (e.getCause() instanceof IOException && e.getCause().getMessage() != null
                    && e.getCause().getMessage().contains("No space left on device")) {
                msg.what = 101;
            } else {
                msg.what = 15;
            }
        } catch (final EncryptedDocumentException e) {
            Log2.errorMessage("TESTPOINT: " + e.getMessage());
            Log2.error("Error opening document: ", e);
            msg.what = 98;
        } catch (final OutOfMemoryError e) {
            Log2.debug("Runtime.getRuntime().freeMemory() " + Runtime.getRuntime().freeMemory());
            Log2.debug("Runtime.getRuntime().totalMemory() " + Runtime.getRuntime().totalMemory());
            Log2.errorMessage("TESTPOINT: " + "DIALOG_OUT_OF_MEMORY_MESSAGE");
            Log2.error("Error opening document due to unsufficient memory: ", e);
            msg.what = 16;
        } catch (final Throwable e) {
            Log2.errorMessage("TESTPOINT: " + e.getMessage());
            Log2.error("Error opening document Throwable: ", e);
            msg.what = 15;
        } finally {
            // only error results are reported to the handler
            if (handler != null) {
                if (msg.what == 16 || msg.what == 101
                        || msg.what == 15
                        || msg.what == 14 || msg.what == 98
                        || msg.what == 53) {
                    handler.sendMessage(msg);
                }
            }
        }
    }
}
