/*
 * Shows a single-choice dialog of files and folders backed by FileListAdapter, with a title,
 * confirm button and selection rule set by Mode. Settings come from the saved state when there is
 * one, otherwise from the arguments, under the same keys onSaveInstanceState writes. While
 * resumed, it listens for storage mount and unmount broadcasts and refreshes the adapter on each.
 * Cancelling notifies the hosting activity, which must implement FilePickerCallbacks.
 * updatePositiveButton and getMaxListViewHeight are static helpers that take the fragment and read
 * its package-private fields.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.filesystem.SdCardListener;
import com.qo.android.filesystem.SdCardReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FilePickerFragment extends DialogFragment implements SdCardListener {

    /**
     * The Holo light dialog theme is used for the strings, the inflater and the dialog builder, so
     * the dialog looks the same whatever the host's theme is.
     */
    private ContextThemeWrapper themeContext;
    FileListAdapter adapter;
    AlertDialog dialog;
    Mode mode;
    /**
     * The entry currently picked. In SELECT_DIRECTORY mode it starts as the start directory. It is
     * saved as "SELECTED".
     */
    File selectedFile;
    /**
     * A null set means no MIME filtering.
     */
    Set<String> mimeFilter;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, because it holds the directory and selection the
        // user last had.
        Bundle extras = savedInstanceState;
        if (extras == null) {
            extras = getArguments();
        }

        themeContext =
                new ContextThemeWrapper(
                        getActivity(), android.R.style.Theme_Holo_Light_Dialog);
        
        mode = (Mode) extras.getSerializable("MODE");
        /**
         * The EXTRA_MIME_FILTER list will be used to filter the mime types we
         * want to see. If it's unspecified, we don't want to filter out the
         * files anyway.
         */
        ArrayList<String> mimeTypesFilter =
                extras.getStringArrayList("com.google.android.apps.docs.neocommon.EXTRA_MIME_FILTER");
        if(mimeTypesFilter != null) {
            mimeFilter = new HashSet<String>(mimeTypesFilter);
        }
        selectedFile = (java.io.File) extras.getSerializable("SELECTED");

        // A stored index of 0 counts as absent here, leaving selectedIndex at INVALID_POSITION.
        // Field initializers run at construction, before onCreate, so this assignment is not
        // overwritten by the later declaration.
        if (extras.getInt("SELECTED_INDEX") != 0) {
            selectedIndex = extras.getInt("SELECTED_INDEX");
        }

        java.io.File path =
                (java.io.File) extras.getSerializable("PATH");
        // A missing, deleted or non-directory start path is logged and replaced by ROOT.
        if (path == null || !path.exists() || !path.isDirectory()) {
            Log.w("FilePickerFragment",
                    String.format(
                            "The start dir (%s), was invalid, using root instead.",
                            path));
            path = FileListAdapter.ROOT;
        }

        // In directory mode with nothing selected yet, the start directory is the selection, so
        // the user can confirm it at once.
        if (selectedFile == null && mode == Mode.SELECT_DIRECTORY) {
            selectedFile = path;
        }

        // The device heading is formatted with Build.MODEL.
        adapter =
                new FileListAdapter(
                        path,
                        themeContext.getString(
                                R.string.file_picker_my_device_heading,
                                Build.MODEL),
                                themeContext,
                                mode,
                                mimeFilter);

        // Only fetched here. It is registered and unregistered in onResume and onPause.
        storageReceiver = SdCardReceiver.getInstance();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(themeContext);
        LayoutInflater inflater = (LayoutInflater) themeContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TextView title = (TextView) inflater.inflate(
                R.layout.file_picker_header, null);
        title.setText(mode.headerText);
        builder.setCustomTitle(title);
        builder.setPositiveButton(mode.positiveButtonText, new FilePickerConfirmListener(this));
        builder.setNegativeButton(android.R.string.cancel, new FilePickerCancelListener(this));
        // -1 means that no item starts checked.
        builder.setSingleChoiceItems(adapter, -1, new FilePickerItemClickListener(this));

        dialog = builder.create();
        // Stops a tap outside the dialog from dismissing it by accident.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnShowListener(new FilePickerShowListener(this));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clears the selection before telling the host. The cast fails if the activity does not
        // implement FilePickerCallbacks.
        selectedIndex = AdapterView.INVALID_POSITION;
        ((FilePickerCallbacks) getActivity()).onCancelled();
    }

    /**
     * INVALID_POSITION means that no list row is selected.
     */
    int selectedIndex = AdapterView.INVALID_POSITION;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the directory now being shown, not the start path, so recreation reopens where the
        // user was.
        outState.putSerializable("PATH", adapter.getCurrentDirectory());
        // MODE is copied from the original arguments, because it never changes.
        outState.putSerializable("MODE",
                getArguments().getSerializable("MODE"));
        outState.putSerializable("SELECTED", selectedFile);
        outState.putInt("SELECTED_INDEX", selectedIndex);
        // The set goes back into a list, and a null set stays null, so the restored fragment also
        // skips filtering.
        outState.putStringArrayList("com.google.android.apps.docs.neocommon.EXTRA_MIME_FILTER",
                mimeFilter == null ? null : new ArrayList<String>(mimeFilter));
    }

    private SdCardReceiver storageReceiver;
    
    @Override
    public void onPause() {
        // Undoes the registration made in onResume, so broadcasts are received only while resumed.
        getActivity().unregisterReceiver(storageReceiver);
        storageReceiver.removeListener(this);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        storageReceiver.addListener(this);
        IntentFilter filter = 
            new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry file-scheme data, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme(ContentResolver.SCHEME_FILE);
        // Register the receiver for storage changes while resumed
        getActivity().
            registerReceiver(storageReceiver, filter);
    }
    
    @Override
    public void onUnmount() {
        // Unmount and mount both go through the same refresh.
        c();
    }
    
    @Override
    public void onMount() {
        c();
    }

    // Enables the positive button only while the selection can be picked.
    static void updatePositiveButton(FilePickerFragment fragment) {
        // A null selection always disables the button; otherwise the mode decides. For example, in
        // OPEN_FILE a folder stays enabled, because FileListIcons.isSelectable accepts
        // directories.
        boolean selectable = fragment.selectedFile != null
                && fragment.mode.isSelectable(fragment.selectedFile, fragment.mimeFilter);
        if (!selectable) {
            // Focus is taken off the list when the choice is not selectable.
            fragment.dialog.getListView().clearFocus();
        }
        fragment.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(selectable);
    }

    // At most 70% of the screen height, capped by the configured maximum.
    static int getMaxListViewHeight(FilePickerFragment fragment) {
        // For example, a screen 1920 px tall gives 0.7 × 1920 = 1344 px, and the smaller of that
        // and the dimension resource is returned.
        Display display = fragment.getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return Math.min((int) (0.7 * size.y),
                fragment.getResources().getDimensionPixelSize(R.dimen.file_picker_max_list_view_height));
    }
    
    // Refreshes the file systems and returns to the root if the current
    // directory is the root or no longer exists.
    private void c() {
        // The file-system list is refreshed first, so the check below runs against the new mount
        // state.
        adapter.refreshFileSystems();
        java.io.File currentDirectory =
            adapter.getCurrentDirectory();
        // When at ROOT, ROOT is set again after the refresh. A directory that vanished with its
        // storage is replaced by ROOT.
        if (FileListAdapter.ROOT.equals(currentDirectory) ||
            !currentDirectory.exists()) {
            adapter.setCurrentDirectory(FileListAdapter.ROOT);
        }
    }

    /**
     * What the picker is for: the dialog's title and confirm button, and which entries can be
     * chosen. Folders stay selectable in both modes, so the user can always move into them.
     */
    enum Mode {
        /**
         * Opening a file uses the document-type rules from FileListIcons, including the MIME
         * filter.
         */
        OPEN_FILE(R.string.file_picker_open_file_heading, R.string.file_picker_open) {
            @Override
            boolean isSelectable(File file, Set<String> mimeFilter) {
                return FileListIcons.isSelectable(file, mimeFilter);
            }
        },
        /**
         * Directory selection ignores the filter and accepts any directory.
         */
        SELECT_DIRECTORY(R.string.file_picker_select_directory_heading, R.string.file_picker_select) {
            @Override
            boolean isSelectable(File file, Set<String> mimeFilter) {
                return file.isDirectory();
            }
        };

        /**
         * String resource ids used for the dialog title and the confirm button.
         */
        final int headerText;
        final int positiveButtonText;

        Mode(int headerText, int positiveButtonText) {
            this.headerText = headerText;
            this.positiveButtonText = positiveButtonText;
        }

        abstract boolean isSelectable(File file, Set<String> mimeFilter);

        /**
         * Only a file can match: one of the picker's types that passes the filter (a null filter
         * passes every type).
         */
        boolean matchesMimeFilter(File file, Set<String> mimeFilter) {
            // The isFile check comes first because FileListIcons.isSelectable accepts directories.
            return file.isFile() && FileListIcons.isSelectable(file, mimeFilter);
        }
    }
}
