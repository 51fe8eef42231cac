/*
 * Lazily creates one QSClipboard per provider on the first request and returns that same object on
 * every later call.
 */
package com.qo.android.quicksheet.copypaste;

public final class QSClipboardProvider implements ClipboardProvider {
	private volatile QSClipboard clipboardInstance;

	// =========================================================================
	// Public methods
	// =========================================================================

	@Override
	public QSClipboard getClipboard() {
		// The null check and creation run under the provider's lock, so concurrent first calls
		// create only one clipboard; the volatile field lets other threads see it.
		synchronized (this) {
			if (this.clipboardInstance == null) {
				this.clipboardInstance = new QSClipboard();
			}
		}
		return this.clipboardInstance;
	}
}
