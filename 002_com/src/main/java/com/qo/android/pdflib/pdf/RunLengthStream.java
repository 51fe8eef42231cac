/*
 * Decodes run-length data one run at a time into a 256-byte buffer. A length byte from 0 to 127
 * copies the next length+1 bytes as they are. A byte from 129 to 255 repeats the next byte
 * 257-length times. A byte of 128, or the end of source, ends the data, and readByte and peek
 * refill the buffer when it runs out.
 */
package com.qo.android.pdflib.pdf;

final class RunLengthStream extends FilterStream {
	private byte[] buffer = new byte[256];
	private int bufferLength = 0;
	private int position;
	private boolean endOfData;

	RunLengthStream(FilteredStream inner) {
		super(inner);
		position = 0;
		endOfData = false;
	}

	private boolean fillBuffer() {
		if (endOfData)
			return false;
		int length = source.readByte();
		if (length == 128 || length == -1) {
			endOfData = true;
			return false;
		}
		if (length < 128) {
			for (int i = 0; i <= length; ++i) {
				buffer[i] = (byte)source.readByte();
			}
			++length;
		} else {
			int data = source.readByte();
			// For example, a length byte of 254 repeats the data byte 3 times.
			length = 257 - length;
			for (int i = 0; i < length; ++i) {
				buffer[i] = (byte)data;
			}
		}
		position = 0;
		bufferLength = length;
		return true;
	}

	int readByte() {
		if (position >= bufferLength) {
			if (!fillBuffer())
				return -1;
		}
		return 0xff & buffer[position++];
	}

	public void reset() {
		source.reset();
		bufferLength = 0;
		position = 0;
		endOfData = false;
	}

	int peek() {
		if (position >= bufferLength) {
			if (!fillBuffer())
				return -1;
		}
		return 0xff & buffer[position];
	}
}
