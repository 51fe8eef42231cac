/*
 * Decodes an ASCIIHex stream by pairing hex digits into bytes, skipping whitespace and stopping at
 * '>'. peek decodes one byte and caches it in pending, so repeated peeks return the same value;
 * readByte returns it and clears the cache.
 */
package com.qo.android.pdflib.pdf;

final class AsciiHexDecoder extends FilterStream {
	private int pending;
	private boolean eof;
	
	AsciiHexDecoder(final FilteredStream filteredStream) {
		super(filteredStream);
		this.pending = -1;
		this.eof = false;
	}
	
	@Override
	int readByte() {
		final int peek = this.peek();
		this.pending = -1;
		return peek;
	}
	
	@Override
	public void reset() {
		this.source.reset();
		this.pending = -1;
		this.eof = false;
	}
	
	@Override
	int peek() {
		int n = 0;
		if (this.pending != -1) {
			return this.pending;
		}
		if (this.eof) {
			return -1;
		}
		int readByte;
		do {
			readByte = this.source.readByte();
		} while (ContentTokenizer.isWhitespace(readByte));
		// A '>' in place of a first digit ends the stream at once.
		if (readByte == 62) {
			this.pending = -1;
			this.eof = true;
			return -1;
		}
		do {
			n = this.source.readByte();
		} while (ContentTokenizer.isWhitespace(n));
		int n3;
		// A closing '>' after a single digit pads it with a trailing zero
		if (n == 62) {
			n3 = 48;
			this.eof = true;
		}
		else {
			n3 = n;
		}
		if (readByte >= 48 && readByte <= 57) {
			// The addition runs before the shift, so 'a' gives (10 + 0) << 4 = 160.
			this.pending = readByte - 48 << 4;
		}
		else if (readByte >= 65 && readByte <= 70) {
			this.pending = 10 + (readByte - 65) << 4;
		}
		else if (readByte >= 97 && readByte <= 102) {
			this.pending = 10 + (readByte - 97) << 4;
		}
		else if (readByte == -1) {
			this.pending = 0;
			this.eof = true;
		}
		else {
			// An illegal character is logged and counts as a zero nibble.
			this.pending = 0;
			ErrorLog.log(this.readRaw(), "Illegal character '" + ((char)readByte) + "' in ASCIIHex stream");
		}
		if (n3 >= 48 && n3 <= 57) {
			this.pending += n3 - 48;
		}
		else if (n3 >= 65 && n3 <= 70) {
			this.pending += 10 + (n3 - 65);
		}
		else if (n3 >= 97 && n3 <= 102) {
			this.pending += 10 + (n3 - 97);
		}
		else if (n3 == -1) {
			// If the source ends after the first digit, the whole byte becomes 0.
			this.pending = 0;
			this.eof = true;
		}
		else {
			ErrorLog.log(this.readRaw(), "Illegal character '" + ((char)n3) + "' in ASCIIHex stream");
		}
		// For example, "4F" gives 0x40 + 15 = 79.
		return this.pending = (0xFF & this.pending);
	}
}
