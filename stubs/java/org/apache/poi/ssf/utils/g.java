// Replacement of the fork's default memory check: the Java heap in use against its maximum.
package org.apache.poi.ssf.utils;

public class g implements c {
    @Override
    public boolean a() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory() > 0.8 * runtime.maxMemory();
    }
}
