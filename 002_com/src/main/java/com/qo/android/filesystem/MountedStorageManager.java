/*
 * Builds the list of storage roots offered to the user. getFileSystems runs scanMountedStorages up
 * to three times. For each /proc/mounts line, that scan walks the storage definitions and takes
 * the first enabled one whose add patterns all occur in the line, whose skip patterns do not, and
 * whose build-property conditions match the device; it then records the line if the path is
 * readable and its device is new. The default external storage is added if no kept line covered
 * it. Repeated storage kinds then get numbered names, FileSystem objects are built, and the
 * FileUtils name tables are extended; Environment and vendor reflection serve as the fallback.
 * Scan results live in an instance field, and the definitions are cached statically.
 */
package com.qo.android.filesystem;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.qo.android.R;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DeviceUtils;

public final class MountedStorageManager
{
    /**
     * Loaded on the first scan and then shared by every instance for the life of the process; if
     * the loaded list is empty, it stays cached, so every later scan returns early.
     */
    private static List<StorageDefinition> storageDefinitions;
    /**
     * Lazily created singleton; the Context passed on the first getInstance call is the one kept,
     * and contexts passed later are ignored.
     */
    private static MountedStorageManager   instance;
    private final Context                  context;
    /**
     * Null until a scan accepts a line; getFileSystems resets it to null before scanning, so a
     * null afterwards means nothing was found.
     */
    private List<MountedDeviceInfo>        mountedDevices;

    public MountedStorageManager(Context context)
    {
        this.context = context;
    }

