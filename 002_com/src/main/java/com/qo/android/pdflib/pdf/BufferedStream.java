/*
 * Loads a whole source stream into a byte array on reset and then serves reads, peeks, skips and
 * positioning from that array. reset must run before any read, because the buffer starts out null.
 * Random-access and byte streams hand over their bytes directly; any other source is drained byte
 * by byte.
 */
package com.qo.android.pdflib.pdf;

import java.io.ByteArrayOutputStream;

final class BufferedStream extends FilterStream {
	private byte[] buffer;
	private int pos;
	int length;
	private int limit;
	
	BufferedStream(final FilteredStream filteredStream) {
		super(filteredStream);
		// This length comes from the source until reset replaces it with the real buffer size.
		this.length = this.source.getLength();
		this.limit = 0 + this.length;
	}
	
	@Override
	int readByte() {
		int result;
		if (this.pos >= this.limit) {
			result = -1;
		}
		else {
			result = (0xFF & this.buffer[this.pos++]);
		}
		return result;
	}
	
	int peekAhead(final int n) {
		int result;
		// Returns -1 once pos reaches the last byte, whatever n is.
		if (this.pos >= -1 + this.limit) {
			result = -1;
		}
		else {
			result = (0xFF & this.buffer[n + this.pos]);
		}
		return result;
	}
	
	@Override
	public void reset() {
		this.pos = 0;
		this.source.reset();
		final FilteredStream source = this.source;
		this.buffer = null;
		if (source instanceof RandomAccessStream) {
			this.buffer = ((RandomAccessStream)source).getBytes();
		}
		else if (source instanceof ByteStream) {
			this.buffer = ((ByteStream)source).getBytes();
		}
		else {
			final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(1024);
			while (true) {
				final int byte1;
				if ((byte1 = source.readByte()) == -1) {
					break;
				}
				byteArrayOutputStream.write((byte)byte1);
			}
			this.buffer = byteArrayOutputStream.toByteArray();
			this.source.close();
			this.length = this.buffer.length;
			this.limit = 0 + this.length;
			return;
		}
		// Both branches close the source and size limit to the buffer, so the source is not read
		// again.
		this.source.close();
		this.length = this.buffer.length;
		this.limit = 0 + this.length;
	}
	
	void skip(final int n) {
		// No bounds check here; readByte and peek return -1 past the limit.
		this.pos += n;
	}
	
	@Override
	void setPosition(final int n, final int n2) {
		// The second argument is ignored; the position is always absolute.
		this.pos = n + 0;
	}
	
	@Override
	int peek() {
		int result;
		if (this.pos >= this.limit) {
			result = -1;
		}
		else {
			result = (0xFF & this.buffer[this.pos]);
		}
		return result;
	}
	
	@Override
	public void close() {
		// Dropping the buffer means another reset is needed before reading.
		this.buffer = null;
	}
	
	@Override
	int readRaw() {
		return 0 + this.pos;
	}
}
