/*
 * Backs the picker list with one header row followed by the contents of the current directory.
 * Position 0 is always the current directory, drawn with an up icon, and positions 1 onward map to
 * entries. At the virtual ROOT the entries are the root directories of the mounted file systems,
 * sorted by file system type. Anywhere else they are the non-hidden children, with folders first
 * and then names in case-insensitive order. setCurrentDirectory rebuilds and sorts entries and
 * notifies the list, while the mounted file system array changes only in the constructor and
 * refreshFileSystems.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.filesystem.FileSystem;
import com.qo.android.filesystem.MountedStorageManager;

import java.io.File;
import java.io.FileFilter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;

import unnamed.Preconditions;

/**
 * implementation of {@link android.widget.BaseAdapter}
 * Binds the filemanager view elements to folders or files, icons and text.
 */
final class FileListAdapter extends BaseAdapter {

    public static final File ROOT = new File("/");
    private static final FileFilter NON_HIDDEN_FILTER = new HiddenFileFilter();
    private static final Comparator<File> FILE_COMPARATOR = new FileNameComparator();
    /**
     * -1 means no row is highlighted, because no position equals it.
     */
    private int selectedPosition = -1;
    private final Context context;
    private File currentDirectory;
    private final DateFormat dateFormat;
    private final FilePickerFragment.Mode mode;
    private final String rootTitle;
    private List<File> entries;
    private final Set<String> extensions;
    /**
     * Holds this adapter so that it can look up each entry's FileSystem; it is used only at ROOT,
     * where every entry is a mount root.
     */
    private final Comparator<File> fileSystemComparator = new FileSystemComparator(this);
    /**
     * Snapshot of the mounted storage; refreshFileSystems replaces it, but entries keep the old
     * listing until setCurrentDirectory runs again.
     */
    private FileSystem[] fileSystems;

    public FileListAdapter(final File directory, final String rootTitle, final Context context,
        final FilePickerFragment.Mode mode,
        final Set<String> extensions) {
        this.context = context;
        this.currentDirectory = directory;
        this.rootTitle = rootTitle;
        this.mode = mode;
        this.extensions = extensions;

        final MountedStorageManager mountedStorageManager = MountedStorageManager
            .getInstance(context);

        fileSystems = mountedStorageManager.getFileSystems();
        dateFormat = android.text.format.DateFormat.getMediumDateFormat(context);

        // Must run after fileSystems is assigned, because listing and sorting ROOT read that
        // array.
        setCurrentDirectory(directory);
    }

    /**
     * Linear search using File.equals, which compares abstract pathnames, so only an exact root
     * path matches; returns null for anything else.
     */
    FileSystem getFileSystem(final File file) {
        for (final FileSystem fileSystem : fileSystems) {
            if (fileSystem.getRootDirectory().equals(file)) {
                return fileSystem;
            }
        }

        return null;
    }

    /**
     * ROOT shows rootTitle, a mount root shows its file system title, and anything else shows the
     * last path segment.
     */
    private String getDisplayName(final File file) {
        if (ROOT.equals(file)) {
            return rootTitle;
        }

        final FileSystem fileSystem = getFileSystem(file);

        if (fileSystem != null) {
            return fileSystem.getTitle();
        }

        return file.getName();
    }

    private List<File> listChildren(final File directory) {
        List<File> files;
        if (directory.equals(ROOT)) {
            files = new ArrayList<File>();

            for (final FileSystem fileSystem : fileSystems) {
                files.add(fileSystem.getRootDirectory());
            }

        } else {
            // listFiles returns null when the directory can't be read, which yields an empty
            // listing here instead of an exception.
            final File[] children = directory.listFiles(NON_HIDDEN_FILTER);
            files = children != null ? Arrays.asList(children) : new ArrayList<File>();
        }

        return files;
    }

    public File getCurrentDirectory() {
        return currentDirectory;
    }

