/*
 * Measures how long the open document takes to load, through one shared instance. start records
 * the current time, markLoaded logs the milliseconds elapsed since then, and stop returns the
 * tracker to the untracked state.
 */
package unnamed;

import com.qo.logger.Log2;

/**
 * Times the load of the open document, from the editor's setup until the document is shown.
 */
public final class LoadTracker {

    public static final LoadTracker INSTANCE = new LoadTracker();

    /** When the load started; -1 when no load is tracked. */
    private long startMillis = -1;

    private LoadTracker() {
    }

    public void start() {
        // A second call before stop restarts the timing from the current time.
        startMillis = System.currentTimeMillis();
    }

    /**
     * Logs the time the load took; nothing when no load is tracked.
     */
    public void markLoaded() {
        if (startMillis != -1) {
            // startMillis is not reset here, so another call before stop logs again, measured from
            // the same start.
            Log2.info("Document loaded in " + (System.currentTimeMillis() - startMillis) + " ms");
        }
    }

    /**
     * Ends the tracking when the editor closes.
     */
    public void stop() {
        startMillis = -1;
    }
}
