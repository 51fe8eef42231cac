/*
 * Serves reads from a window of a shared byte array, from start up to end. The window can be
 * narrowed, repositioned, or used to make sub-streams over the same array.
 */
package com.qo.android.pdflib.pdf;

public final class ByteRangeStream extends DictStream {
	private byte[] data;
	private int start;
	private int length;
	private int end;
	private int position;
	
	public ByteRangeStream(final byte[] data, final int start, final int length, final PDFDict pdfDict) {
		super(pdfDict);
		this.data = data;
		this.start = start;
		this.length = length;
		// end is clamped to the array size, but length keeps the requested value.
		this.end = this.start + this.length;
		if (this.start > this.data.length) {
			this.start = this.data.length;
		}
		if (this.end > this.data.length) {
			this.end = this.data.length;
		}
		this.position = this.start;
	}
	
	@Override
	int readByte() {
		int result;
		if (this.position >= this.end) {
			result = -1;
		}
		else {
			result = (0xFF & this.data[this.position++]);
		}
		return result;
	}
	
	@Override
	public int read(final byte[] array, final int n, final int n2) {
		int min = 0;
		if (this.position < this.end) {
			min = Math.min(n2, this.end - this.position);
			System.arraycopy(this.data, this.position, array, n, min);
			this.position += min;
		}
		// Nothing copied on a non-empty request means end of stream (-1), while a zero-length
		// request returns 0.
		return (min <= 0 && n2 != 0) ? -1 : min;
	}
	
	@Override
	FilteredStream makeSubStream(final int pos, final boolean b, final int len, final PDFDict pdfDict) {
		int n = len;
		// A range past this window is cut back: with start 100, length 50, pos 120 and len 40, 160
		// > 150, so n = 30.
		if (!b || pos + len > this.start + this.length) { 
			n = this.start + this.length - pos;
		}
		return new ByteRangeStream(this.data, pos, n, pdfDict);
	}
	
	@Override
	public void reset() {
		this.position = this.start;
	}
	
	@Override
	void moveStart(final int n) {
		// end is left unchanged, so only the front of the window shrinks.
		this.start += n;
		this.length -= n;
		this.position = this.start;
	}
	
	@Override
	void setPosition(int n, final int n2) {
		if (n2 >= 0) {
			this.position = n;
		}
		else {
			// A negative mode counts back from the window end: with start 100, length 50 and n 10,
			// position becomes 140.
			this.position = this.start + this.length - n;
		}
		// The result is clamped to the window from start to start+length.
		if (this.position < this.start) {
			this.position = this.start;
		}
		else if (this.position > this.start + this.length) {
			n = this.start + this.length;
			this.position = n;
		}
	}
	
	@Override
	int getStart() {
		return this.start;
	}
	
	@Override
	int peek() {
		int result;
		if (this.position >= this.end) {
			result = -1;
		}
		else {
			result = (0xFF & this.data[this.position]);
		}
		return result;
	}
	
	@Override
	public void close() {
	}
	
	@Override
	int readRaw() {
		return this.position;
	}
	
	@Override
	int getLength() {
		return this.length;
	}
}
