/*
 * A fragment that fills an inflated overlay layout with four lines of file details. newInstance
 * stores the uri and a closeable flag in the arguments. onCreateView inflates the view, wires the
 * close button when closeable and shows the argument uri. The host can call showUri and refresh
 * again later. refresh reads file uris from the file system and other uris from the content
 * resolver, and does nothing until both the view and uri fields are set.
 */
package com.google.android.apps.docs.quickoffice;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.filesystem.FileUtils;

import java.io.File;
import java.util.Date;

import unnamed.ContentUriUtils;

/**
 * Shows over the editor what is known of the document's file: its name, size, location and the
 * date it was last changed (a file on the device) or what its provider tells (other uris).
 */
public class DocumentInfoOverlayFragment extends Fragment {

    /**
     * The uri shown now; showUri replaces it.
     */
    private Uri uri;

    /**
     * Set by onCreateView; refresh and setText find their text fields in it.
     */
    private View view;

    public static DocumentInfoOverlayFragment newInstance(Uri uri, boolean closeable) {
        DocumentInfoOverlayFragment fragment = new DocumentInfoOverlayFragment();
        Bundle args = new Bundle();
        args.putParcelable("uri", uri);
        args.putBoolean("closeable", closeable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.document_info_overlay, container, false);
        // Without the flag the close button gets no listener.
        if (getArguments().getBoolean("closeable")) {
            view.findViewById(R.id.document_info_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the fragment takes the overlay off the editor.
                    getFragmentManager().beginTransaction().remove(DocumentInfoOverlayFragment.this).commit();
                }
            });
        }
        // Replaces any uri given to showUri before the view existed, since that earlier call only
        // stored it.
        showUri((Uri) getArguments().getParcelable("uri"));
        return view;
    }

    /** Shows the file at uri (after a rename, the file's new uri). */
    public void showUri(Uri uri) {
        this.uri = uri;
        refresh();
    }

    /** Reads the file's details again (after a save). */
    public void refresh() {
        // Before onCreateView, or with no uri, there is nothing to fill.
        if (view == null || uri == null) {
            return;
        }
        String name;
        String size = null;
        String modified = null;
        String location;
        // File uris are read from the file itself; any other uri is asked of its provider.
        if (FileUtils.isFileUri(uri)) {
            File file = new File(uri.getPath());
            name = file.getName();
            // File.length gives the byte count, which Formatter turns into a readable size for the
            // locale.
            size = Formatter.formatFileSize(getActivity(), file.length());
            modified = DateFormat.getMediumDateFormat(getActivity()).format(new Date(file.lastModified()));
            location = file.getParent();
        } else {
            // A null from these queries shows as unknown, and the size is parsed only when it is
            // not null.
            name = ContentUriUtils.queryColumn(getActivity().getContentResolver(), uri, OpenableColumns.DISPLAY_NAME);
            String bytes = ContentUriUtils.queryColumn(getActivity().getContentResolver(), uri, OpenableColumns.SIZE);
            if (bytes != null) {
                // The provider's SIZE column comes back as text and is parsed as a byte count.
                size = Formatter.formatFileSize(getActivity(), Long.parseLong(bytes));
            }
            // This branch never fills modified, so it shows as unknown; the location is the uri's
            // authority.
            location = uri.getAuthority();
        }
        setText(R.id.document_info_name, name);
        setText(R.id.document_info_size, size);
        setText(R.id.document_info_location, location);
        setText(R.id.document_info_modified, modified);
    }

    private void setText(int id, String text) {
        TextView field = (TextView) view.findViewById(id);
        // Every null value, such as a provider uri's modified date, shows the unknown text instead
        // of an empty line.
        field.setText(text == null ? getString(R.string.document_info_unknown) : text);
    }
}
