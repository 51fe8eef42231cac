/*
 * Immutable record of a storage root, its display title and its icon resource. When the title is
 * given as a resource id, it is resolved to a string at construction. The two shorter constructors
 * forward to the last one, the first with flags 0. getType derives the kind from the icon instead
 * of storing it, so the icon id passed in decides the reported type.
 */
package com.qo.android.filesystem;

import android.content.Context;

import com.qo.android.R;

import java.io.File;

/**
 * A mounted storage as the file picker shows it: its root directory, title, icon and kind.
 */
public final class FileSystem
{
    /**
     * The kinds of storage, in the order their roots are listed.
     */
    public enum Type
    {
        INTERNAL, SD_CARD, USB
    }

    private final File   rootDirectory;
    private final String title;
    private final int    iconResId;
    /**
     * Kept as given; every caller passes 0.
     */
    @SuppressWarnings("unused")
    private final byte   flags;

    public FileSystem(Context context, File rootDirectory, int titleResId, int iconResId)
    {
        this(context, rootDirectory, titleResId, iconResId, (byte) 0);
    }

    public FileSystem(Context context, File rootDirectory, int titleResId, int iconResId, byte flags)
    {
        // context.getString resolves the title once here; a later locale change does not update
        // it.
        this(context, rootDirectory, context.getString(titleResId), iconResId, flags);
    }

    public FileSystem(Context context, File rootDirectory, String title, int iconResId, byte flags)
    {
        this.rootDirectory = rootDirectory;
        this.title = title;
        this.iconResId = iconResId;
        this.flags = flags;
    }

    public File getRootDirectory()
    {
        return rootDirectory;
    }

    public String getTitle()
    {
        return title;
    }

    public int getIconResId()
    {
        return iconResId;
    }

    /**
     * Each kind of storage has its own icon, so the icon tells the kind.
     */
    public Type getType()
    {
        // Any icon other than the sd_card and usb drawables, internal_storage included, gives
        // INTERNAL.
        if (iconResId == R.drawable.sd_card)
        {
            return Type.SD_CARD;
        }
        if (iconResId == R.drawable.usb)
        {
            return Type.USB;
        }
        return Type.INTERNAL;
    }
}
