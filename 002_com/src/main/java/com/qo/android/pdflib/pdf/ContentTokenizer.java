/*
 * Splits PDF page content, given as one stream or an array of streams, into tokens: numbers,
 * names, literal and hex strings, delimiters, booleans, null and operator keywords. The streams
 * are read in order through one shared 256-byte buffer, and refill moves on to the next stream
 * when one runs out. Raw byte reads and every token except keywords can therefore continue across
 * a stream boundary, while keywords stop at the end of a stream. nextToken fills a caller-supplied
 * PdfToken on each call and reuses one scratch char buffer for every string, name and keyword.
 * read, peek, skipByte and skipLine give byte access through the same buffer, and getPosition and
 * seek convert between that buffer state and stream offsets.
 */
package com.qo.android.pdflib.pdf;

import java.io.IOException;

/**
 * All reads through nextToken, read, peek, skipLine and seek share one buffer position, so mixing
 * these calls simply continues from wherever the last call stopped.
 */
final class ContentTokenizer {
    /**
     * Stream now being read; it is null when no stream was accepted or after the last one was
     * closed, and then getPosition returns -1 and refill reports no more data.
     */
    private FilteredStream currentStream;
    /**
     * Index into contentArray, not into the caller's array, of the stream being read.
     */
    private int streamIndex;
    /**
     * Number of entries the caller supplied, rejected ones included; only the constructor reads
     * it.
     */
    private int streamCount;
    /**
     * Holds only the FilteredStream entries the constructor accepted, in their original order.
     */
    private PdfArray contentArray;
    private byte[] buffer;
    /**
     * Next unread index in buffer; nextToken scans with a local copy and writes it back only when
     * a token is complete.
     */
    private int bufferPos;
    /**
     * Count of valid bytes from the last read: exactly 256 lets refill read the same stream again,
     * anything less is treated as that stream's end, and 0 or -1 means no data.
     */
    private int bufferLimit;
    /**
     * Value readRaw() returned when the current stream was reset; getPosition adds the offset
     * within the stream to it.
     */
    private int baseOffset;
    /**
     * Bytes of the current stream held in earlier buffers: it grows by 256 per full refill, is
     * cleared when a new stream starts and is shifted by seek.
     */
    private int consumed;
    /**
     * Running total of the lengths of streams that refill has closed.
     */
    private int skipped;
    /**
     * Scratch text shared by string, name and keyword scanning; it starts at charCapacity 256 and
     * doubles when a string or name outgrows it, and charCount holds the latest token's length.
     */
    private char[] charBuffer;
    private int charCapacity;
    private int charCount;
    /**
     * Source lengths indexed by position in the caller's content, so a rejected entry leaves a 0
     * in its slot.
     */
    private int[] streamLengths;
    /**
     * Sum of the source lengths of all accepted streams.
     */
    private int totalLength;
    /**
     * Byte class table: 1 for whitespace, 2 for delimiters, 0 otherwise; isWhitespace and the hex
     * string scan read the whitespace class.
     */
    private static final int[] charTypes;

    static {
        charTypes = new int[256];
        // The type 2 entries together with the type 1 entries form exactly the set of bytes that
        // ends a name or keyword in nextToken.
        charTypes[40] = 2;
        charTypes[41] = 2;
        charTypes[60] = charTypes[62] = 2;
        charTypes[91] = charTypes[93] = charTypes[123] = charTypes[125] = charTypes[47] = 2;
        charTypes[37] = 2;
        charTypes[0] = charTypes[9] = 1;
        charTypes[10] = charTypes[12] = charTypes[13] = charTypes[32] = 1;
    }

