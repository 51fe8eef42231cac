/*
 * When the picker dialog appears, limits the list view height to the fragment's computed maximum.
 * It also reapplies the stored selection to the adapter and refreshes the positive button.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.view.ViewGroup;

/**
 * implementation of {@link OnShowListener}
 * Listens for when the file picker dialog shows.
 */
final class FilePickerShowListener implements OnShowListener {

    private FilePickerFragment fragment;

    FilePickerShowListener(final FilePickerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(final DialogInterface dialog) {
        final ViewGroup.LayoutParams layoutParams = fragment.dialog.getListView().getLayoutParams();
        layoutParams.height = FilePickerFragment.getMaxListViewHeight(fragment);
        fragment.dialog.getListView().setLayoutParams(layoutParams);
        // The adapter's highlight comes from the fragment's selectedIndex, so it is copied again
        // whenever the dialog shows.
        fragment.adapter.setSelectedPosition(fragment.selectedIndex);
        FilePickerFragment.updatePositiveButton(fragment);
    }
}
