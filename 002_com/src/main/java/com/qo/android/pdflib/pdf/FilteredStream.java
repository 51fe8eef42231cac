/*
 * Provides the base byte stream for PDF stream data and builds decoding chains on top of it.
 * applyFilters reads /Filter (or /F) and /DecodeParms (or /DP) from a stream dictionary. It wraps
 * this stream in one decoder per named filter through createFilter, each decoder reading from the
 * one before it, so the returned stream yields decoded bytes. Subclasses supply readByte, peek,
 * reset, readRaw and positioning, and read and readLine are built on readByte and peek.
 */
package com.qo.android.pdflib.pdf;

import java.io.IOException;

public abstract class FilteredStream {
	
	/**
	 * Maps a full or abbreviated filter name to a decoder that wraps source. Parameters come from
	 * parms only when it is a PDFDict, and each one keeps its default when its key is missing or
	 * has the wrong type. Names are compared with ==, so a match needs the same String instance as
	 * the literal. An unknown name is logged and gives an EmptyStream over source.
	 */
	private FilteredStream createFilter(String name, FilteredStream source, Object parms) {
		int predictor;
		int columns;
		int colors;
		int bpc;
		int earlyChange;
		int k;
		int rows;
		boolean endOfLine;
		boolean byteAlign;
		boolean endOfBlock;
		boolean blackIs1;
		int colorTransform;

		if (name == "/ASCIIHexDecode" || name == "/AHx") {
			return new AsciiHexDecoder(source);
		} else if (name == "/ASCII85Decode" || name == "/A85") {
			return new ASCII85Stream(source);
		} else if (name == "/LZWDecode" || name == "/LZW") {
			// LZW defaults are predictor 1, one column, one color, 8 bits per component and
			// earlyChange 1, and each is replaced only by an Integer entry.
			predictor = 1;
			columns = 1;
			colors = 1;
			bpc = 8;
			earlyChange = 1;
			if (parms instanceof PDFDict) {
				PDFDict dict = (PDFDict)parms;
				Object tmp = dict.getResolved("/Predictor");
				if (tmp instanceof Integer)
					predictor = ((Integer)tmp).intValue();
				tmp = dict.getResolved("/Columns");
				if (tmp instanceof Integer)
					columns = ((Integer)tmp).intValue();
				tmp = dict.getResolved("/Colors");
				if (tmp instanceof Integer)
					colors = ((Integer)tmp).intValue();
				tmp = dict.getResolved("/BitsPerComponent");
				if (tmp instanceof Integer)
					bpc = ((Integer)tmp).intValue();
				tmp = dict.getResolved("/EarlyChange");
				if (tmp instanceof Integer)
					earlyChange = ((Integer)tmp).intValue();
			}
			return new LZWStream(source, predictor, columns, colors, bpc, earlyChange);
		} else if (name == "/RunLengthDecode" || name == "/RL") {
			return new RunLengthStream(source);
		} else if (name == "/CCITTFaxDecode" || name == "/CCF") {
			// CCITT defaults are K 0, 1728 columns, 0 rows and EndOfBlock true, with EndOfLine,
			// EncodedByteAlign and BlackIs1 false.
			k = 0;
			endOfLine = false;
			byteAlign = false;
			columns = 1728;
			rows = 0;
			endOfBlock = true;
			blackIs1 = false;
			if (parms instanceof PDFDict) {
				PDFDict dict = (PDFDict)parms;
				Object tmp = dict.getResolved("/K");
				if (tmp instanceof Integer)
					k = ((Integer)tmp).intValue();
				tmp = dict.getResolved("/EndOfLine");
				if (tmp instanceof Boolean)
					endOfLine = ((Boolean)tmp).booleanValue();
				tmp = dict.getResolved("/EncodedByteAlign");
				if (tmp instanceof Boolean)
					byteAlign = ((Boolean)tmp).booleanValue();
				tmp = dict.getResolved("/Columns");
				if (tmp instanceof Integer)
					columns = ((Integer)tmp).intValue();
				tmp = dict.getResolved("/Rows");
				if (tmp instanceof Integer)
					rows = ((Integer)tmp).intValue();
				tmp = dict.getResolved("/EndOfBlock");
				if (tmp instanceof Boolean)
					endOfBlock = ((Boolean)tmp).booleanValue();
				tmp = dict.getResolved("/BlackIs1");
				if (tmp instanceof Boolean)
					blackIs1 = ((Boolean)tmp).booleanValue();
			}
			return new CCITTFaxStream(source, k, endOfLine, byteAlign, columns, rows, endOfBlock, blackIs1);
		} else if (name == "/DCTDecode" || name == "/DCT") {
			// -1 is what the decoder receives when there is no Integer /ColorTransform.
			colorTransform = -1;
			if (parms instanceof PDFDict) {
				PDFDict dict = (PDFDict)parms;
				Object tmp = dict.getResolved("/ColorTransform");
				if (tmp instanceof Integer)
					colorTransform = ((Integer)tmp).intValue();
			}
			return new DctDecoder(source, colorTransform);
		} else if (name == "/FlateDecode" || name == "/Fl") {
			predictor = 1;
			columns = 1;
			colors = 1;
			bpc = 8;
			if (parms instanceof PDFDict) {
				PDFDict dict = (PDFDict)parms;
				Object tmp = dict.getResolved("/Predictor");
				if (tmp instanceof Integer)
					predictor = ((Integer)tmp).intValue();
				tmp = dict.getResolved("/Columns");
				if (tmp instanceof Integer)
					columns = ((Integer)tmp).intValue();
				tmp = dict.getResolved("/Colors");
				if (tmp instanceof Integer)
					colors = ((Integer)tmp).intValue();
				// /BitsPerComponent takes precedence, and /BPC is read only when that entry is
				// absent or not an Integer.
				tmp = dict.getResolved("/BitsPerComponent");
				if (tmp instanceof Integer)
					bpc = ((Integer)tmp).intValue();
				else {
					tmp = dict.getResolved("/BPC");
					if (tmp instanceof Integer)
						bpc = ((Integer)tmp).intValue();
				}
			}
				
			// Predictor 1 goes to FlateStream2, which gets no predictor parameters; all other
			// predictors use FlateStream.
			if (predictor == 1)
				return new FlateStream2(source);
			else	
				return new FlateStream(source, predictor, columns, colors, bpc);
		} else if (name == "/JBIG2Decode") {
			// The resolved /JBIG2Globals value is passed on whatever its type, or null when parms
			// is not a dictionary.
			Object globals = null;
			if (parms instanceof PDFDict) {
				globals = ((PDFDict)parms).getResolved("/JBIG2Globals");
			}
			return new JBIG2Stream(source, globals);
		} else if (name == "/JPXDecode") {
			return new JPXStream(source);
		} else {
			ErrorLog.log(readRaw(), "Unknown filter '" + name + "'");
			return new EmptyStream(source);
		}
	}

