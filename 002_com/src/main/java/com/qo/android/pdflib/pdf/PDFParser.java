/*
 * Parses PDF objects from a ContentTokenizer using two token slots, current and lookahead, which
 * are swapped as tokens are consumed. parseObject recursively builds numbers, indirect references,
 * arrays, dictionaries and strings. A dictionary followed by "stream" becomes a FilteredStream cut
 * from the tokenizer's current source, wrapped in a ByteStream when a key is given and then in its
 * filter chain. The state field stops advance from calling the tokenizer after an "ID" token, and
 * parseObject refills both slots when it finds state 2.
 */
package com.qo.android.pdflib.pdf;

final class PDFParser {
	private ContentTokenizer lexer;
	private PdfXrefTable xref;
	private boolean parseStreams;
	private PdfToken current;
	private PdfToken lookahead;
	private int state;

	/**
	 * Reads the first two tokens so that current is ready as soon as the parser is built.
	 */
	PDFParser(PdfXrefTable xref, ContentTokenizer lexer, boolean parseStreams) {
		this.xref = xref;
		this.lexer = lexer;
		state = 0;
		this.parseStreams = parseStreams;
		current = new PdfToken();
		lookahead = new PdfToken();
		this.lexer.nextToken(current);
		this.lexer.nextToken(lookahead);
	}

	/**
	 * Moves lookahead into current and reuses the old current object as the new lookahead, so no
	 * token objects are allocated.
	 */
	private void advance() {
		PdfToken tmp;

		// after an 'ID' token the tokenizer is not used for the next two advances
		if (state > 0) {
			// State 1 moves to 2 with a swap that reads no token, and state 2 returns to 0 and
			// then tokenizes normally.
			if (state < 2) {
				++state;
				tmp = current;
				current = lookahead;
				lookahead = tmp;
				lookahead.type = 14;
				return;
			}
			state = 0;
		} else if (lookahead.type == 5 && lookahead.value == "ID") {
			lexer.skipByte();
			state = 1;
			tmp = current;
			current = lookahead;
			lookahead = tmp;
			lookahead.type = 14;
			return;
		}
		tmp = current;
		current = lookahead;
		lookahead = tmp;
		lexer.nextToken(lookahead);
	}

	int getPosition() {
		return lexer.getPosition();
	}

	/**
	 * Cuts a raw substream of length bytes that starts after the current line. It then moves the
	 * tokenizer past that substream and advances twice to refill both slots. It returns null when
	 * the tokenizer has no current stream, and it applies no filters.
	 */
	FilteredStream readStream(int length) {
		lexer.skipLine();
		int start = lexer.getPosition();
		DictStream stream;
		if (lexer.getCurrentStream() == null)
			return null;
		stream = lexer.getCurrentStream().getSource();
		// A negative length, or one where start + length would overflow int, is treated as 0.
		if (length < 0 || length > Integer.MAX_VALUE - start)
			length = 0;
		lexer.seek(start + length);
		FilteredStream filteredStream = stream.makeSubStream(start, true, length, null);
		advance();
		advance();
		return filteredStream;
	}

	Object readObject() {
		return parseObject(null, 0, 0, 0, 0);
	}

