/*
 * Supplies the QSClipboard that CopyPasteController reads and writes through; QSClipboardProvider
 * implements it with one lazily created clipboard.
 */
package com.qo.android.quicksheet.copypaste;

public interface ClipboardProvider {

	QSClipboard getClipboard();
}