	abstract int readByte();

	/**
	 * Copies up to len bytes from readByte into buf starting at off and returns how many were
	 * copied. It returns -1 only when the data ends before any byte is copied. For example, len 10
	 * with 4 bytes left returns 4, and the next call returns -1.
	 */
	public int read(byte[] buf, int off, int len) throws IOException {
		int i = 0;
		int k;

		while (i < len) {
			k = readByte();
			if (k == -1) {
				if (i == 0)
					i = -1;
				break;
			}
			buf[off++] = (byte)k;
			++i;
		}
		return i;
	}

	/**
	 * Reads one line that ends at \n, \r or \r\n, and leaves the terminator out of buf. Bytes past
	 * buf.length are consumed but dropped, so the result is capped at buf.length. For example,
	 * "abcdef\r\n" read into a char[4] stores "abcd" and returns 4.
	 */
	int readLine(char[] buf) {
		int i;
		int k;
		int len;

		// Peeking first tells an empty line, which returns 0, apart from end of data, which
		// returns -1.
		if (peek() == -1)
			return -1;
		i = 0;
		len = buf.length;
		while (true) {
			k = readByte();
			if (k == -1 || k == '\n')
				break;
			if (k == '\r') {
				// A \n right after \r belongs to the same terminator, so it is consumed here
				// rather than read as an empty next line.
				if (peek() == '\n')
					readByte();
				break;
			}
			if (i < len)
				buf[i] = (char)k;
			++i;
		}
		return i < len ? i : len;
	}

	public abstract PDFDict getDict();

	/**
	 * Returns this unchanged when no filter is named. A single name is used with parms as given.
	 * An array of names is applied in order: the first wraps this and each later one wraps the
	 * previous result.
	 */
	FilteredStream applyFilters(PDFDict dict) {
		FilteredStream filteredStream = this;
		Object filter = dict.getResolved("/Filter");
		if (filter == null)
			filter = dict.getResolved("/F");
		Object parms = dict.getResolved("/DecodeParms");
		if (parms == null)
			parms = dict.getResolved("/DP");

		if (filter instanceof String && ((String)filter).startsWith("/")) {
			filteredStream = createFilter((String)filter, filteredStream, parms);
		} else if (filter instanceof PdfArray) {
			PdfArray array = (PdfArray)filter;
			int i = 0;
			while (i < array.size()) {
				Object filterName = array.get(i);
				Object filterParms;
				// Parameters are matched by index only when parms is an array, so a lone
				// dictionary paired with a filter array gives every filter null.
				if (parms instanceof PdfArray)
					filterParms = ((PdfArray)parms).get(i);
				else
					filterParms = null;
				if (filterName instanceof String && ((String)filterName).startsWith("/"))
					filteredStream = createFilter((String)filterName, filteredStream, filterParms);
				else {
					// A non-name entry in the array becomes an EmptyStream link in the chain.
					ErrorLog.log(readRaw(), "Bad filter name");
					filteredStream = new EmptyStream(filteredStream);
				}
				++i;
			}
		} else if (filter != null)
			ErrorLog.log(readRaw(), "Bad 'Filter' attribute in stream");
		return filteredStream;
	}

	abstract DictStream getSource();

	public abstract void reset();

	abstract void setPosition(int i, int start);

	abstract int peek();

	public void close() {
	}

	abstract int readRaw();

	/**
	 * Returns 0 unless a subclass overrides it.
	 */
	int getLength() {
		return 0;
	}

	/**
	 * Throws unless a subclass overrides it.
	 */
	int getRawChar2() {
		throw new InternalException("called getRawChar() on non-predictor stream");
	}

	/**
	 * Delegates to setPosition with 0 as the second argument.
	 */
	public void seekTo(int position) {
		setPosition(position, 0);
	}

	public String toString() {
		return "<stream>";
	}
}
