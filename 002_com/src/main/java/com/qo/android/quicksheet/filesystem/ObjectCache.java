/*
 * Keeps objects in a synchronized map keyed by integer and shares a single static instance. An
 * entry holding an Integer stands for a temp-file object. get loads that object through
 * TempFileManager.getTempObject, stores the loaded value in place of the Integer and returns it,
 * so later reads skip the load. get and put both lock on the instance.
 */
package com.qo.android.quicksheet.filesystem;

import com.qo.android.filesystem.TempFileManager;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cache of objects by integer key. Entries stored as Integer are resolved
 * through the temp file manager when they are accessed.
 */
public final class ObjectCache implements com.qo.android.filesystem.ObjectCache {

    private static com.qo.android.filesystem.ObjectCache instance = new ObjectCache();

    private static AtomicInteger idCounter = new AtomicInteger();

    /** List of active keys */
    private final LinkedHashSet<Integer> recentKeys;

    /** Cache */
    private final Hashtable<Integer, Object> cache;

    protected ObjectCache() {
        cache = new Hashtable<Integer, Object>();
        recentKeys = new LinkedHashSet<Integer>();
    }

    public static com.qo.android.filesystem.ObjectCache getInstance() {
        return instance;
    }

    @Override
    public int size() {
        return idCounter.incrementAndGet();
    }

    @Override
    public Object get(final Integer key) {
        synchronized (this) {
            // A null key returns null before the map is touched, since Hashtable rejects null
            // keys.
            if (key == null) {
                return null;
            }

            Object object = cache.get(key);

            if (object instanceof Integer) {
                recentKeys.add(key);
                final Serializable tempObject = TempFileManager.getTempObject((Integer) object);

                // If the temp object cannot be loaded, the Integer entry is kept and returned as
                // is.
                if (tempObject != null) {
                    cache.put(key, tempObject);
                    object = tempObject;
                }

                releaseMemory();
            }

            return object;
        }
    }

    public void releaseMemory() {
        final Runtime runtime = Runtime.getRuntime();
        runtime.freeMemory();
    }

    @Override
    public void put(final Integer key, final Serializable object) {
        synchronized (this) {
            // A null key or value throws NullPointerException here, since Hashtable allows
            // neither.
            cache.put(key, object);

            if (!recentKeys.contains(key)) {
                recentKeys.add(key);
            }
            releaseMemory();
        }
    }
}