    /**
     * Position 0 is the header; entry positions are shifted by one, e.g. with entries [a, b],
     * position 2 returns b.
     */
    public File getFileAt(final int position) {
        if (position == 0) {
            return currentDirectory;
        } else {
            return entries.get(position - 1);
        }
    }

    public void refreshFileSystems() {
        final MountedStorageManager mountedStorageManager = MountedStorageManager
            .getInstance(context);
        fileSystems = mountedStorageManager.getFileSystems();
    }

    public void setSelectedPosition(final int position) {
        selectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Rejects a null or non-directory argument before any state changes, so currentDirectory and
     * entries always stay in step.
     */
    public void setCurrentDirectory(final File directory) {
        Preconditions.checkNotNull(directory);
        Preconditions.checkArgument(directory.isDirectory(), directory.toString() + " was not a directory.");

        this.currentDirectory = directory;
        this.entries = listChildren(currentDirectory);
        Collections.sort(entries, ROOT.equals(currentDirectory) ? fileSystemComparator
            : FILE_COMPARATOR);

        this.notifyDataSetChanged();
    }

    boolean isFileSystemRoot(final File file) {
        return (getFileSystem(file) != null);
    }

    @Override
    public int getCount() {
        // One extra row for the current-directory header, so an empty folder still has a count of
        // 1.
        return 1 + entries.size();
    }

    @Override
    public Object getItem(final int position) {
        return getFileAt(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids are plain positions, so the same id points to a different file after the directory
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        RowHolder row;
        // Inflates only when there is no recycled view, and stores a RowHolder in the tag so
        // recycled rows skip the view lookups.
        if (view == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.file_picker_row, parent, false);
            row = new RowHolder();
            row.title = (TextView) view.findViewById(R.id.title);
            row.icon = (ImageView) view.findViewById(R.id.doc_icon);
            row.details = (TextView) view.findViewById(R.id.entry_details);
            view.setTag(row);
        }

        if (position == 0) {
            final File directory = currentDirectory;
            row = (RowHolder) view.getTag();
            // Resets alpha and background because a recycled view may still carry the dimming or
            // highlight of an entry row.
            view.setAlpha(1f);
            view.setBackgroundResource(android.R.color.background_light);
            row.title.setText(getDisplayName(directory));
            row.icon.setImageResource(R.drawable.ic_upaffordance);
            // No up arrow at ROOT, since there is no level above it.
            row.icon.setVisibility(ROOT.equals(directory) ? View.INVISIBLE : View.VISIBLE);
            row.details.setVisibility(View.GONE);
        } else {
            row = (RowHolder) view.getTag();
            final File file = getFileAt(position);
            // Entries that the mode does not accept are drawn at 40% opacity but are still listed.
            view.setAlpha(mode.isSelectable(file, extensions) ? 1f : .4f);
            boolean isSelected = position == selectedPosition;

            if (isSelected) {
                view.setBackgroundResource(R.color.file_picker_entry_selected);
            } else {
                view.setBackgroundResource(android.R.color.transparent);
            }

            row.title.setText(getDisplayName(file));
            final FileSystem fileSystem = getFileSystem(file);
            // Mount roots use their file system's own icon, and other entries get an icon chosen
            // for the file.
            row.icon.setImageResource(fileSystem != null ? fileSystem.getIconResId()
                : FileListIcons.getBigIconForFile(file));
            row.icon.setVisibility(View.VISIBLE);

            // Only regular files show a last-modified date; other rows hide the details view so
            // recycled rows don't show stale text.
            if (file.isFile()) {
                final String lastModifiedText = context.getString(
                    R.string.file_picker_last_modified_date,
                    dateFormat.format(new Date(file.lastModified())));
                row.details.setText(lastModifiedText);
                row.details.setVisibility(View.VISIBLE);
            } else {
                row.details.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public boolean isEnabled(final int position) {
        // The header row at ROOT is ROOT itself, so it is disabled; other rows are enabled only if
        // the mode accepts them.
        return !getFileAt(position).equals(ROOT)
            && mode.isSelectable(getFileAt(position), extensions);
    }

}