    public static MountedStorageManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new MountedStorageManager(context);
        }
        return instance;
    }

    /**
     * Reads the /proc/mounts and return the list of strings, each elements is a line in mount file.
     */
    private List<String> readProcMounts()
    {
        List<String> lines = new ArrayList<String>();
        BufferedReader br = null;
        try
        {
            // A read error is logged and the lines collected so far are returned, so a failure
            // gives a partial or empty list instead of an exception.
            br = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = br.readLine()) != null)
            {
                lines.add(line);
            }
            Log2.debug("The number of lines present in  /proc/mount " + lines.size());
        }
        catch (Exception e)
        {
            Log2.error("An exception occured while parsing /proc/mounts file ", e);
        }
        finally
        {
            // Closes the reader on both the success path and the failure path.
            IoUtils.closeQuietly(br);
        }
        return lines;
    }

    /** Checks if the external storage is mounted, read-write or read-only */
    private boolean isExternalStorageMounted()
    {
        // check if sdcard is mounted or not.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
        {
            return true;
        }
        return false;

    }

    /**
     * Appends accepted mount lines to mountedDevices without clearing it first, relying on
     * getFileSystems to have nulled it. Any exception inside is logged and ends the scan, keeping
     * whatever was added up to that point.
     */
    private void scanMountedStorages()
    {
        List<String> mountLines = readProcMounts();
        // we do not want to set the default externalStorage if it is already available as part of the
        // mount information.
        boolean isExternalStorageDetected = false;
        // Compared case-insensitively against each accepted mount path to learn whether the
        // default external storage already showed up in the mount table.
        String externalStorageAbsolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        try
        {
            if (storageDefinitions == null)
            {
                storageDefinitions = StorageDefinition.loadDefinitions(context);
            }
            // Returning here leaves mountedDevices null, so getFileSystems retries the scan and
            // then falls back to the Environment-based branch.
            if (storageDefinitions.size() == 0)
            {
                // if no storage definitions are available we have empty list of mountInformation.
                Log2.errorMessage("No data not available as per storage definition xml");
                return;
            }
            Log2.debug("The # of storage definitions available - " + storageDefinitions.size());
            // Each line is tested against the definitions in list order, and the break after a
            // match stops the loop, so the order of the definitions sets their priority.
            for (String str : mountLines)
            {
                Log2.debug("Processing mountline " + str);
                for (StorageDefinition sd : storageDefinitions)
                {
                    // Carries whether this definition is still a candidate for the line through
                    // the add-pattern, skip-pattern and build-property filters in turn.
                    boolean processNextEntity = false;

                    if (!sd.isEnabled())
                    {
                        Log2.debug("Storage definiton is not eabled, storage id " + sd.getStorageId());
                        continue;
                    }

                    /**
                     * Patterns in add Pattern list. We skip a storage defintion unless all of the patterns are
                     * present in the mount line.
                     */
                    List<String> addPatterns = sd.getAddPatterns();

                    // A null add-pattern list accepts every line; an empty list accepts too,
                    // because the loop below never runs to clear the flag.
                    if (addPatterns == null)
                    {
                        processNextEntity = true;
                    }
                    else
                    {
                        processNextEntity = true;
                        for (String aPattern : addPatterns)
                        {
                            // These are plain substring tests, not regular expressions; for
                            // example, patterns "/mnt" and "rw" both have to appear somewhere in
                            // the line.
                            if (!str.contains(aPattern))
                            {
                                processNextEntity = false;
                                break;
                            }
                        }
                    }
                    if (processNextEntity)
                    {
                        /**
                         * We skip the storage definition if skip pattern is present in skip pattern list.
                         */
                        List<String> skipPatterns = sd.getSkipPatterns();
                        processNextEntity = true;
                        if (skipPatterns != null)
                        {
                            for (String skipPattern : skipPatterns)
                            {
                                // A single skip pattern found in the line rejects this definition,
                                // and the outer loop moves on to the next definition for the same
                                // line.
                                if (str.contains(skipPattern))
                                {
                                    Log2.debug(new StringBuilder("[skipPattern] ").append(skipPattern).append(
                                            " is  present in the mount line, hence skipping this storage definition.").toString());
                                    processNextEntity = false;
                                    break;
                                }

                            }
                        }
                    }
                    if (processNextEntity)
                    {
                        /**
                         * build.properties is used like an additional condition to filter out the storage
                         * definition based on the buildProperties configured.
                         */
                        boolean buildPropertyMatchSuccess = true;
                        List<String> buildProperties = sd.getBuildProperties();
                        if (buildProperties != null && buildProperties.size() > 0)
                        {
                            for (String buildProperty : buildProperties)
                            {
                                // Entries have the form NAME=value. An entry that does not split
                                // into exactly two parts, such as "MODEL=" (trailing empty parts
                                // are dropped) or "A=b=c", is ignored and leaves the previous
                                // result in place.
                                String[] split = buildProperty.split("=");
                                if (split.length == 2)
                                {
                                    // valueOf throws IllegalArgumentException for a name that is
                                    // not a BuildProperties constant; that exception reaches the
                                    // outer catch and ends the whole scan.
                                    StorageDefinition.BuildProperties prop = StorageDefinition.BuildProperties.valueOf(split[0]);
                                    // Each case compares case-insensitively with the matching
                                    // android.os.Build field, so a configured MODEL=abc matches a
                                    // Build.MODEL of "ABC".
                                    switch (prop)
                                    {
                                        case BRAND :
                                            Log2.debug("BRAND " + Build.BRAND);
                                            buildPropertyMatchSuccess = Build.BRAND.equalsIgnoreCase(split[1]);
                                            break;
                                        case MANUFACTURER :
                                            Log2.debug("MANUFACTURER " + Build.MANUFACTURER);
                                            buildPropertyMatchSuccess = Build.MANUFACTURER.equalsIgnoreCase(split[1]);
                                            break;
                                        case MODEL :
                                            Log2.debug("MODEL " + Build.MODEL);
                                            buildPropertyMatchSuccess = Build.MODEL.equalsIgnoreCase(split[1]);
                                            break;
                                        case PRODUCT :
                                            Log2.debug("PRODUCT " + Build.PRODUCT);
                                            buildPropertyMatchSuccess = Build.PRODUCT.equalsIgnoreCase(split[1]);
                                            break;
                                        case DISPLAY :
                                            Log2.debug("DISPLAY " + Build.DISPLAY);
                                            buildPropertyMatchSuccess = Build.DISPLAY.equalsIgnoreCase(split[1]);
                                            break;
                                        case DEVICE :
                                            Log2.debug("DEVICE " + Build.DEVICE);
                                            buildPropertyMatchSuccess = Build.DEVICE.equalsIgnoreCase(split[1]);
                                            break;
                                        default :
                                            Log2.errorMessage("Unknown build property: " + prop + " value is " + split[1]);
                                            buildPropertyMatchSuccess = false;
                                            break;
                                    }
                                    // Every configured property has to match: the first mismatch
                                    // leaves the loop with the flag false, so the definition is
                                    // rejected.
                                    if (!buildPropertyMatchSuccess)
                                    {
                                        Log2.debug("build property match failed for property " + prop + ", configured value " + split[1]);
                                        break;
                                    }
                                }
                            }
                        }
                        else
                        {
                            Log2.debug("Build properties are not configured for this storage definition.");
                        }

                        if (buildPropertyMatchSuccess)
                        {
                            // The line is parsed only once a definition has passed all three
                            // filters.
                            MountedDeviceInfo mdi = new MountedDeviceInfo(str);
                            // An unreadable mount path drops the line, but the break below still
                            // keeps later definitions from being tried on it.
                            boolean canReadDevice = new File(mdi.getMountPath()).canRead();
                            if (canReadDevice)
                            {
                                // Created lazily so that it stays null when no line is accepted;
                                // getFileSystems uses that null to decide whether to retry.
                                if (mountedDevices == null)
                                {
                                    mountedDevices = new ArrayList<MountedDeviceInfo>();
                                }
                                boolean isAvoidEntry = false;
                                // The external path is marked as detected before the duplicate
                                // check, so it counts as detected even when this entry is then
                                // dropped as a repeated device.
                                if (!isExternalStorageDetected && externalStorageAbsolutePath.equalsIgnoreCase(mdi.getMountPath()))
                                {
                                    // the external storage is already part of the mount information
                                    isExternalStorageDetected = true;
                                }
                                /**
                                 * we do not want duplicates in mount information. Hence lets avoid the duplicates.
                                 */
                                for (MountedDeviceInfo mountedDeviceInfo : mountedDevices)
                                {
                                    // Duplicates are judged by device name, ignoring case, so when
                                    // one device is mounted at several points only the first
                                    // accepted line is kept.
                                    if (mountedDeviceInfo.getDevice().equalsIgnoreCase(mdi.getDevice()))
                                    {
                                        isAvoidEntry = true;
                                        break;
                                    }
                                }
                                if (isAvoidEntry)
                                {
                                    // continue advances the inner loop and skips the break below,
                                    // so the remaining definitions are still tried for this line;
                                    // any of them that matches runs into the same device check.
                                    continue;
                                }
                                mdi.setStorageInfo(sd);
                                Log2.debug("Adding the mount informaiton for listing in file manager " + mdi);
                                mountedDevices.add(mdi);
                            }
                            // the first matching storage definition decides for this mount line
                            break;
                        }
                    }
                } // end of loop over storage definitions
            } // end of loop over mount lines

            /**
             * Make sure external storage is included in the list of mounted devices, replacing any entry for the
             * same device.
             */
            if (!isExternalStorageDetected)
            {
                MountedDeviceInfo mdiForExternalStorage = null;
                // The fallback entry is built only when Environment reports the external storage
                // as mounted or mounted read-only.
                if (isExternalStorageMounted())
                {
                    for (String mLine : mountLines)
                    {
                        // Takes the first mount line that contains the external path as a
                        // substring, which can also be a line for a longer path that begins with
                        // it.
                        if (mLine.contains(externalStorageAbsolutePath))
                        {
                            mdiForExternalStorage = new MountedDeviceInfo(mLine);
                            break;
                        }
                    }
                    // An accepted entry with the same device is removed so that the
                    // external-storage entry, with the external storage definition, takes its
                    // place.
                    if (mountedDevices != null && mdiForExternalStorage != null)
                    {
                        MountedDeviceInfo dupeElementOfExternalStorage = null;
                        for (MountedDeviceInfo mountedDeviceInfo : mountedDevices)
                        {
                            if (mountedDeviceInfo.getDevice().equalsIgnoreCase(mdiForExternalStorage.getDevice()))
                            {
                                dupeElementOfExternalStorage = mountedDeviceInfo;
                                break;
                            }
                        }
                        if (dupeElementOfExternalStorage != null)
                        {
                            mountedDevices.remove(dupeElementOfExternalStorage);
                        }

                    }
                    else if (mdiForExternalStorage != null)
                    {
                        // No devices were found so far, so a new list is started for the external
                        // storage entry.
                        mountedDevices = new ArrayList<MountedDeviceInfo>();
                    }
                    // When no mount line contains the external path, nothing is added, and
                    // mountedDevices may still be null.
                    if (mdiForExternalStorage != null)
                    {
                        mdiForExternalStorage.setStorageInfo(StorageDefinition.getExternalStorageDefinition());
                        mountedDevices.add(mdiForExternalStorage);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Exceptions from definition loading, an unknown build property name or parsing all
            // end here, after being logged.
            Log2.error("An exception occured in getAllMountedStorages method.", e);
        }
    } // end of the method

    /* Moto devices: checks the state of the alternate external storage */
    private boolean isMotoAltStorageMounted()
    {
        try
        {
            // Looks up a vendor class by reflection and invokes its static state method with a
            // null receiver. A missing class, a missing method, or a return value that is not a
            // String is logged and reported as not mounted.
            Class<?> cls = Class.forName("android.os.MotoEnvironment");
            Method m = cls.getDeclaredMethod("getExternalAltStorageState");
            String stateStr = (String) m.invoke(null);
            return Environment.MEDIA_MOUNTED.equals(stateStr);
        }
        catch (Exception e)
        {
            Log2.debug("Failed to get moto storage state.");
        }
        return false;
    }

    /* Moto devices: returns the directory of the alternate external storage */
    private File getMotoAltStorageDir()
    {
        try
        {
            // Uses the same reflection approach; any failure is logged and gives null, and
            // getFileSystems treats that null as a sign that the vendor class is absent.
            Class<?> cls = Class.forName("android.os.MotoEnvironment");
            Method m = cls.getDeclaredMethod("getExternalAltStorageDirectory");
            File altStorageDir = (File) m.invoke(null);
            return altStorageDir;
        }
        catch (Exception e)
        {
            Log2.debug("Failed to get moto storage dir.");
        }
        return null;
    }

    /**
     * Appends the names and mount paths of newly found storages to the storage name tables.
     * 
     * Names and mount paths are kept in equal order (index) of the arrays.
     */
    private void updateStorageNames()
    {
        // Extends FileUtils' parallel storage tables with new mount paths. Index i of storageNames,
        // storagePaths, storagePathsAbsolute and displayPaths is one storage, so all grow together.
        if (mountedDevices != null)
        {
            // Mutable copies of the four parallel FileUtils arrays. The set is seeded with the
            // known mount paths, so a path that is already listed is not added again.
            List<String> storageNames = new ArrayList<String>(Arrays.asList(FileUtils.storageNames));
            List<String> mountPaths = new ArrayList<String>(Arrays.asList(FileUtils.storagePaths));
            List<String> storageNamesForSlash = new ArrayList<String>(Arrays.asList(FileUtils.storagePathsAbsolute));
            List<String> mountPathsForSlash = new ArrayList<String>(Arrays.asList(FileUtils.displayPaths));
            Set<String> set = new HashSet<String>(mountPaths);
            int initialSize = mountPaths.size();
            for (MountedDeviceInfo mdi : mountedDevices)
            {
                String mountPath = mdi.getMountPath();
                if (!set.contains(mountPath))
                {
                    mountPaths.add(mountPath);
                    // The display name comes from the definition's text resource. The
                    // absolute-path list gets "/" plus the mount path and the display list gets
                    // "/" plus the name; for example, path /mnt/usb named USB adds "//mnt/usb" and
                    // "/USB".
                    String storageName = context.getString(mdi.getStorageInfo().getTextResId());
                    storageNames.add(storageName);
                    storageNamesForSlash.add("/" + mountPath);
                    mountPathsForSlash.add("/" + storageName);
                }
                // initialSize is taken before the loop, so once any path has been added, all four
                // arrays are republished together after every iteration; this keeps their lengths
                // equal.
                if (initialSize != mountPaths.size())
                {
                    FileUtils.storageNames = storageNames.toArray(new String[storageNames.size()]);
                    FileUtils.storagePaths = mountPaths.toArray(new String[mountPaths.size()]);
                    FileUtils.storagePathsAbsolute = storageNamesForSlash.toArray(new String[storageNamesForSlash.size()]);
                    FileUtils.displayPaths = mountPathsForSlash.toArray(new String[mountPathsForSlash.size()]);
                }
            } // end of for
        }
    }
    /**
     * Storages of the same type may show up more than once. Storages sharing the same name resource get a
     * numbered name built from the itemized string of their storage definition.
     */
    void renameDuplicateDevices()
    {
        // The caller must ensure that mountedDevices is non-null and that each entry has a storage
        // definition. The name resource ids are gathered in list order; for example, ids [7, 9, 7]
        // form a set of two, which shows that a duplicate exists.
        List<Integer> storingMessageIds = new ArrayList<Integer>();
        /**
         * added all the message ids for the devices.
         */
        for (MountedDeviceInfo mdi : mountedDevices)
        {
            storingMessageIds.add(mdi.getStorageInfo().getTextResId());
        }
        Set<Integer> nonDuplicateList = new HashSet<Integer>(storingMessageIds);
        if (nonDuplicateList.size() < storingMessageIds.size())
        {
            // we have a list of duplication
            for (Integer duplicateId : nonDuplicateList)
            {

                /**
                 * If first index and last index is not same, we have duplicates.
                 */
                if (storingMessageIds.indexOf(duplicateId) != storingMessageIds.lastIndexOf(duplicateId))
                {
                    // Numbering restarts at 1 for each repeated id and follows the order of
                    // mountedDevices; with ids [7, 9, 7], the two id-7 devices get the itemized
                    // string with 1 and 2, while the id-9 device keeps a null friendly name.
                    int postfixId = 0;
                    for (MountedDeviceInfo mdi : mountedDevices)
                    {
                        StorageDefinition def = mdi.getStorageInfo();
                        // duplicateId is unboxed for this comparison with an int, so the ids are
                        // compared by value.
                        if (def.getTextResId() == duplicateId)
                        {
                            // The counter is passed as the format argument of the definition's
                            // itemized string resource.
                            mdi.setUserFriendlyName(context.getString(def.getItemizedTextResId(), ++postfixId));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the file systems of a mounted device
     */
    public FileSystem[] getFileSystems()
    {
        ArrayList<FileSystem> fileSystems = new ArrayList<FileSystem>();

        /**
         * Scan the mount information, with up to 3 tries while nothing was found.
         */
        mountedDevices = null;
        // Nulling mountedDevices first makes each call a fresh scan. At most three scans run, and
        // the loop stops at the first one that accepts any device.
        for (int retry = 0; retry < 3; retry++)
        {
            /**
             * we will try for scanning mount information for maximum possible retries. Aborting maximum retry
             * does not mean there are no mounted devices.
             */
            scanMountedStorages();
            if (mountedDevices != null)
            {
                break;
            }
        }

        if (mountedDevices != null)
        {
            // Runs before the FileSystem objects are built, so that the numbered names are used
            // for them.
            renameDuplicateDevices();
            for (MountedDeviceInfo mdi : mountedDevices)
            {
                File f = new File(mdi.getMountPath());
                String dupeRemovedUserFriendlyName = mdi.getUserFriendlyName();
                // A numbered name from renameDuplicateDevices takes priority; otherwise the
                // FileSystem is given the definition's text resource id.
                if (dupeRemovedUserFriendlyName != null)
                {
                    int iconResId = mdi.getStorageInfo().getIconResId();
                    mdi.isReadOnly();
                    fileSystems.add(new FileSystem(context, f, dupeRemovedUserFriendlyName, iconResId, (byte) 0));
                }
                else
                {
                    int textResId = mdi.getStorageInfo().getTextResId();
                    int iconResId = mdi.getStorageInfo().getIconResId();
                    mdi.isReadOnly();
                    fileSystems.add(new FileSystem(context, f, textResId, iconResId, (byte) 0));
                }
            }
            Log2.debug("The # of mounts identified -  " + fileSystems.size());
            // Only a non-empty result extends the FileUtils tables and returns here. Otherwise
            // control falls through to the fallbacks with fileSystems still empty.
            if (fileSystems.size() > 0)
            {
                updateStorageNames();
                return fileSystems.toArray(new FileSystem[fileSystems.size()]);
            }
        }
        else
        {
            Log2.errorMessage("mountInformation is still null.");
        }
        // if internal mount information is empty, use android approach.
        if (isMotoAltStorageMounted())
        {
            File ef = getMotoAltStorageDir();
            fileSystems.add(new FileSystem(context, ef, R.string.text_sd_card, R.drawable.sd_card));
            File sdcard = Environment.getExternalStorageDirectory();
            fileSystems.add(new FileSystem(context, sdcard, R.string.text_internal_storage, R.drawable.internal_storage));
            return fileSystems.toArray(new FileSystem[0]);
        }
        else if (isExternalStorageMounted())
        {
            // A non-null vendor directory marks a device that has the vendor class, and its
            // standard external directory is then labelled internal storage.
            boolean isMotoDevice = getMotoAltStorageDir() != null;
            if (isMotoDevice)
            {
                File sdcard = Environment.getExternalStorageDirectory();
                fileSystems.add(new FileSystem(context, sdcard, R.string.text_internal_storage, R.drawable.internal_storage));
            }
            else
            {
                File sdcard = Environment.getExternalStorageDirectory();
                // When external storage is emulated, it is labelled internal storage; otherwise it
                // is labelled as an SD card.
                if (DeviceUtils.isExternalStorageEmulated())
                {
                    // If external storage emulation is enabled, show the name as internal storage.
                    fileSystems.add(new FileSystem(context, sdcard, R.string.text_internal_storage, R.drawable.internal_storage));
                }
                else
                {
                    fileSystems.add(new FileSystem(context, sdcard, R.string.text_sd_card, R.drawable.sd_card));
                }
            }
        }
        // Gives an empty array when the external storage is not mounted either.
        return fileSystems.toArray(new FileSystem[0]);
    }

}