    /**
     * Accepts one FilteredStream or a PdfArray of them; any other content, and any non-stream
     * array entry, is logged as a bad content object and left out. It then opens the first
     * accepted stream and fills the buffer, so reading can begin as soon as construction returns.
     */
    ContentTokenizer(PdfXrefTable xref, Object content) {
        this.charCapacity = 256;
        this.contentArray = new PdfArray(xref);

        if (content instanceof FilteredStream) {
            this.contentArray.add(content);
            this.totalLength += ((FilteredStream) content).getSource().getLength();
            this.streamCount = 1;
            this.streamLengths = new int[1];
            this.streamLengths[0] = this.totalLength;
        } else if (content instanceof PdfArray) {
            PdfArray container = (PdfArray) content;
            // streamLengths is sized by the caller's array, so its indexes follow that array even
            // when entries are dropped from contentArray.
            this.streamCount = container.size();
            this.streamLengths = new int[this.streamCount];
            for (int i = 0; i < this.streamCount; i++) {
                Object obj = container.get(i);
                if (obj instanceof FilteredStream) {
                    this.contentArray.add(obj);
                    this.streamLengths[i] = ((FilteredStream) obj).getSource().getLength();
                    this.totalLength += this.streamLengths[i];
                } else {
                    ErrorLog.log(-1, "Bad content object");
                }
            }
        } else {
            ErrorLog.log(-1, "Bad content object");
        }
        this.streamIndex = 0;
        this.currentStream = null;
        // With no accepted stream, currentStream stays null, buffer stays null and bufferLimit
        // stays 0, so the first nextToken yields type 12 and readByte returns -1 without touching
        // the buffer.
        if (this.contentArray.size() > 0) {
            this.currentStream = (FilteredStream) this.contentArray.get(this.streamIndex);
            this.currentStream.getSource();
            this.currentStream.reset();
            // reset comes before readRaw here and at every later stream switch, and the value
            // readRaw returns becomes the base for getPosition.
            this.baseOffset = this.currentStream.readRaw();
            this.buffer = new byte[256];
            try {
                // A failed first read is ignored, which leaves bufferLimit at 0 so the check below
                // moves on to the next stream.
                this.bufferLimit = this.currentStream.read(this.buffer, 0, 256);
            } catch (IOException e) {
            }

            // bufferLimit 0 is less than a full buffer, so refill closes this stream and opens the
            // next ones until one yields bytes; a first read of -1 is handled the same way by the
            // first refill in nextToken.
            if (this.bufferLimit == 0) {
                refill(true);
            }
        }

        this.charBuffer = new char[this.charCapacity];
        this.charCount = 0;
    }

    /**
     * Loads the next chunk, always resetting bufferPos to 0, and returns the new bufferLimit. With
     * closeIfEmpty true a finished stream is closed and later streams are opened in turn until one
     * yields bytes; when none remain currentStream is null and -1 is returned. With closeIfEmpty
     * false it returns -1 at a stream end and leaves the stream open, and a later call with true
     * completes the switch.
     */
    private int refill(boolean closeIfEmpty) {
        this.bufferPos = 0;
        if (this.currentStream != null) {
            // Only a buffer that was filled completely leads to another read of this stream; a
            // partial fill counts as the stream's end.
            if (this.bufferLimit == 256) {
                try {
                    this.bufferLimit = this.currentStream.read(this.buffer, 0, 256);
                    if (this.bufferLimit <= 0) {
                        // Returning here skips the close, so currentStream, consumed and
                        // baseOffset still describe the finished stream while bufferLimit holds
                        // the empty read's result.
                        if (!closeIfEmpty) {
                            return -1;
                        }
                        this.skipped += this.streamLengths[this.streamIndex];
                        this.currentStream.close();
                        this.currentStream = null;
                        this.bufferLimit = -1;
                        // Streams whose first read yields nothing are passed over; the loop ends
                        // on the first positive read or after the last stream, leaving bufferLimit
                        // at that stream's result.
                        while ((this.bufferLimit <= 0)
                                && (this.streamIndex < contentArray.size() - 1)) {
                            this.streamIndex += 1;
                            this.currentStream = ((FilteredStream) this.contentArray
                                    .get(this.streamIndex));
                            this.currentStream.getSource();
                            this.currentStream.reset();
                            this.baseOffset = this.currentStream.readRaw();

                            // A new stream starts at its own offset 0, so consumed is cleared and
                            // positions are measured from the new baseOffset.
                            this.consumed = 0;
                            this.bufferPos = 0;
                            this.bufferLimit = -1;
                            try {
                                this.bufferLimit = this.currentStream.read(this.buffer, 0, 256);
                            } catch (IOException e) {
                                throw new PDFIOException(e.getMessage());
                            }
                        }
                        return this.bufferLimit;
                    }

                    // The previous buffer was full, so exactly 256 more bytes now lie behind the
                    // buffer start; after the third full read consumed is 512, one 256 for each
                    // earlier buffer.
                    this.consumed += 256;
                    return this.bufferLimit;
                } catch (IOException e) {
                    throw new PDFIOException(e.getMessage());
                }
            }
            // A partially filled last buffer gets the same end-of-stream handling as the empty
            // read above.
            if (!closeIfEmpty)
                return -1;
            this.skipped += this.streamLengths[this.streamIndex];
            this.currentStream.close();
            this.currentStream = null;
            this.bufferLimit = -1;
            while ((this.bufferLimit <= 0)
                    && (this.streamIndex < contentArray.size() - 1)) {
                this.streamIndex += 1;
                this.currentStream = ((FilteredStream) this.contentArray
                        .get(this.streamIndex));
                this.currentStream.getSource();
                this.currentStream.reset();
                this.baseOffset = this.currentStream.readRaw();

                this.consumed = 0;
                this.bufferPos = 0;
                this.bufferLimit = -1;
                try {
                    this.bufferLimit = this.currentStream.read(this.buffer, 0, 256);
                } catch (IOException e) {
                    throw new PDFIOException(e.getMessage());
                }
            }
            return this.bufferLimit;
        }

        // No stream is open: bufferLimit is -1 after the last stream closed, or 0 if none was ever
        // opened, and callers treat both as end of data.
        return this.bufferLimit;
    }

