/*
 * Exposes one shared instance whose release asks the runtime for a garbage collection through
 * System.gc.
 */
package unnamed;

/**
 * Gives memory back when the app runs out of it.
 */
public final class MemoryReleaser {

    public static final MemoryReleaser instance = new MemoryReleaser();

    private MemoryReleaser() {
    }

    /**
     * Asks the runtime to collect unreachable objects now.
     */
    public void release() {
        System.gc();
    }
}
