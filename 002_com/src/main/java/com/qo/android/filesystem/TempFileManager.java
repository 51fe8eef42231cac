/*
 * Manages app-private working folders under the files directory, along with a lookup for temporary
 * objects. init records the base path and app id and, for the "qo" id, clears the stored slot
 * state. getTempDir, getRestoreDir and getPrototypesDir build their paths from that base and
 * create the folders, so init has to run first; before that, each path begins with the string
 * "null". setTempKey switches the temp subfolder to one named by the key's MD5 hash. getTempObject
 * checks an in-memory map first, then loads through a key-to-slot mapping from MemoryStorage.
 */
package com.qo.android.filesystem;

import android.content.Context;
import android.text.TextUtils;

import com.qo.android.utils.HashUtils;
import com.qo.logger.Log2;

import java.io.File;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public final class TempFileManager
{
    /**
     * Checked first by getTempObject, before the slot-id lookup.
     */
    private static final Map<Integer, Serializable> tempObjects    = new Hashtable<Integer, Serializable>();

    private static final MemoryStorage              store          = MemoryStorage.getInstance();

    /**
     * Maps temp keys to MemoryStorage slot ids; it is cleared together with the store's slots in
     * clearTempState.
     */
    private static final Map<Integer, Integer>      tempKeyToFileId = new Hashtable<Integer, Integer>();

    private static boolean                          initialized    = false;

    // app files folder, base of the temp and restore folders.
    static String                                   basePath       = null;

    static String                                   appId          = null;

    private static String                           tempSubdir     = "/temp";

    public static void init(Context context, String appId)
    {
        // A repeated init for the "qo" app id is ignored once initialized, while any other app id
        // repeats the setup on every call.
        if ((initialized && "qo".equals(appId)) || initialized && "qo".equals(appId))
        {
            return;
        }

        basePath = context.getFilesDir().getAbsolutePath();

        String clipboard = basePath + "/qwclipboard";
        TempFileManager.appId = appId;

        if ("qo".equals(appId))
        {
            // clearTempState sets initialized back to false, which is why the flag is set only
            // after this call.
            clearTempState();
        }

        initialized = true;
    }

    static boolean isInitialized()
    {
        return initialized;
    }

    public static String getTempDir()
    {
        // The subfolder is nested under /temp, giving basePath/temp/temp before any key is set and
        // basePath/temp/ plus the hash afterwards; mkdirs also creates missing parents.
        String tempDir = basePath + "/temp" + tempSubdir;
        new File(tempDir).mkdirs();
        return tempDir;
    }

    public static String getRestoreDir(String qrFileName)
    {
        // A null name gives basePath/restore; otherwise the result is basePath/restore/ followed
        // by the name, with the whole chain created.
        String restoreSubdir = (qrFileName != null) ? "/restore/" + qrFileName : "/restore";
        String restoreDir = basePath + restoreSubdir;
        new File(restoreDir).mkdirs();
        return restoreDir;
    }

    public static String getPrototypesDir()
    {
        String prototypeDir = basePath + "/prototypes_v2";
        // mkdir creates only the last level, so it relies on the files directory already existing.
        new File(prototypeDir).mkdir();
        return prototypeDir;
    }

    /** Runs a PidFileWriter task and waits for it to finish */
    public static void runCleanupTask()
    {
        PidFileWriter pidWritter = new PidFileWriter();
        try
        {
            // Blocks the calling thread until the task's future completes; interruption and task
            // failure are logged, not rethrown.
            pidWritter.execute(new Void[0]).future.get();
        }
        catch (InterruptedException e)
        {
            Log2.error("InterruptedException in AsyncTask ", e);
        }
        catch (ExecutionException e)
        {
            Log2.error("ExecutionException in AsyncTask ", e);
        }
    }

    public static Serializable getTempObject(Integer key)
    {
        Serializable result = null;
        try
        {

            if ((result = tempObjects.get(key)) != null)
            {
                return result;
            }

            // A key with no recorded slot id gives null. If loadObject throws, the error is logged
            // and null is returned.
            Integer fileId = tempKeyToFileId.get(key);
            if (fileId == null)
            {
                return null;
            }

            result = store.loadObject(fileId);

        }
        catch (Exception e)
        {
            Log2.error("Can't open temp file input: ", e);
        }

        return result;
    }

    private static void clearTempState()
    {

        store.clearSlots();
        tempKeyToFileId.clear();

        initialized = false;
    }

    /**
     * Deletes the current temp subfolder and its contents, then clears the slots and marks the
     * manager uninitialized, so the next init runs in full.
     */
    public static void resetTempFiles()
    {
        deleteRecursively(new File(TempFileManager.getTempDir()));
        clearTempState();
    }

    public static void setTempKey(String tempKey)
    {
        // A null or empty key leaves the current subfolder unchanged.
        if (TextUtils.isEmpty(tempKey))
        {
            return;
        }

        try
        {
            String newSubdir = "/" + HashUtils.md5(tempKey);
            // The same key always hashes to the same subfolder, so setting it again changes
            // nothing and deletes nothing.
            if (!newSubdir.equals(tempSubdir))
            {
                tempSubdir = newSubdir;
                // delete temp folder if there is no .quickrestore file
                File qrFile = new File(basePath + "/restore" + tempSubdir + ".quickrestore");
                // Temp data left for the new key is deleted unless a quick-restore marker named
                // after the hash exists under basePath/restore.
                if (!qrFile.exists())
                {
                    File tempDir = new File(basePath + "/temp" + tempSubdir);
                    deleteRecursively(tempDir);
                }
            }
        }
        catch (NoSuchAlgorithmException e)
        {
            Log2.error("MD5 hashing algorithm is not available", e);
        }
    }

    /**
     * Returns true in every case and ignores the result of each delete, so leftover files are not
     * reported. A null argument or a plain file is left untouched.
     */
    public static boolean deleteRecursively(File dir)
    {
        if ((dir != null) && (dir.isDirectory()))
        {
            // listFiles returns null on an I/O error, and in that case only the directory itself
            // is attempted.
            File files[] = dir.listFiles();

            if (files != null)
            {
                for (File file : files)
                {
                    if (file.isDirectory())
                    {
                        // Recurse
                        deleteRecursively(file);
                    }
                    file.delete();
                }
            }
            dir.delete();
        }
        return true;
    }
}
