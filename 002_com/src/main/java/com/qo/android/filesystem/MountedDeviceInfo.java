/*
 * Holds one parsed mount line. A line with exactly six space-separated fields fills the device,
 * mount path, file-system type, options and two integer fields, and the read-only flag is then
 * derived by probing the mount path on disk. Any other line shape leaves every field unset and is
 * only logged. MountedStorageManager later attaches the matching storage definition through
 * setStorageInfo and, for repeated storage kinds, a numbered name through setUserFriendlyName.
 */
package com.qo.android.filesystem;

import android.os.Environment;

import com.qo.logger.Log2;

import java.io.File;
import java.util.Arrays;

public final class MountedDeviceInfo
{
    private String            device;
    private String            mountPath;
    private String            fileSystemType;
    private String            options;
    private int               bootPriority1;
    private int               bootPriority2;
    private StorageDefinition storageInfo;
    @SuppressWarnings("unused")
    private boolean           readOnly;
    private String            userFriendlyName = null;

    public MountedDeviceInfo()
    {
    }

    public MountedDeviceInfo(String mountDeviceInformation)
    {
        // Splitting on a single space means a run of two spaces yields an empty field, which
        // changes the count and sends the line to the error branch.
        String[] splits = mountDeviceInformation.split(" ");

        if (splits.length == 6)
        {
            device = splits[0];
            mountPath = splits[1];
            fileSystemType = splits[2];
            options = splits[3];
            // Integer.parseInt throws NumberFormatException when either of the last two fields is
            // not a number, and nothing in this constructor catches it.
            bootPriority1 = Integer.parseInt(splits[4]);
            bootPriority2 = Integer.parseInt(splits[5]);
            // getMotoAltStorageDir aside, getMountState reads mountPath, so it must run after the
            // fields above are set; for example, a path that is readable but not writable gives
            // MEDIA_MOUNTED_READ_ONLY and readOnly becomes true.
            this.readOnly = getMountState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);
        }
        else
        {
            Log2.errorMessage("The mount line is not inline with the regular format. " + Arrays.toString(splits));
        }
    }

    public StorageDefinition getStorageInfo()
    {
        return storageInfo;
    }

    public String getDevice()
    {
        return device;
    }

    public void setStorageInfo(StorageDefinition storageInfo)
    {
        this.storageInfo = storageInfo;
    }

    public void setUserFriendlyName(String userFriendlyName)
    {
        this.userFriendlyName = userFriendlyName;
    }

    public boolean isReadOnly()
    {
        return this.readOnly;
    }

    public String getMountPath()
    {
        return mountPath;
    }

    public String getUserFriendlyName()
    {
        return this.userFriendlyName;
    }

    /**
     * Derives the state from file access on the mount path: readable and writable gives
     * MEDIA_MOUNTED, readable only gives MEDIA_MOUNTED_READ_ONLY, and a missing path, an
     * unreadable path or an exception during the checks all fall through to MEDIA_REMOVED.
     */
    String getMountState()
    {
        /**
         * The access checks on the mount path are guarded; a failure counts as removed.
         */
        File f = new File(mountPath);
        if (f.exists())
        {
            /**
             * Checking if the storage is read only.
             */
            try
            {
                if (f.canRead() && f.canWrite())
                {
                    // readable and writable.
                    return Environment.MEDIA_MOUNTED;
                }
                else if (f.canRead())
                {
                    // storage can only read. So considering it as read only.
                    return Environment.MEDIA_MOUNTED_READ_ONLY;
                }
            }
            catch (Exception e)
            {
                Log2.error("Exception occured.", e);
            }
        }
        return Environment.MEDIA_REMOVED;
    }

    @Override
    public String toString()
    {
        return "MountedDeviceInformation [device=" + device + ", mountPath=" + mountPath + ", fileSystemType=" + fileSystemType + ", options=" + options + ", bootPriority1="
                + bootPriority1 + ", bootPriority2=" + bootPriority2 + ", storageInfo=" + storageInfo + ", userFriendlyName=" + userFriendlyName + "]";
    }

}