    /**
     * The range check lets callers pass read()'s result directly: -1 at end of data, or any value
     * outside 0..255, gives false.
     */
    static boolean isWhitespace(int value) {
        return (value >= 0) && (value <= 255) && (charTypes[value] == 1);
    }

    /**
     * Returns the next byte as 0..255, refilling and if needed moving to the next stream, or -1
     * once every stream is used up; the mask keeps bytes above 127 from turning negative.
     */
    private int readByte() {
        if (this.bufferPos < this.bufferLimit) {
            return this.buffer[(this.bufferPos++)] & 0xFF;
        }
        if (refill(true) > 0) {
            return this.buffer[(this.bufferPos++)] & 0xFF;
        }
        return -1;
    }

    /**
     * Leaves bufferPos where it is, but it may still refill, which can close the current stream
     * and open the next one.
     */
    private int peekByte() {
        if (this.bufferPos < this.bufferLimit) {
            return this.buffer[this.bufferPos] & 0xFF;
        }
        if (refill(true) > 0) {
            return this.buffer[this.bufferPos] & 0xFF;
        }
        return -1;
    }

    /**
     * Offset of the next unread byte, e.g. baseOffset 1000, consumed 512 after two full refills
     * and bufferPos 10 give 1522. During nextToken bufferPos is only written at the end, so
     * positions logged mid-token point at the token's start, or at the start of a buffer loaded
     * during the scan.
     */
    int getPosition() {
        if (this.currentStream == null)
            return -1;
        return this.baseOffset + (this.consumed + this.bufferPos);
    }

    /**
     * Returns null when no stream was accepted or all streams have been read.
     */
    FilteredStream getCurrentStream() {
        return this.currentStream;
    }

    /**
     * Streams already passed were closed by refill and later ones are left untouched; once the
     * buffer is dropped, no further read may follow.
     */
    void close() {
        if (this.currentStream != null)
            this.currentStream.close();
        this.buffer = null;
    }

    /**
     * Takes the same coordinates as getPosition. A target within the current buffer only shifts
     * bufferPos; a farther one seeks the stream, refills and adds the remaining distance to
     * consumed. Example with baseOffset 0, consumed 0, bufferPos 10, bufferLimit 256 and
     * seek(600): delta 590 drops by 246 to 344, refill adds 256, then 344, giving consumed 600 and
     * bufferPos 0.
     */
    void seek(int pos) {
        if (this.currentStream != null) {
            int delta = pos - this.baseOffset - (this.consumed + this.bufferPos);
            if (delta + this.bufferPos > this.bufferLimit) {
                // delta now counts only the distance past the old buffer's end, because refill's
                // own increment of consumed covers the whole old buffer.
                delta -= this.bufferLimit - this.bufferPos;
                this.bufferPos = this.bufferLimit;
                this.currentStream.seekTo(pos);
                refill(true);
                this.consumed += delta;
                return;
            }
            this.bufferPos += delta;
        }
    }

