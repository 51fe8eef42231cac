/*
 * Renders a thumbnail of the current document at the info panel's thumbnail size. It stores the
 * result in ThumbnailStore under the document's file handle, MIME type and name. The forceRefresh
 * flag given at construction is passed straight to the store.
 */
package com.qo.android.quickcommon;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.qo.android.R;

import unnamed.ThumbnailStore;

final class ThumbnailRunnable implements Runnable {
	private OfficeEditorActivity activity;

	private boolean forceRefresh;

	ThumbnailRunnable(OfficeEditorActivity officeeditoractivity, boolean flag) {
		activity = officeeditoractivity;
		forceRefresh = flag;
	}

	public void run() {
		Resources resources = activity.getResources();
		// The rect starts at the origin, so its width and height equal the two dimension
		// resources, in pixels.
		Rect rect = new Rect(
					0,
					0,
					resources
							.getDimensionPixelOffset(R.dimen.document_info_panel_thumbnail_width),
					resources
							.getDimensionPixelOffset(R.dimen.document_info_panel_thumbnail_height));
		Bitmap bitmap = activity.renderThumbnail(rect);
		ThumbnailStore thumbnailStore = ThumbnailStore.provider.get();
		DocFileHandle docfilehandle = activity.document.getFileHandle();
		String s = activity.document.getMimeType();
		String s1 = activity.document.getName();
		boolean flag = forceRefresh;
		// forceRefresh passes through unchanged; the store decides how to use it.
		thumbnailStore.saveThumbnail(docfilehandle, s, s1, bitmap, flag);
	}
}
