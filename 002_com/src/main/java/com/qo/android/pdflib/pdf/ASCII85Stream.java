/*
 * Decodes a base-85 text stream into bytes, one group at a time. peek reads up to five
 * non-whitespace digits from the source and unpacks them into up to four bytes in decoded.
 * readByte and peek then serve those bytes until pos reaches tupleLen. A 126 or end of source ends
 * the data, and reset rewinds the source and clears all decoding state.
 */
package com.qo.android.pdflib.pdf;

final class ASCII85Stream extends FilterStream {
    private boolean eof;
    /**
     * Bytes unpacked from the current group; only the first tupleLen entries are valid.
     */
    private int[] decoded = new int[4];
    private int pos;          /* 4 bytes */
    private int[] tuple = new int[5];
    /**
     * Counts the decoded bytes available in this group, not the digits read.
     */
    private int tupleLen;    /* 4 bytes */

    ASCII85Stream(FilteredStream fs) {
        super(fs);
        this.pos = 0;
        this.tupleLen = 0;
        this.eof = false;
    }

    @Override
    int readByte() {
        int c = peek();
        this.pos++;
        return c;
    }

    @Override
    public void reset() {
        source.reset();
        this.pos = 0;
        this.tupleLen = 0;
        this.eof = false;
    }

    /**
     * Returns the byte at the current position, decoding the next group of
     * base-85 digits into up to four bytes when the current group is used up.
     */
    @Override
    int peek() {
        if (this.pos >= this.tupleLen) {
            if (this.eof) {
                return -1;
            }
            // Whitespace between digits is skipped, so groups may span line breaks.
            this.pos = 0;
            do {
                this.tuple[0] = source.readByte();
            } while (ContentTokenizer.isWhitespace(this.tuple[0]));
            if (this.tuple[0] == 126 || this.tuple[0] == -1) {
                this.eof = true;
                this.tupleLen = 0;
                return -1;
            } else if (this.tuple[0] == 122) {
                this.decoded[0] = 0;
                this.decoded[1] = 0;
                this.decoded[2] = 0;
                this.decoded[3] = 0;
                this.tupleLen = 4;
            } else {
                int i = 1;
                while (true) {
                    if (i >= 5) {
                        break;
                    }
                    do {
                        this.tuple[i] = source.readByte();
                    } while (ContentTokenizer.isWhitespace(this.tuple[i]));
                    if (this.tuple[i] == 126 || this.tuple[i] == -1) {
                        break;
                    }
                    i++;
                }
                // Collecting n digits before the end marker yields n-1 bytes; e.g. two digits then
                // 126 leaves i at 2 and tupleLen at 1.
                this.tupleLen = i - 1;
                // A short final group is padded with 117 (digit value 84), and after it the stream
                // reports end of data.
                if (i < 5 && (this.tuple[i] == 126 || this.tuple[i] == -1)) {
                    while (true) {
                        if (i >= 5) {
                            this.eof = true;
                            break;
                        }
                        this.tuple[i] = 117;
                        i++;
                    }
                }
                // Each digit is its code minus 33, and int arithmetic wraps modulo 2^32, so only
                // those 32 bits are unpacked; five 33s give a word of 0.
                int word = 0;
                for (int i2 = 0; i2 < 5; i2++) {
                    word = (word * 85) + (this.tuple[i2] - 33);
                }
                // Bytes are stored most significant first: decoded[0] gets bits 24-31 and
                // decoded[3] gets bits 0-7.
                for (int i3 = 3; i3 >= 0; i3--) {
                    this.decoded[i3] = word & 255;
                    word >>>= 8;
                }
            }
        }
        return this.decoded[this.pos];
    }
}