	/**
	 * A non-null decryptKey, together with the other key arguments, decrypts streams and type-6
	 * strings through ByteStream. Nested calls receive the same key arguments.
	 */
	Object parseObject(byte[] decryptKey, int lengthKey, int keyNumber, int keyVersion, int crypt) {
		// In state 2 neither slot holds a tokenized value, so both are read fresh before parsing.
		if (state == 2) {
			lexer.nextToken(current);
			lexer.nextToken(lookahead);
			state = 0;
		}
		if (current.type == 2) {
			Float number = new Float(current.floatValue);
			advance();
			return number;
		} else if (current.type == 5) {
			if (current.value == "[") {
				advance();
				PdfArray array = new PdfArray(xref);
				// Type 12 stops the loop as end of file. A missing "]" is logged, and the closing
				// advance still runs.
				while (current.type != 12 && (current.type != 5 || current.value != "]")) {
					Object value = parseObject(decryptKey, lengthKey, keyNumber, keyVersion, crypt);
					array.add(value);
				}
				if (current.type == 12)
					ErrorLog.log(getPosition(), "End of file inside arrray");
				advance();
				return array;
			}
			if (current.value == "<<") {
				advance();
				PDFDict dict = new PDFDict(xref);
				while (current.type != 12 && (current.type != 5 || current.value != ">>")) {
					// A key that is not a type-4 token is logged and skipped one token at a time.
					if (current.type != 4) {
						ErrorLog.log(getPosition(), "Dictionary key must be a name object");
						advance();
					} else {
						String key = (String)current.value;
						advance();
						// A key followed by type 12 or 13 ends the dictionary without a value for
						// that key.
						if (current.type == 12 || current.type == 13)
							break;
						Object value = parseObject(decryptKey, lengthKey, keyNumber, keyVersion, crypt);
						dict.putObject(key, value);
					}
				}
				if (current.type == 12)
					ErrorLog.log(getPosition(), "End of file inside dictionary");
				// lookahead is checked because current still holds ">>" at this point.
				if (parseStreams && lookahead.type == 5 && lookahead.value == "stream") {
					lexer.skipLine();
                    int start = lexer.getPosition();
				
                    FilteredStream stream;
                    Object len = dict.getResolved("/Length");
                    if(len instanceof Integer){
                        int length = (Integer) len;
                        // an 'endstream' offset known to the xref table overrides /Length
                        if(xref != null) {
                            // A nonzero endstream offset from xref replaces /Length. For example,
                            // start 1000 with endstream at 1250 gives a length of 250.
                            int endstreamPos = xref.findEndstreamOffset(start);
                            if(endstreamPos != 0) {
                                length = endstreamPos - start;
                            }
                        }
                        if (length < 0 || length > Integer.MAX_VALUE - start) {
                            ErrorLog.log(getPosition(), "Bad 'Length' attribute in stream");
                            length = 0;
                        }
                        if (lexer.getCurrentStream() == null) {
                            stream = null;
                        }
                        else{
                            DictStream source = lexer.getCurrentStream().getSource();
                            // After the seek, two advances load the tokens that follow the data,
                            // and the first of them should be "endstream".
                            lexer.seek(start + length);
                            advance();
                            advance();
                            if (current.type != 5 || !(current.value == "endstream")){
                                ErrorLog.log(getPosition(), "Missing 'endstream'");
                                // Without "endstream" the length grows by 5000 unless that would
                                // overflow. For example, 300 becomes 5300.
                                if (length <= Integer.MAX_VALUE - start - 5000)
                                    length += 5000;
                            }
                            else
                                advance();
                            
                            FilteredStream rawStream = source.makeSubStream(start, true, length, dict);
                            // Decryption wraps the raw bytes before the filters, so the decoders
                            // read decrypted data.
                            if (decryptKey != null)
                                rawStream = new ByteStream(rawStream, decryptKey, lengthKey, keyNumber, keyVersion, crypt);
                            stream = rawStream.applyFilters(dict);
                        }
                    } else {
                        ErrorLog.log(getPosition(), "Bad 'Length' attribute in stream");
                        stream = null;
                    }
		
					// A bad /Length or a missing source yields ErrorValue.ERROR instead of the
					// dictionary.
					if (stream == null)
						return ErrorValue.ERROR;
					return stream;
				}
				advance();
				return dict;
			}

			Object value = current.value;
			advance();
			return value;
		} else if (current.type == 1) {
			int num1 = current.intValue;
			advance();
			// "12 0 R" becomes PDFRef(12, 0), with two more advances consuming the generation and
			// the "R". Otherwise only the first integer is consumed.
			if (current.type == 1 && lookahead.type == 5 && lookahead.value == "R") {
				PDFRef ref = new PDFRef(num1, current.intValue);
				advance();
				advance();
				return ref;
			}
			return new Integer(num1);
		} else if (current.type == 6 && decryptKey != null) {
			String s = ((PDFString)current.value).getValue();
			// Each char is cut to its low 8 bits before decryption, and each decrypted byte
			// becomes one char.
			byte[] buf = new byte[s.length()];
			int i = 0;
			while (i < s.length()) {
				buf[i] = (byte)s.charAt(i);
				++i;
			}
			FilteredStream filterStream = new ByteRangeStream(buf, 0, s.length(), null);
			ByteStream byteStream = new ByteStream(filterStream, decryptKey, lengthKey, keyNumber, keyVersion, crypt);
			byteStream.reset();
			StringBuffer buffer = new StringBuffer();
			while (true) {
				int ch = byteStream.readByte();
				if (ch == -1)
					break;
				buffer.append((char)ch);
			}
			PDFString string = new PDFString(buffer);
			advance();
			return string;
		} else {
			Object value = current.value;
			advance();
			return value;
		}
	}

	void finish() {
		lexer.close();
	}

	/**
	 * Returns the current token's value boxed by type, without advancing.
	 */
	Object getCurrentValue() {
		switch (current.type) {
		case 1:
			return new Integer(current.intValue);
		case 2:
			return new Float(current.floatValue);
		default:
			return current.value;
		}
	}

	/**
	 * Consumes current like advance, but it never calls the tokenizer and always marks the new
	 * lookahead type 14.
	 */
	Object consumeValue() {
		Object result;
		switch (current.type) {
		case 1:
			result = new Integer(current.intValue);
			break;
		case 2:
			result = new Float(current.floatValue);
			break;
		default:
			result = current.value;
			break;
		}
		PdfToken tmp = current;
		current = lookahead;
		lookahead = tmp;
		lookahead.type = 14;
		return result;
	}
}
