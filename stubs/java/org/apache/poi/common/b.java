// Replacement of the fork's load progress callback, which the app's ProgressTracker implements.
package org.apache.poi.common;

public interface b {
    /** Starts a load of count steps. */
    void a(int count);

    /** One step done; false asks the load to stop. */
    boolean a();
}
