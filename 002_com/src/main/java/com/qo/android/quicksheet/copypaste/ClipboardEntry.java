/*
 * Holds the text of one field parsed from the system clipboard. QSClipboard.refreshFromClipboard
 * creates one entry for each tab-separated piece of each line. The text can only be read after
 * construction.
 */
package com.qo.android.quicksheet.copypaste;

public final class ClipboardEntry {
	// =========================================================================
	// Instance variables
	// =========================================================================

	private String text;

	// =========================================================================
	// Constructors
	// =========================================================================

	public ClipboardEntry(String pastedText) {
		// The text is stored exactly as given; this constructor does not reject null or empty
		// strings.
		this.text = pastedText;
	}

	// =========================================================================
	// Public methods
	// =========================================================================

	public String getText() {
		return this.text;
	}
}