    /**
     * Skips whitespace and comments, then reads one token into token. If data runs out before a
     * token starts it sets type 12 and leaves value as it was. Only the fields of the chosen type
     * are written, so a reused PdfToken keeps stale values in the others.
     */
    void nextToken(PdfToken token) {
        int pos = this.bufferPos;

        while (true) {
            if (pos >= this.bufferLimit) {
                if (refill(true) <= 0) {
                    token.type = 12;
                    return;
                }
                // refill always restarts bufferPos at 0, so pos resumes at the start of the newly
                // loaded bytes, which may come from the next stream.
                pos = this.bufferPos;
                if (pos != 0) {
                    token.type = 12;
                    return;
                }
            }
            byte ch = this.buffer[(pos++)];
            // ch is a signed byte, so bytes 128..255 are negative, match no case below and start a
            // keyword.
            switch (ch) {
                // These six whitespace codes are exactly the type 1 entries of charTypes.
                case 0:
                case 9:
                case 10:
                case 12:
                case 13:
                case 32:
                    continue;
                case 37: {
                    // comment: skip to the end of the line
                    byte commentChar;
                    // The line-end byte is consumed with the comment; if data ends first, the
                    // outer loop's next refill reports end of data.
                    do {
                        if (pos >= this.bufferLimit) {
                            if (refill(true) <= 0) {
                                break;
                            }
                            pos = this.bufferPos;
                            if (pos != 0) {
                                break;
                            }
                        }
                        commentChar = this.buffer[(pos++)];
                    } while ((commentChar != 13) && (commentChar != 10));
                    continue;
                }
                case 40: {
                    // literal string
                    this.charCount = 0;
                    // depth counts open parentheses, starting at 1 for the one just read;
                    // unescaped nested pairs stay in the text, and only the parenthesis that
                    // brings depth to 0 ends it without being stored, so (a(b)c) gives a(b)c.
                    int depth = 1;
                    int endPos;
                    stringLoop:
                    while (true) {
                        // Reset for each byte; -1 means nothing is stored, and only the octal
                        // branch puts a digit value here.
                        int escaped = -1;
                        // When data ends before the closing parenthesis, the error is logged and
                        // the collected text is kept; endPos then becomes the resume position.
                        if (pos >= this.bufferLimit
                                && (refill(true) <= 0 || (pos = this.bufferPos) != 0)) {
                            endPos = this.bufferPos;
                            ErrorLog.log(getPosition(), "Unterminated string");
                            break;
                        }
                        // One past the current byte, which is where scanning resumes if this byte
                        // closes the string.
                        endPos = pos + 1;
                        int strChar = this.buffer[pos] & 0xFF;
                        // -1 means nothing is appended
                        int outChar;
                        charSwitch:
                        switch (strChar) {
                            case 40:
                                depth++;
                                pos = endPos;
                                outChar = strChar;
                                break;
                            case 41:
                                if (--depth != 0) {
                                    pos = endPos;
                                    outChar = strChar;
                                    break;
                                }
                                break stringLoop;
                            case 92: {
                                int escPos;
                                // A backslash at the very end of data stores nothing; the next
                                // pass then finds no data and ends the string as unterminated.
                                if (endPos >= this.bufferLimit) {
                                    if (refill(true) <= 0 || (escPos = this.bufferPos) != 0) {
                                        int newPos = this.bufferPos;
                                        ErrorLog.log(getPosition(), "Unterminated string");
                                        pos = newPos;
                                        outChar = escaped;
                                        break;
                                    }
                                } else {
                                    escPos = endPos;
                                }
                                int afterEsc = escPos + 1;
                                int escChar = this.buffer[escPos] & 0xFF;
                                switch (escChar) {
                                    case 10:
                                        // escaped line break is dropped
                                        pos = afterEsc;
                                        outChar = escaped;
                                        break charSwitch;
                                    // The CR is dropped, and so is an LF right after it, so CR LF
                                    // counts as one line break; a lone CR leaves the inner switch
                                    // for the code after it, which also stores nothing.
                                    case 13:
                                        if (afterEsc >= this.bufferLimit) {
                                            if (refill(true) <= 0) {
                                                break;
                                            }
                                            afterEsc = this.bufferPos;
                                            if (afterEsc != 0) {
                                                break;
                                            }
                                        }
                                        if (this.buffer[afterEsc] == 10) {
                                            pos = afterEsc + 1;
                                            outChar = escaped;
                                            break charSwitch;
                                        }
                                        break;
                                    // Escaped parentheses and backslash are stored literally and
                                    // leave depth unchanged.
                                    case 40:
                                    case 41:
                                    case 92:
                                        pos = afterEsc;
                                        outChar = escChar;
                                        break charSwitch;
                                    case 48:
                                    case 49:
                                    case 50:
                                    case 51:
                                    case 52:
                                    case 53:
                                    case 54:
                                    case 55:
                                        // octal escape of up to three digits
                                        escaped = escChar - 48;
                                        octalBlock: {
                                            if (afterEsc >= this.bufferLimit) {
                                                // The plain break leaves the escape switch for the
                                                // code after it, which stores the single digit
                                                // already read.
                                                if (refill(true) <= 0) {
                                                    break;
                                                }
                                                pos = this.bufferPos;
                                                if (pos != 0) {
                                                    break octalBlock;
                                                }
                                            } else {
                                                pos = afterEsc;
                                            }
                                            byte octDigit = this.buffer[pos];
                                            if (octDigit >= 48 && octDigit <= 55) {
                                                pos++;
                                                escaped = (escaped << 3) + (octDigit - 48);
                                                if (pos >= this.bufferLimit) {
                                                    if (refill(true) <= 0) {
                                                        break octalBlock;
                                                    }
                                                    pos = this.bufferPos;
                                                    if (pos != 0) {
                                                        break octalBlock;
                                                    }
                                                }
                                                byte octDigit2 = this.buffer[pos];
                                                if (octDigit2 >= 48 && octDigit2 <= 55) {
                                                    outChar = (escaped << 3) + (octDigit2 - 48);
                                                    pos = pos + 1;
                                                    break charSwitch;
                                                }
                                            }
                                        }
                                        outChar = escaped;
                                        break charSwitch;
                                    // The five letter escapes become backspace, form feed, line
                                    // feed, carriage return and tab.
                                    case 98:
                                        pos = afterEsc;
                                        outChar = 8;
                                        break charSwitch;
                                    case 102:
                                        pos = afterEsc;
                                        outChar = 12;
                                        break charSwitch;
                                    case 110:
                                        pos = afterEsc;
                                        outChar = 10;
                                        break charSwitch;
                                    case 114:
                                        pos = afterEsc;
                                        outChar = 13;
                                        break charSwitch;
                                    case 116:
                                        pos = afterEsc;
                                        outChar = 9;
                                        break charSwitch;
                                    // For any other escaped byte the backslash is dropped and the
                                    // byte is kept.
                                    default:
                                        pos = afterEsc;
                                        outChar = escChar;
                                        break charSwitch;
                                }
                                // Reached only through the plain breaks above, a lone CR or data
                                // ending mid-escape; escaped is -1 there unless the octal scan
                                // stopped at the end of data.
                                pos = afterEsc;
                                outChar = escaped;
                                break;
                            }
                            default:
                                pos = endPos;
                                outChar = strChar;
                                break;
                        }
                        // Doubling the capacity and copying what is held means a long string costs
                        // only a few reallocations.
                        if (outChar != -1) {
                            if (this.charCount >= this.charCapacity) {
                                char[] newArray = new char[2 * this.charCapacity];
                                System.arraycopy(this.charBuffer, 0, newArray, 0, this.charCapacity);
                                this.charBuffer = newArray;
                                this.charCapacity = 2 * this.charCapacity;
                            }
                            this.charBuffer[(this.charCount++)] = (char) outChar;
                        }
                    }
                    // PDFString receives the shared scratch buffer and the length, and the next
                    // string, name or keyword overwrites that buffer.
                    token.type = 6;
                    token.value = new PDFString(this.charBuffer, this.charCount);
                    pos = endPos;
                    break;
                }
                // A closing parenthesis or brace outside a string yields an error token; the
                // logged message shows the byte as a number because ch is a byte.
                case 41:
                case 123:
                case 125:
                    ErrorLog.log(getPosition(), "Illegal character '" + ch + "'");
                    token.type = 13;
                    token.value = ErrorValue.ERROR;
                    break;
                case 45:
                case 46:
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57: {
                    // number
                    boolean negative;
                    int intPart;
                    boolean decimal;
                    switch (ch) {
                        case 45:
                            negative = true;
                            intPart = 0;
                            decimal = false;
                            break;
                        case 46:
                            negative = false;
                            intPart = 0;
                            decimal = true;
                            break;
                        default:
                            negative = false;
                            intPart = ch - 48;
                            decimal = false;
                            break;
                    }

                    digitLoop:
                    while (!decimal) {
                        if (pos >= this.bufferLimit) {
                            if (refill(true) <= 0) {
                                pos = this.bufferPos;
                                break;
                            }
                            pos = this.bufferPos;
                            if (pos != 0) {
                                pos = this.bufferPos;
                                break;
                            }
                        }
                        byte digit = this.buffer[pos];
                        switch (digit) {
                            case 46:
                                pos++;
                                decimal = true;
                                break digitLoop;
                            case 48:
                            case 49:
                            case 50:
                            case 51:
                            case 52:
                            case 53:
                            case 54:
                            case 55:
                            case 56:
                            case 57:
                                pos++;
                                intPart = (intPart * 10) + (digit - 48);
                                continue;
                            default:
                                break digitLoop;
                        }
                    }

                    if (decimal) {
                        int dec = 0;
                        int scale = 1;
                        while (true) {
                            if (pos >= this.bufferLimit) {
                                if (refill(true) <= 0) {
                                    pos = this.bufferPos;
                                    break;
                                }
                                pos = this.bufferPos;
                                if (pos != 0) {
                                    pos = this.bufferPos;
                                    break;
                                }
                            }
                            byte digit = this.buffer[pos];
                            // A minus inside the fraction is logged and skipped, so 1.-5 reads as
                            // 1.5.
                            if (digit == 45) {
                                ErrorLog.log(getPosition(), "Badly formatted number");
                                pos++;
                            } else if ((digit >= 48) && (digit <= 57)) {
                                pos++;
                                // fraction digits beyond the sixth are ignored
                                if (scale < 1000000) {
                                    dec = dec * 10 + (digit - 48);
                                    scale *= 10;
                                }
                            } else {
                                break;
                            }
                        }
                        // The sign is applied after the parts are added: -3.25 gives intPart 3,
                        // dec 25 and scale 100, so 0.25 + 3 = 3.25, which is then negated.
                        float value = (float) dec / scale + intPart;
                        if (negative) {
                            value = -value;
                        }
                        token.type = 2;
                        token.floatValue = value;
                        break;
                    }
                    if (negative) {
                        intPart = -intPart;
                    }
                    // Integers fill both intValue and floatValue, while reals fill only
                    // floatValue.
                    token.type = 1;
                    token.intValue = intPart;
                    token.floatValue = intPart;
                    break;
                }
                case 47: {
                    // name
                    this.charBuffer[0] = (char) (ch & 0xFF);
                    this.charCount = 1;
                    nameLoop:
                    while (true) {
                        if (pos >= this.bufferLimit) {
                            if (refill(true) <= 0) {
                                break;
                            }
                            pos = this.bufferPos;
                            if (pos != 0) {
                                break;
                            }
                        }
                        int next = pos + 1;
                        byte nameChar = this.buffer[pos];
                        byte c;
                        // Whitespace and delimiters end the name without being consumed, so they
                        // start the next token.
                        switch (nameChar) {
                            case 0:
                            case 9:
                            case 10:
                            case 12:
                            case 13:
                            case 32:
                            case 37:
                            case 40:
                            case 41:
                            case 47:
                            case 60:
                            case 62:
                            case 91:
                            case 93:
                            case 123:
                            case 125:
                                pos = next - 1;
                                break nameLoop;
                            case 35: {
                                // #xx hex escape
                                if (next >= this.bufferLimit) {
                                    // If data ends right after # or after the first hex digit, the
                                    // loop returns to its top, finds no data again and ends the
                                    // name without the partial escape.
                                    if (refill(true) <= 0) {
                                        pos = this.bufferPos;
                                        continue;
                                    }
                                    pos = this.bufferPos;
                                    if (pos != 0) {
                                        pos = this.bufferPos;
                                        continue;
                                    }
                                } else {
                                    pos = next;
                                }
                                int hex = this.buffer[pos] & 0xFF;
                                int digit;
                                boolean isHex;
                                if ((hex >= 48) && (hex <= 57)) {
                                    digit = hex - 48;
                                    isHex = true;
                                } else if ((hex >= 65) && (hex <= 70)) {
                                    digit = 10 + (hex - 65);
                                    isHex = true;
                                } else if ((hex >= 97) && (hex <= 102)) {
                                    digit = 10 + (hex - 97);
                                    isHex = true;
                                } else {
                                    digit = nameChar;
                                    isHex = false;
                                }
                                if (isHex) {
                                    int hexPos = pos + 1;
                                    int firstDigit = digit << 4;
                                    if (hexPos >= this.bufferLimit) {
                                        if (refill(true) <= 0) {
                                            pos = this.bufferPos;
                                            continue;
                                        }
                                        hexPos = this.bufferPos;
                                        if (hexPos != 0) {
                                            pos = this.bufferPos;
                                            continue;
                                        }
                                    }
                                    int afterHex = hexPos + 1;
                                    int low = this.buffer[hexPos] & 0xFF;
                                    if ((low >= 48) && (low <= 57)) {
                                        digit = firstDigit + (low - 48);
                                        pos = afterHex;
                                    } else if ((low >= 65) && (low <= 70)) {
                                        digit = firstDigit + (10 + (low - 65));
                                        pos = afterHex;
                                    } else if ((low >= 97) && (low <= 102)) {
                                        digit = firstDigit + (10 + (low - 97));
                                        pos = afterHex;
                                    } else {
                                        // A bad second digit is logged and consumed, and only the
                                        // first digit counts as the high nibble, so #4z stores the
                                        // value 64.
                                        ErrorLog.log(getPosition(), "Illegal digit in hex char in name");
                                        pos = afterHex;
                                        digit = firstDigit;
                                    }
                                }
                                c = (byte) digit;
                                break;
                            }
                            default:
                                pos = next;
                                c = nameChar;
                                break;
                        }
                        if (this.charCount >= this.charCapacity) {
                            char[] newArray = new char[2 * this.charCapacity];
                            System.arraycopy(this.charBuffer, 0, newArray, 0, this.charCapacity);
                            this.charBuffer = newArray;
                            this.charCapacity = 2 * this.charCapacity;
                        }
                        this.charBuffer[(this.charCount++)] = (char) (c & 0xFF);
                    }
                    token.type = 4;
                    // Interning lets names be compared by identity, as the keyword check below
                    // does.
                    token.value = new String(this.charBuffer, 0, this.charCount).intern();
                    break;
                }
                // A second < gives the token <<; otherwise the bytes up to > form a hex string.
                case 60: {
                    if (pos >= this.bufferLimit) {
                        if (refill(true) <= 0) {
                            pos = this.bufferPos;
                            break;
                        }
                        pos = this.bufferPos;
                        if (pos != 0) {
                            pos = this.bufferPos;
                            break;
                        }
                    }
                    if ((this.buffer[pos] & 0xFF) == 60) {
                        pos++;
                        token.type = 5;
                        token.value = "<<";
                        break;
                    }

                    // hex string
                    this.charCount = 0;
                    int value = 0;
                    int digit = 0;
                    while (true) {
                        if (pos >= this.bufferLimit) {
                            if (refill(true) <= 0) {
                                pos = this.bufferPos;
                                break;
                            }
                            pos = this.bufferPos;
                            if (pos != 0) {
                                pos = this.bufferPos;
                                break;
                            }
                        }
                        // Whitespace between digits is ignored; any other byte shifts in a nibble,
                        // so an invalid character is logged yet still counts as a digit worth 0.
                        // Each second nibble completes a char: <4A5> gives 0x4A and then, from the
                        // trailing 5, 0x50.
                        int hex = this.buffer[(pos++)] & 0xFF;
                        if (hex == 62) {
                            break;
                        }
                        if (hex == -1) {
                            ErrorLog.log(getPosition(), "Unterminated hex string");
                            break;
                        }
                        if (charTypes[hex] != 1) {
                            value <<= 4;
                            if ((hex >= 48) && (hex <= 57)) {
                                value += hex - 48;
                            } else if ((hex >= 65) && (hex <= 70)) {
                                value += 10 + (hex - 65);
                            } else if ((hex >= 97) && (hex <= 102)) {
                                value += 10 + (hex - 97);
                            } else {
                                ErrorLog.log(getPosition(), "Illegal character '"
                                        + (char) hex + "' in hex string");
                            }
                            if (++digit == 2) {
                                if (this.charCount >= this.charCapacity) {
                                    char[] newArray = new char[2 * this.charCapacity];
                                    System.arraycopy(this.charBuffer, 0, newArray, 0,
                                            this.charCapacity);
                                    this.charBuffer = newArray;
                                    this.charCapacity = 2 * this.charCapacity;
                                }
                                this.charBuffer[(this.charCount++)] = (char) value;
                                value = 0;
                                digit = 0;
                            }
                        }
                    }
                    // odd digit count: the last digit is the high nibble
                    if (digit == 1) {
                        if (this.charCount >= this.charCapacity) {
                            char[] newArray = new char[2 * this.charCapacity];
                            System.arraycopy(this.charBuffer, 0, newArray, 0, this.charCapacity);
                            this.charBuffer = newArray;
                            this.charCapacity = 2 * this.charCapacity;
                        }
                        this.charBuffer[(this.charCount++)] = (char) (value << 4);
                    }
                    // Hex strings get the same token type and PDFString value as literal strings.
                    token.type = 6;
                    token.value = new PDFString(this.charBuffer, this.charCount);
                    break;
                }
                // Outside a hex string only a doubled > is accepted, as the token >>; a single >
                // gives an error token.
                case 62:
                    if (pos >= this.bufferLimit) {
                        if (refill(true) <= 0) {
                            pos = this.bufferPos;
                            break;
                        }
                        pos = this.bufferPos;
                        if (pos != 0) {
                            pos = this.bufferPos;
                            break;
                        }
                    }
                    if ((this.buffer[pos] & 0xFF) == 62) {
                        pos++;
                        token.type = 5;
                        token.value = ">>";
                        break;
                    }
                    ErrorLog.log(getPosition(), "Illegal character '>'");
                    token.type = 13;
                    token.value = ErrorValue.ERROR;
                    break;
                // Brackets are single-byte tokens and need no lookahead.
                case 91:
                    token.type = 5;
                    token.value = "[";
                    break;
                case 93:
                    token.type = 5;
                    token.value = "]";
                    break;
                default: {
                    // keyword; at most charCapacity characters are read
                    this.charBuffer[0] = (char) (ch & 0xFF);
                    this.charCount = 1;
                    keywordLoop:
                    while (true) {
                        if (pos >= this.bufferLimit) {
                            // refill(false) stops at the current stream's end without opening the
                            // next, so a keyword never runs into the following content stream; the
                            // next call's refill(true) completes the switch.
                            if (refill(false) <= 0) {
                                break;
                            }
                            pos = this.bufferPos;
                            if (pos != 0) {
                                break;
                            }
                        }
                        byte keywordChar = this.buffer[pos];
                        switch (keywordChar) {
                            case 0:
                            case 9:
                            case 10:
                            case 12:
                            case 13:
                            case 32:
                            case 37:
                            case 40:
                            case 41:
                            case 47:
                            case 60:
                            case 62:
                            case 91:
                            case 93:
                            case 123:
                            case 125:
                                break keywordLoop;
                            default:
                                pos++;
                                this.charBuffer[(this.charCount++)] = (char) (keywordChar & 0xFF);
                                // The buffer is not grown here, and whatever follows the cut is
                                // scanned as a new token on the next call.
                                if (this.charCount < this.charCapacity) {
                                    continue;
                                }
                                break keywordLoop;
                        }
                    }
                    // intern() makes the == tests below work, since Java interns string literals.
                    String str = new String(this.charBuffer, 0, this.charCount).intern();
                    // true and false become type 11 with Boolean values, null becomes type 14 with
                    // a null value, and every other word, operators included, is type 5 with its
                    // text.
                    if (str == "true") {
                        token.type = 11;
                        token.value = Boolean.TRUE;
                        break;
                    }
                    if (str == "false") {
                        token.type = 11;
                        token.value = Boolean.FALSE;
                        break;
                    }
                    if (str == "null") {
                        token.type = 14;
                        token.value = null;
                        break;
                    }
                    token.type = 5;
                    token.value = str;
                    break;
                }
            }
            // Every case above breaks to this point instead of returning, so this write is what
            // moves past the finished token.
            this.bufferPos = pos;
            return;
        }
    }

    /**
     * Shares nextToken's buffer and returns 0..255, or -1 once all streams are used up, continuing
     * into the next stream when one ends.
     */
    int read() {
        return readByte();
    }

    /**
     * Consumes bytes through the next line end, where CR, LF and CR LF each count as one, and
     * stops at end of data; a CR followed by another CR consumes only the first.
     */
    void skipLine() {
        int ch;
        while (true) {
            ch = readByte();
            if ((ch == -1) || (ch == 10))
                break;
            if (ch == 13) {
                if (peekByte() == 10)
                    readByte();
                break;
            }
        }
    }

    /**
     * Returns -1 at the end of data and, like peekByte, may refill and switch streams.
     */
    int peek() {
        return peekByte();
    }

    /**
     * At the end of data this does nothing.
     */
    void skipByte() {
        readByte();
    }
}
