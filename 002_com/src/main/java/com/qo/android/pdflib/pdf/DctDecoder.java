/*
 * Decodes a baseline or progressive JPEG (DCT) stream into 8-bit samples, which readByte hands out
 * one component after another within each pixel, pixel by pixel and row by row. reset must run
 * first: it rewinds the source and parses markers with parseHeaders, then takes one of two paths.
 * A single interleaved baseline scan is decoded lazily, one row of MCUs at a time, by decodeScan
 * into planes, as readByte and peek need it. Every other image is decoded in full inside reset:
 * each scan's coefficients accumulate in pixels, then a final pass runs idctBlock and colour
 * conversion in place. Bit reading, Huffman decoding and restart handling share bitBuffer,
 * bitsLeft, eobRun and each component's prevDc.
 */
package com.qo.android.pdflib.pdf;

import java.util.Arrays;

/**
 * Reads encoded JPEG bytes from the inherited source and serves decoded 8-bit samples through the
 * overridden readByte, peek and reset; no sample is available until reset has run.
 */
final class DctDecoder extends FilterStream {

    /**
     * Zigzag scan order: entry k is the row-major position in an 8x8 block of the k-th coded
     * coefficient, so index 2 maps to 8 (row 1, column 0). Blocks and quantization tables are both
     * stored through this table, so everything after decoding works in natural order.
     */
    private static final int[] zigzag = {0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5,
            12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28, 35, 42, 49, 56,
            57, 50, 43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39,
            46, 53, 60, 61, 54, 47, 55, 62, 63};

    /**
     * Number of zigzag coefficients that decodeBlock really decodes, indexed by the scale itself,
     * so only entries 1, 2, 4 and 8 are read. Limit 25 is one past zigzag index 24, which holds
     * position 27 (row 3, column 3), so the whole top-left 4x4 corner used by the scale-2
     * transform is decoded. Limit 5 covers positions 0, 1, 8 and 9 for scale 4, and 1 keeps only
     * the DC term for scale 8.
     */
    private static final int[] eobLimits = {64, 64, 25, 25, 5, 5, 5, 5, 1};

    /**
     * Saturation lookup shared by all instances: entry v + 256 holds v clamped to 0..255, for v
     * from -256 to 511. Callers that index at 384 + v also add the 128 level shift, so v = 20
     * reads entry 404 and yields 148.
     */
    private static int[] clampTable = new int[768];

    /* JPEG parameters */
    private int componentCount;
    /**
     * Frame components in frame-header order: id, sampling factors and quantization selector come
     * from the frame header, and prevDc holds the running DC predictor of that component.
     */
    private Params[] components = new Params[4];
    /**
     * Quantization tables in natural order, chosen by Params.quantTable (0..3); 16-bit entries are
     * cast to short when stored.
     */
    private short[][] quantTables = new short[4][64];
    /**
     * DC and AC tables are chosen through the selectors in scanInfo, and readScanHeader rejects
     * selectors of 4 or more, so these four slots always suffice.
     */
    private HuffmanTable2[] dcHuffmanTables = new HuffmanTable2[4];
    private HuffmanTable2[] acHuffmanTables = new HuffmanTable2[4];
    /**
     * -1 asks reset to choose; any other nonzero value makes the decoder treat three or four
     * components as YCbCr(K) and convert them. An Adobe APP14 segment overwrites it.
     */
    private int colorTransform;

    /* one row of MCUs per component, used for interleaved baseline images */
    private int[][][] planes = new int[4][32][];
    /**
     * Aliases of the outer arrays in planes; they stay valid because only the rows inside
     * planes[i] are ever replaced.
     */
    private int[][] plane0 = planes[0];
    private int[][] plane1 = planes[1];
    private int[][] plane2 = planes[2];
    private int[][] plane3 = planes[3];

    /**
     * Number of MCUs between restart markers, set by the DRI segment; 0 turns off every restart
     * check.
     */
    private int restartInterval;

    /**
     * Count of tables defined so far, one past the highest index seen; reset sets all three back
     * to 0.
     */
    private int quantTableCount;
    private int dcTableCount;
    private int acTableCount;

    /**
     * MCU size in pixels: 8 times the largest horizontal and vertical sampling factors, computed
     * in reset.
     */
    private int mcuWidth;
    private int mcuHeight;
    /**
     * True after a progressive frame header (194), false after a baseline or extended one (192,
     * 193).
     */
    private boolean progressive;
    /**
     * True when the current scan carries every component, so it is interleaved; together with
     * !progressive it selects the lazy row-by-row path.
     */
    private boolean singleScan;
    /**
     * Set when an APP0 segment starts with the expected signature; read only by the
     * colour-transform choice in reset.
     */
    private boolean jfif;
    /**
     * Header of the current scan: component count, per-component flags and Huffman selectors,
     * spectral range and successive-approximation bit positions.
     */
    private DecodeState scanInfo = new DecodeState();
    /* whole-image buffers for progressive and non-interleaved images */
    private int[][] pixels = new int[4][];

    /* all-zero block used to clear the coefficients before decoding */
    private int[] lastBlock = new int[64];

    /**
     * height rounded up to a whole number of MCU rows, so the pixels buffers have room for the
     * edge blocks.
     */
    private int paddedHeight;

    /* image size - set by the frame header */
    private int height;
    private int width;

    /**
     * Guards the one-time fill of the static clampTable in the constructor.
     */
    private static boolean tablesReady = false;

    /* bit input buffer */
    private int bitBuffer;

    /* restart counter and next expected restart marker */
    private int restartCounter;
    /**
     * Next restart marker expected, cycling from 208 through 215 and wrapping back to 208.
     */
    private int restartMarker;

    /* EOB run count */
    private int eobRun;

    /**
     * Number of unread bits in the low end of bitBuffer, taken most significant first; 0 makes the
     * next read fetch a byte. resetRestart clears it, so data after a restart marker starts on a
     * byte boundary.
     */
    private int bitsLeft;
    /**
     * Row length in samples of planes and pixels: width rounded up to whole MCUs, e.g. width 100
     * with 16-pixel MCUs gives 112.
     */
    private int stride;
    /**
     * Output cursor: compIndex varies fastest, then colIndex, then rowIndex. rowIndex >= height
     * marks the end of output, and every failure forces it there.
     */
    private int rowIndex;
    private int colIndex;
    private int compIndex;
    /**
     * Row inside the current MCU row held in planes; reaching mcuHeight triggers decoding of the
     * next MCU row.
     */
    private int mcuRow;

    /**
     * Sets up empty tables and component records but reads no input. Until reset runs, height
     * stays 0, so readByte and peek return -1.
     */
    DctDecoder(FilteredStream stream, int colorTransform) {
        super(stream);
        for (int i = 0; i < 4; i++) {
            this.components[i] = new Params();
            this.dcHuffmanTables[i] = new HuffmanTable2();
            this.acHuffmanTables[i] = new HuffmanTable2();
            for (int j = 0; j < 32; j++) {
                this.planes[i][j] = null;
            }
            this.pixels[i] = null;
        }
        this.colorTransform = colorTransform;
        this.singleScan = false;
        this.progressive = false;

        this.height = 0;
        this.width = 0;
        this.mcuHeight = 0;
        this.mcuWidth = 0;
        this.componentCount = 0;
        this.compIndex = 0;
        this.mcuRow = 0;
        this.rowIndex = 0;
        this.colIndex = 0;

        // clampTable is static, so it is filled once for all instances: 0 for -256..-1, identity
        // for 0..255 and 255 for 256..511.
        if (!tablesReady) {
            for (int value = -256; value < 0; value++) {
                clampTable[(value + 256)] = 0;
            }
            for (int value = 0; value < 256; value++) {
                clampTable[(value + 256)] = value;
            }
            for (int value = 256; value < 512; value++) {
                clampTable[(value + 256)] = 255;
            }
            tablesReady = true;
        }
    }

    // reads a signed amplitude of the given number of bits
    private int readBits(int count) {
        // Collects count bits, most significant first, refilling bitBuffer one byte at a time,
        // then sign-extends them as a JPEG amplitude. Returns 9999 at end of input or when a
        // marker shows up inside the data, and callers treat that value as failure.
        int remaining = count;
        int bits = 0;
        while (remaining > 0) {
            if (this.bitsLeft == 0) {
                // A 0xFF data byte must be followed by 0x00; extra 0xFF fill bytes are skipped
                // first. Any other follower is a marker inside the entropy data and aborts the
                // read, while the 0xFF itself is kept as data.
                int b = this.source.readByte();
                if (b == -1) {
                    return 9999;
                }
                if (b == 255) {
                    int next;
                    do {
                        next = this.source.readByte();
                    } while (next == 255);
                    if (next != 0) {
                        ErrorLog.log(readRaw(), "Bad DCT data: missing 00 after ff");
                        return 9999;
                    }
                }
                this.bitBuffer = b;
                this.bitsLeft = 8;
            }
            // 255 >> 8 - remaining parses as 255 >> (8 - remaining), a mask of the low remaining
            // bits. With 5 bits buffered and 3 wanted, bitsLeft drops to 2 and the three bits
            // above them are appended.
            if (this.bitsLeft > remaining) {
                this.bitsLeft -= remaining;
                bits = (bits << remaining) + ((this.bitBuffer >>> this.bitsLeft) & 255 >> 8 - remaining);
                remaining = 0;
            } else {
                // Fewer bits are buffered than needed: all of them are taken and the loop fetches
                // another byte for the rest.
                bits = (bits << this.bitsLeft) + (this.bitBuffer & 255 >> 8 - this.bitsLeft);
                remaining -= this.bitsLeft;
                this.bitsLeft = 0;
            }
        }
        // Amplitudes below half of the range are negative: with count 3, raw 2 becomes 2 - 7 = -5
        // while raw 6 stays 6. For count 0 the loop never runs, and 1 << -1 is Integer.MIN_VALUE
        // in Java, so 0 comes back unchanged.
        if (bits < 1 << count - 1) bits -= -1 + (1 << count);
        return bits;
    }

    /**
     * Walks a canonical Huffman code one bit at a time. After each bit, the code read so far is a
     * complete symbol of that length when it is below maxCode[length], and the symbol is
     * values[valPtr[length] + code - minCode[length]]. With two codes of length 2, bits 0 then 1
     * give code 1 < 2 and return the second symbol of that length. Returns 9999 after 16 bits with
     * no match, at end of input, or on a marker in the data.
     */
    private int decodeHuffman(HuffmanTable2 table) {
        int length = 0;
        short code = 0;
        do {
            if (this.bitsLeft == 0) {
                int b = this.source.readByte();
                if (b == -1) {
                    return 9999;
                }
                if (b == 255) {
                    int next;
                    do {
                        next = this.source.readByte();
                    } while (next == 255);
                    if (next != 0) {
                        ErrorLog.log(readRaw(), "Bad DCT data: missing 00 after ff");
                        return 9999;
                    }
                }
                this.bitBuffer = b;
                this.bitsLeft = 8;
            }
            // Shifts bitBuffer right by bitsLeft - 1 to take the next bit, most significant first.
            int bit = 1 & this.bitBuffer >>> -1 + this.bitsLeft;
            this.bitsLeft = -1 + this.bitsLeft;
            code = (short) (bit + (code << 1));
            length++;
            // A length with no codes has maxCode equal to minCode, so no code can match there and
            // reading goes on to the next length.
            if (code < table.maxCode[length]) {
                short offset = (short) (code - table.minCode[length]);
                return table.values[offset + table.valPtr[length]];
            }
        } while (length < 16);
        ErrorLog.log(readRaw(), "Bad Huffman code in DCT stream");
        return 9999;
    }

    /**
     * Decodes one baseline block into block in natural order. The DC difference is added to
     * component.prevDc, then run/size AC symbols are placed until end of block or the last
     * coefficient. scale picks how many coefficients are truly decoded, through eobLimits; the
     * bits of the others are only skipped. Returns false on any read failure.
     */
    private boolean decodeBlock(HuffmanTable2 dcTable, HuffmanTable2 acTable, Params component,
                                int[] block, int scale) {
        // lastBlock is all zeros and never written, so this clears the coefficients that the AC
        // symbols skip over. At scale 8 no clearing is done, since only block[0] is used.
        if (scale < 8)
            System.arraycopy(this.lastBlock, 0, block, 0, 64);
        int[] order = zigzag;

        int size = decodeHuffman(dcTable);
        if (size == 9999) return false;
        int diff;
        if (size > 0) {
            diff = readBits(size);
            if (diff == 9999) return false;
        } else {
            diff = 0;
        }
        // DC values are coded as differences from the previous block of the same component;
        // resetRestart puts prevDc back to 0.
        int dc = diff + component.prevDc;
        component.prevDc = dc;
        block[0] = dc;
        int limit = eobLimits[scale];
        int k = 1;
        int last = diff;
        while (k < 64) {
            int run = 0;
            int symbol;
            // Symbol 240 (run 15, size 0) stands for 16 zero coefficients. Each one adds 16 to the
            // run, and the loop stops once 48 have built up.
            while (true) {
                symbol = decodeHuffman(acTable);
                if (symbol != 240 || run >= 48) {
                    break;
                }
                run += 16;
            }
            if (symbol == 9999) return false;
            // Symbol 0 is end of block: the remaining coefficients keep their cleared value.
            if (symbol == 0) return true;

            // The high nibble is the count of zeros before the coefficient and the low nibble the
            // bit size of its amplitude, so 0x23 skips 2 zeros and reads a 3-bit value.
            run += (0xF & symbol >> 4);
            int bits = symbol & 0xF;
            int value;
            // Only positions below the limit for this scale are read by idctBlock, so later
            // coefficients are consumed without being decoded.
            if (k < limit) {
                value = readBits(bits);
                if (value == 9999) return false;
            } else {
                // coefficient not needed at this scale: skip its bits
                if (this.bitsLeft < bits) {
                    int remaining = bits - this.bitsLeft;
                    do {
                        int b = this.source.readByte();
                        if (b == -1) {
                            return false;
                        }
                        if (b == 255) {
                            int next;
                            do {
                                next = this.source.readByte();
                            } while (next == 255);
                            if (next != 0) {
                                ErrorLog.log(readRaw(), "Bad DCT data: missing 00 after ff");
                                return false;
                            }
                        }
                        if (remaining <= 8) {
                            this.bitBuffer = b;
                            this.bitsLeft = 8 - remaining;
                            break;
                        }
                        remaining -= 8;
                    } while (remaining > 0);
                } else {
                    this.bitsLeft -= bits;
                }
                // The skipped coefficient is stored with the previous value as filler; it lies
                // outside the corner that idctBlock reads at this scale.
                value = last;
            }
            // Moves past the zero run; a run that reaches 64 stores nothing and ends the loop.
            k += run;
            if (k < 64) {
                block[order[k]] = value;
                k++;
            }
            last = value;
        }
        return true;
    }

    // decodes one row of MCUs of an interleaved baseline image into planes
    private boolean decodeScan(boolean invert, int scale) {
        // Decodes the next row of MCUs across the full width into planes, converting colour in
        // place. Each component's blocks are inverse-transformed and repeated by its subsampling
        // factor, so every plane ends up at full MCU resolution. scale 2, 4 or 8 fills only every
        // scale-th row and column. invert swaps the ink values for four-component images. Returns
        // false on a decode error or a wrong restart marker.
        int[] block = new int[64];
        int[] output = new int[64];
        int x1 = 0;
        while (x1 < this.width) {
            // Once restartInterval MCUs have been decoded, the next marker must be the expected
            // restart marker; after it, the bit buffer, DC predictors and countdown start over.
            if ((this.restartInterval > 0) && (this.restartCounter == 0)) {
                if (nextMarker() != this.restartMarker) {
                    ErrorLog.log(readRaw(), "Bad DCT data: incorrect restart marker");
                    return false;
                }
                if (++this.restartMarker == 216) this.restartMarker = 208;
                resetRestart();
            }
            // horiz × vert is the pixel area one block covers. With a 16x16 MCU and factors 1x1,
            // horiz = vert = 16, so one block per MCU is stretched 2x2 (hSub = vSub = 2); with
            // factors 2x2 they are 8 and four blocks are read.
            for (int cc = 0; cc < this.componentCount; cc++) {
                int[][] plane = this.planes[cc];
                int hSample = this.components[cc].hSample;
                int vSample = this.components[cc].vSample;
                int horiz = this.mcuWidth / hSample;
                int vert = this.mcuHeight / vSample;
                int hSub = horiz / 8;
                int vSub = vert / 8;
                for (int y2 = 0; y2 < this.mcuHeight; y2 += vert) {
                    for (int x2 = 0; x2 < this.mcuWidth; x2 += horiz) {
                        // Coefficients are always decoded at full precision here; only the inverse
                        // transform uses scale.
                        if (!decodeBlock(this.dcHuffmanTables[this.scanInfo.dcTables[cc]],
                                this.acHuffmanTables[this.scanInfo.acTables[cc]],
                                this.components[cc], block, 1)) return false;
                        idctBlock(this.quantTables[this.components[cc].quantTable], block, output, scale);
                        int x = x1 + x2;
                        if (scale == 1) {
                            // Full-resolution component: the 8x8 output is copied row by row.
                            if ((hSub == 1) && (vSub == 1)) {
                                int k = 0;
                                for (int y3 = 0; y3 < 8; y3++) {
                                    int[] row = plane[y2 + y3];
                                    row[x] = output[k++];
                                    row[x + 1] = output[k++];
                                    row[x + 2] = output[k++];
                                    row[x + 3] = output[k++];
                                    row[x + 4] = output[k++];
                                    row[x + 5] = output[k++];
                                    row[x + 6] = output[k++];
                                    row[x + 7] = output[k++];
                                }
                            } else if ((vSub == 2) && (hSub == 2)) {
                                int k = 0;
                                int dy = 0;
                                for (int y3 = 0; y3 < 8; y3++) {
                                    int dx = 0;
                                    for (int x3 = 0; x3 < 8; x3++) {
                                        int yy = y2 + dy;
                                        int xx = x + dx;
                                        int value = output[k];
                                        plane[yy][xx] = value;
                                        plane[yy][xx + 1] = value;
                                        plane[yy + 1][xx] = value;
                                        plane[yy + 1][xx + 1] = value;
                                        k++;
                                        dx += hSub;
                                    }
                                    dy += vSub;
                                }
                            } else {
                                int k = 0;
                                int dy = 0;
                                for (int y3 = 0; y3 < 8; y3++) {
                                    int dx = 0;
                                    for (int x3 = 0; x3 < 8; x3++) {
                                        int yy = y2 + dy;
                                        int xx = x + dx;
                                        int value = output[k];
                                        for (int sy = 0; sy < vSub; sy++) {
                                            for (int sx = 0; sx < hSub; sx++) {
                                                plane[yy + sy][xx + sx] = value;
                                            }
                                        }
                                        k++;
                                        dx += hSub;
                                    }
                                    dy += vSub;
                                }
                            }
                        } else if (scale == 2) {
                            if ((hSub == 1) && (vSub == 1)) {
                                int k = 0;
                                for (int y3 = 0; y3 < 8; y3 += 2) {
                                    int[] row = plane[y2 + y3];
                                    row[x] = output[k];
                                    row[x + 2] = output[k + 2];
                                    row[x + 4] = output[k + 4];
                                    row[x + 6] = output[k + 6];
                                    k += 16;
                                }
                            } else if ((vSub == 2) && (hSub == 2)) {
                                int dy = 0;
                                for (int y3 = 0; y3 < 8; y3 += 2) {
                                    int dx = 0;
                                    for (int x3 = 0; x3 < 8; x3 += 2) {
                                        int yy = y2 + dy;
                                        int xx = x + dx;
                                        int value = output[x3 + y3 * 8];
                                        plane[yy][xx] = value;
                                        plane[yy][xx + 2] = value;
                                        plane[yy + 2][xx] = value;
                                        plane[yy + 2][xx + 2] = value;
                                        dx += hSub * 2;
                                    }
                                    dy += vSub * 2;
                                }
                            } else {
                                int dy = 0;
                                for (int y3 = 0; y3 < 8; y3 += 2) {
                                    int dx = 0;
                                    for (int x3 = 0; x3 < 8; x3 += 2) {
                                        int yy = y2 + dy;
                                        int xx = x + dx;
                                        int value = output[x3 + y3 * 8];
                                        for (int sy = 0; sy < vSub; sy++) {
                                            for (int sx = 0; sx < hSub; sx++) {
                                                plane[yy + sy * 2][xx + sx * 2] = value;
                                            }
                                        }
                                        dx += hSub * 2;
                                    }
                                    dy += vSub * 2;
                                }
                            }
                        } else if (scale == 4) {
                            if ((hSub == 1) && (vSub == 1)) {
                                int[] row = plane[y2];
                                row[x] = output[0];
                                row[x + 4] = output[4];
                                int[] row2 = plane[y2 + 4];
                                row2[x] = output[32];
                                row2[x + 4] = output[36];
                            } else {
                                int dy = 0;
                                for (int y3 = 0; y3 < 8; y3 += 4) {
                                    int dx = 0;
                                    for (int x3 = 0; x3 < 8; x3 += 4) {
                                        int yy = y2 + dy;
                                        int xx = x + dx;
                                        int value = output[x3 + y3 * 8];
                                        for (int sy = 0; sy < vSub; sy++) {
                                            for (int sx = 0; sx < hSub; sx++) {
                                                plane[yy + sy * 4][xx + sx * 4] = value;
                                            }
                                        }
                                        dx += hSub * 4;
                                    }
                                    dy += vSub * 4;
                                }
                            }
                        } else if (scale == 8) {
                            if ((hSub == 1) && (vSub == 1)) {
                                plane[y2][x] = output[0];
                            } else {
                                int value = output[0];
                                int yy = y2;
                                for (int sy = 0; sy < vSub; sy++) {
                                    int xx = x;
                                    for (int sx = 0; sx < hSub; sx++) {
                                        plane[yy][xx] = value;
                                        xx += 8;
                                    }
                                    yy += 8;
                                }
                            }
                        }
                    }
                }
            }
            // Counts down MCUs toward the next expected restart marker.
            this.restartCounter -= 1;

            // Colour conversion runs on the finished MCU, stepping by scale so only filled samples
            // are touched; without colorTransform, three components pass through unchanged.
            if (this.componentCount == 3) {
                if (this.colorTransform != 0) {
                    for (int y = 0; y < this.mcuHeight; y += scale) {
                        for (int x2 = 0; x2 < this.mcuWidth; x2 += scale) {
                            int lum = this.plane0[y][x1 + x2];
                            int cb = -128 + this.plane1[y][x1 + x2];
                            int cr = -128 + this.plane2[y][x1 + x2];
                            // Fixed-point YCbCr to RGB with 16 fractional bits, where 91881 is
                            // about 1.402 × 65536 and adding 32768 rounds. Precedence makes this
                            // (32768 + (lum << 16) + 91881 * cr) >> 16, and the +256 offset clamps
                            // through clampTable. For lum 100 and cr 10, 7505178 >> 16 gives 114.
                            this.plane0[y][x1 + x2] = clampTable[(32768 + ((lum << 16) + 91881 * cr) >> 16) + 256];
                            this.plane1[y][x1 + x2] = clampTable[(32768 + ((lum << 16) + cb * -22553 + cr * -46802) >> 16) + 256];
                            this.plane2[y][x1 + x2] = clampTable[(32768 + ((lum << 16) + cb * 116130) >> 16) + 256];
                        }
                    }
                }
            } else if (this.componentCount == 4) {
                // Four components become RGB in planes 0..2; plane 3 is read but not written here.
                for (int y = 0; y < this.mcuHeight; y += scale) {
                    int[] row0 = this.plane0[y];
                    int[] row1 = this.plane1[y];
                    int[] row2 = this.plane2[y];
                    int[] row3 = this.plane3[y];
                    for (int x2 = 0; x2 < this.mcuWidth; x2 += scale) {
                        int pos = x1 + x2;
                        int c0;
                        int c1;
                        int c2;
                        int c3;
                        // With a transform, c0..c2 are the first three converted from YCbCr and c3
                        // is 255 minus the fourth; without one, all four are 255 minus the stored
                        // samples.
                        if (this.colorTransform != 0) {
                            int lum = row0[pos];
                            int cb = -128 + row1[pos];
                            int cr = -128 + row2[pos];
                            int k = row3[pos];
                            int lum16 = lum << 16;
                            c0 = clampTable[(32768 + (lum16 + 91881 * cr) >> 16) + 256];
                            c1 = clampTable[(32768 + (lum16 + cb * -22553 + cr * -46802) >> 16) + 256];
                            c2 = clampTable[(32768 + (lum16 + cb * 116130) >> 16) + 256];
                            c3 = 255 - k;
                        } else {
                            c0 = 255 - row0[pos];
                            c1 = 255 - row1[pos];
                            c2 = 255 - row2[pos];
                            c3 = 255 - row3[pos];
                        }
                        // ink amounts and their complements
                        int cInv;
                        int cyan;
                        int mInv;
                        int magenta;
                        int yInv;
                        int yellow;
                        int kInv;
                        int black;
                        // invert swaps each value with its complement; the variables named for
                        // inks then hold the amounts that the interpolation below weights as ink.
                        if (!invert) {
                            cInv = c0;
                            cyan = 255 - c0;
                            mInv = c1;
                            magenta = 255 - c1;
                            yInv = c2;
                            yellow = 255 - c2;
                            kInv = c3;
                            black = 255 - c3;
                        } else {
                            cInv = 255 - c0;
                            cyan = c0;
                            mInv = 255 - c1;
                            magenta = c1;
                            yInv = 255 - c2;
                            yellow = c2;
                            kInv = 255 - c3;
                            black = c3;
                        }
                        // weighted sum over the corners of the CMYK cube
                        int yk = yInv * kInv >> 2;
                        int base = yk * (cInv * mInv) >> 2;
                        int weight = yk * (cInv * magenta) >> 18;
                        int red = base + 60654 * weight;
                        int blue = base + weight * 35979;
                        weight = yk * (cyan * mInv) >> 18;
                        int green = base + 44460 * weight;
                        blue += weight * 61427;
                        weight = yk * (cyan * magenta) >> 18;
                        red += weight * 11823;
                        green += weight * 12596;
                        blue += weight * 37519;
                        int yb = yInv * black >> 2;
                        // The corner pairs with black (yellow complement with black here, yellow
                        // with black below) are added only when their pair product is above 63.
                        if (yb > 63) {
                            weight = yb * (cInv * mInv) >> 18;
                            red += weight * 8998;
                            green += weight * 7969;
                            blue += weight * 8225;
                            red += 9254 * (yb * (cInv * magenta) >> 18);
                            weight = yb * (cyan * mInv) >> 18;
                            green += weight * 3854;
                            blue += weight * 9254 + 511 * (yb * (cyan * magenta) >> 18);
                        }
                        int ky = kInv * yellow >> 2;
                        weight = ky * (cInv * mInv) >> 18;
                        red += 65536 * weight;
                        green += weight * 62194;
                        weight = ky * (cInv * magenta) >> 18;
                        red += 60909 * weight;
                        green += weight * 7196;
                        blue += weight * 9254;
                        weight = ky * (cyan * mInv) >> 18;
                        green += 42664 * weight;
                        blue += weight * 20559;
                        weight = ky * (cyan * magenta) >> 18;
                        red += weight * 13881;
                        green += weight * 13887;
                        blue += weight * 14647;
                        int yellowBlack = yellow * black >> 2;
                        if (yellowBlack > 63) {
                            weight = yellowBlack * (cInv * mInv) >> 18;
                            red += weight * 7196;
                            green += weight * 6685;
                            red += 8736 * (yellowBlack * (cInv * magenta) >> 18);
                            green += 4882 * (yellowBlack * (cyan * mInv) >> 18);
                        }
                        // Removes the fixed-point scale; every term added is non-negative, so only
                        // the upper bound of 255 needs capping.
                        red >>= 20;
                        green >>= 20;
                        blue >>= 20;
                        row0[pos] = (red > 255 ? 255 : red);
                        row1[pos] = (green > 255 ? 255 : green);
                        row2[pos] = (blue > 255 ? 255 : blue);
                    }
                }
            }
            // Moves on to the next MCU column.
            x1 += this.mcuWidth;
        }
        return true;
    }

    /**
     * Parses the progressive frame header: segment length (ignored), precision, height, width,
     * component count and each component's id, sampling factors and quantization selector. Only
     * 8-bit precision, 1 to 4 components, factors 1..4 and selectors 0..3 are accepted; success
     * marks the image progressive.
     */
    private boolean readFrameHeader() {
        readUint16();
        int precision = this.source.readByte();
        this.height = readUint16();
        this.width = readUint16();
        this.componentCount = this.source.readByte();
        if ((this.componentCount <= 0) || (this.componentCount > 4)) {
            ErrorLog.log(readRaw(), "Bad number of components in DCT stream");
            this.componentCount = 0;
            return false;
        }
        if (precision != 8) {
            ErrorLog.log(readRaw(), "Bad DCT precision " + precision);
            return false;
        }
        for (int k = 0; k < this.componentCount; k++) {
            this.components[k].id = this.source.readByte();
            int sampling = this.source.readByte();
            // Sampling byte: high nibble horizontal, low nibble vertical, so 0x21 gives hSample 2
            // and vSample 1.
            this.components[k].hSample = (0xF & sampling >>> 4);
            this.components[k].vSample = (sampling & 0xF);
            this.components[k].quantTable = this.source.readByte();
            if ((this.components[k].hSample < 1) || (this.components[k].hSample > 4)
                    || (this.components[k].vSample < 1) || (this.components[k].vSample > 4)) {
                ErrorLog.log(readRaw(), "Bad DCT sampling factor");
                return false;
            }
            if ((this.components[k].quantTable < 0) || (this.components[k].quantTable >= 4)) {
                ErrorLog.log(readRaw(), "Bad DCT quantization table selector");
                return false;
            }
        }
        this.progressive = true;
        return true;
    }

    /**
     * Runs at the start of every scan and after every restart marker: drops leftover bits so
     * reading resumes byte-aligned, restarts the MCU countdown, zeroes every DC predictor and ends
     * any EOB run.
     */
    private void resetRestart() {
        this.bitsLeft = 0;
        this.restartCounter = this.restartInterval;
        for (int i = 0; i < this.componentCount; i++)
            this.components[i].prevDc = 0;
        this.eobRun = 0;
    }

    /**
     * Reads a start-of-scan header into scanInfo: which components take part, their Huffman
     * selectors, the spectral range and the successive-approximation bit positions.
     */
    private boolean readScanHeader() {
        int length = readUint16() - 2;
        this.scanInfo.count = this.source.readByte();
        if ((this.scanInfo.count <= 0) || (this.scanInfo.count > 4)) {
            ErrorLog.log(readRaw(), "Bad number of components in DCT stream");
            this.scanInfo.count = 0;
            return false;
        }
        // After the length come 1 count byte, 2 bytes per component and 3 trailing bytes, so
        // length - 1 must equal 3 + 2 × count; three components need length 10.
        if (length - 1 != 3 + 2 * this.scanInfo.count) {
            ErrorLog.log(readRaw(), "Bad DCT scan info block");
            return false;
        }
        // A scan that covers every component is interleaved; reset uses this to choose its decode
        // path.
        this.singleScan = (this.scanInfo.count == this.componentCount);
        for (int j = 0; j < this.componentCount; j++) {
            this.scanInfo.flags[j] = false;
        }
        for (int j = 0; j < this.scanInfo.count; j++) {
            int id = this.source.readByte();
            int index;
            // Components usually appear in frame order, so position j is tried before searching
            // all ids.
            if (id != this.components[j].id) {
                index = 0;
                while ((index < this.componentCount) && (id != this.components[index].id)) {
                    index++;
                }
                if (index == this.componentCount) {
                    ErrorLog.log(readRaw(), "Bad DCT component ID in scan info block");
                    return false;
                }
            } else {
                index = j;
            }
            this.scanInfo.flags[index] = true;
            int tables = this.source.readByte();
            // High nibble selects the DC table, low nibble the AC table.
            this.scanInfo.dcTables[index] = (0xF & tables >>> 4);
            this.scanInfo.acTables[index] = (tables & 0xF);
            if ((this.scanInfo.dcTables[index] >= 4) || (this.scanInfo.acTables[index] >= 4)) {
                ErrorLog.log(readRaw(), "Bad DCT Huffman table selector");
                return false;
            }
        }
        // Spectral start and end and the successive-approximation nibbles are used by progressive
        // scans; baseline scans only store them.
        this.scanInfo.spectralStart = this.source.readByte();
        this.scanInfo.spectralEnd = this.source.readByte();
        int approximation = this.source.readByte();
        this.scanInfo.successiveHigh = (0xF & approximation >>> 4);
        this.scanInfo.successiveLow = (approximation & 0xF);
        // The spectral range is checked only for progressive scans.
        if (this.progressive
                && ((this.scanInfo.spectralStart < 0) || (this.scanInfo.spectralEnd > 63)
                || (this.scanInfo.spectralStart > this.scanInfo.spectralEnd))) {
            ErrorLog.log(readRaw(), "Bad DCT scan info block");
            return false;
        }
        return true;
    }

    /**
     * Reads one or more quantization tables from a DQT segment and stores the entries in natural
     * order through zigzag. Each table is 1 header byte plus 64 entries of 1 or 2 bytes, so 65 or
     * 129 bytes come off the remaining length.
     */
    private boolean readQuantTables() {
        int length = readUint16() - 2;
        while (length > 0) {
            int index = this.source.readByte();
            // High nibble is the precision (0 for 8-bit, 1 for 16-bit entries), low nibble the
            // table index, which must be 0..3.
            int precision = 0xF & index >> 4;
            if ((precision > 1) || ((index &= 15) >= 4)) {
                ErrorLog.log(readRaw(), "Bad DCT quantization table");
                return false;
            }
            // quantTableCount grows only when tables are defined in index order.
            if (index == this.quantTableCount) this.quantTableCount = index + 1;
            for (int l = 0; l < 64; l++)
                if (precision != 0)
                    this.quantTables[index][zigzag[l]] = (short) readUint16();
                else
                    this.quantTables[index][zigzag[l]] = (short) this.source.readByte();
            if (precision != 0)
                length -= 129;
            else
                length -= 65;
        }
        return true;
    }

    /**
     * Reads one or more Huffman tables from a DHT segment and builds the canonical-code ranges
     * that decodeHuffman searches. Each table uses 1 class/index byte, 16 count bytes and one byte
     * per symbol of the remaining length.
     */
    private boolean readHuffmanTables() {
        int length = readUint16() - 2;
        while (length > 0) {
            HuffmanTable2 table;
            int info = this.source.readByte();
            length--;
            if ((info & 0xF) >= 4) {
                ErrorLog.log(readRaw(), "Bad DCT Huffman table");
                return false;
            }
            // Bit 0x10 set means an AC table and clear means a DC table; the low nibble is the
            // index, already checked to be below 4.
            if ((info & 0x10) != 0) {
                int index = info & 0xF;
                if (index >= this.acTableCount) this.acTableCount = (index + 1);
                table = this.acHuffmanTables[index];
            } else {
                int index = info & 0xF;
                if (index >= this.dcTableCount) this.dcTableCount = (index + 1);
                table = this.dcHuffmanTables[index];
            }
            int symbolCount = 0;
            short code = 0;
            // Canonical code assignment: the first code of each length follows the last code of
            // the previous length, doubled. With counts 0, 2, 1 for lengths 1 to 3, length 2 gets
            // codes 0 and 1 (maxCode 2), and length 3 starts at (0 + 2) << 1 = 4 with maxCode 5.
            for (int codeLength = 1; codeLength <= 16; codeLength++) {
                int count = this.source.readByte();
                table.valPtr[codeLength] = (short) symbolCount;
                table.minCode[codeLength] = code;
                table.counts[codeLength] = (short) count;
                table.maxCode[codeLength] = (short) (code + count);
                symbolCount += count;
                // Precedence makes this (code + count) << 1.
                code = (short) (code + count << 1);
            }
            length -= 16;
            // Tables with more symbols than values can hold are rejected before any symbol is
            // read.
            if (symbolCount > table.values.length) {
                ErrorLog.log(readRaw(), "Bad DCT Huffman table");
                return false;
            }
            for (int l = 0; l < symbolCount; l++)
                table.values[l] = (short) this.source.readByte();
            length -= symbolCount;
        }
        return true;
    }

    /**
     * Skips to the next 0xFF, then past any 0xFF fill bytes, and returns the byte after them as
     * the marker code; a 0xFF 0x00 pair is stuffed data, so the search goes on. When the first
     * read gives -1, the search stops and the next read's result is returned, which parseHeaders
     * reports as a bad header when it is -1.
     */
    private int nextMarker() {
        int marker;
        int b;
        do {
            do {
                b = this.source.readByte();
            } while ((b != 255) && (b != -1));
            do {
                marker = this.source.readByte();
            } while (marker == 255);
        }
        while (marker == 0);

        return marker;
    }

    /**
     * Returns the next entropy-coded bit, or -1 at end of input or on a marker in the data. It
     * shares bitBuffer and bitsLeft with readBits and decodeHuffman, so all three continue from
     * the same bit position.
     */
    private int readBit() {
        if (this.bitsLeft == 0) {
            int b = this.source.readByte();
            if (b == -1) return -1;
            if (b == 255) {
                int next;
                do {
                    next = this.source.readByte();
                } while (next == 255);
                if (next != 0) {
                    ErrorLog.log(readRaw(), "Bad DCT data: missing 00 after ff");
                    return -1;
                }
            }
            this.bitBuffer = b;
            this.bitsLeft = 8;
        }
        int bit = 1 & this.bitBuffer >>> -1 + this.bitsLeft;
        this.bitsLeft -= 1;
        return bit;
    }

    /**
     * Handles an APP0 segment: if the payload has at least 5 bytes and they match a fixed 5-byte
     * signature, jfif is set for the colour-transform choice in reset. The rest of the payload is
     * skipped, and only an early end of input counts as failure.
     */
    private boolean readJfifMarker() {
        byte[] buffer = new byte[5];
        int length = readUint16() - 2;
        if (length >= 5) {
            for (int j = 0; j < 5; j++) {
                int b = this.source.readByte();
                if (b == -1) {
                    ErrorLog.log(readRaw(), "Bad DCT APP0 marker");
                    return false;
                }
                buffer[j] = (byte) b;
            }
            length -= 5;
            if ((buffer[0] == 74) &&
                    (buffer[1] == 70) &&
                    (buffer[2] == 73) &&
                    (buffer[3] == 70) &&
                    (buffer[4] == 0)) {
                this.jfif = true;
            }
        }
        for (; length > 0; length--)
            if (this.source.readByte() == -1) {
                ErrorLog.log(readRaw(), "Bad DCT APP0 marker");
                return false;
            }
        return true;
    }

    /**
     * Handles an APP14 segment. The length counts its own 2 bytes, so at least 14 are needed for
     * the 12 read here, and the first 5 must match a fixed signature. Payload byte 11 becomes
     * colorTransform, which is then no longer -1, so reset skips its automatic choice. Bytes past
     * offset 14 are skipped.
     */
    private boolean readAdobeMarker() {
        byte[] buffer = new byte[12];
        int length = readUint16();
        if (length < 12 + 2) {
            ErrorLog.log(readRaw(), "Bad DCT Adobe APP14 marker");
            return false;
        }
        for (int j = 0; j < 12; j++) {
            int b = this.source.readByte();
            if (b == -1) {
                ErrorLog.log(readRaw(), "Bad DCT Adobe APP14 marker");
                return false;
            }
            buffer[j] = (byte) b;
        }
        if ((buffer[0] != 65)
                || (buffer[1] != 100)
                || (buffer[2] != 111)
                || (buffer[3] != 98)
                || (buffer[4] != 101)) {
            ErrorLog.log(readRaw(), "Bad DCT Adobe APP14 marker");
            return false;
        }
        this.colorTransform = (0xFF & buffer[11]);
        for (int j = 14; j < length; j++)
            if (this.source.readByte() == -1) {
                ErrorLog.log(readRaw(), "Bad DCT Adobe APP14 marker");
                return false;
            }
        return true;
    }

    /**
     * Reads a big-endian 16-bit value, so bytes 0x01 0x2C give 300; returns -1 if either byte is
     * missing.
     */
    private int readUint16() {
        int j;
        int i;
        if (((i = this.source.readByte()) == -1) || ((j = this.source.readByte()) == -1)) return -1;
        return (i << 8) + j;
    }

    // reads markers up to the next start of scan; false at end of image or on error
    private boolean parseHeaders() {
        // Each segment handler consumes exactly its own segment, so the next nextMarker call
        // starts at a marker; leftover entropy data is passed over up to the next 0xFF not
        // followed by 0x00.
        boolean done = false;
        while (!done) {
            int marker = nextMarker();
            switch (marker) {
                // Baseline (192) and extended sequential (193) frame headers, checked the same way
                // as in readFrameHeader but marking the image non-progressive.
                case 192:
                case 193: {
                    readUint16();
                    int precision = this.source.readByte();
                    this.height = readUint16();
                    this.width = readUint16();
                    this.componentCount = this.source.readByte();
                    if ((this.componentCount <= 0) || (this.componentCount > 4)) {
                        ErrorLog.log(readRaw(), "Bad number of components in DCT stream");
                        this.componentCount = 0;
                        return false;
                    }
                    if (precision != 8) {
                        ErrorLog.log(readRaw(), "Bad DCT precision " + precision);
                        return false;
                    }
                    for (int l = 0; l < this.componentCount; l++) {
                        this.components[l].id = this.source.readByte();
                        int sampling = this.source.readByte();
                        this.components[l].hSample = (0xF & sampling >>> 4);
                        this.components[l].vSample = (sampling & 0xF);
                        this.components[l].quantTable = this.source.readByte();
                        if ((this.components[l].hSample < 1) || (this.components[l].hSample > 4)
                                || (this.components[l].vSample < 1) || (this.components[l].vSample > 4)) {
                            ErrorLog.log(readRaw(), "Bad DCT sampling factor");
                            return false;
                        }
                        if ((this.components[l].quantTable < 0) || (this.components[l].quantTable >= 4)) {
                            ErrorLog.log(readRaw(), "Bad DCT quantization table selector");
                            return false;
                        }
                    }
                    this.progressive = false;
                    break;
                }
                // Progressive frame header.
                case 194:
                    if (!readFrameHeader()) return false;
                    break;
                // Start of image carries no data.
                case 216:
                    break;
                // End of image: there is no further scan, which also ends the scan loop in reset.
                case 217:
                    return false;
                // Start of scan: once its header is read, parsing stops with the source positioned
                // at the scan's entropy data.
                case 218:
                    if (!readScanHeader()) return false;
                    done = true;
                    break;
                case 196:
                    if (!readHuffmanTables()) return false;
                    break;
                case 219:
                    if (!readQuantTables()) return false;
                    break;
                // Restart interval segment: its length field must be 4, then the interval follows.
                case 221:
                    if (readUint16() != 4) {
                        ErrorLog.log(readRaw(), "Bad DCT restart interval");
                        return false;
                    }
                    this.restartInterval = readUint16();
                    break;
                case 224:
                    if (!readJfifMarker()) return false;
                    break;
                case 238:
                    if (!readAdobeMarker()) return false;
                    break;
                case -1:
                    ErrorLog.log(readRaw(), "Bad DCT header");
                    return false;
                default:
                    // Other markers from 224 up are skipped by their length; anything else below
                    // 224 is rejected.
                    if (marker >= 224) {
                        int skip = readUint16() - 2;
                        for (int j = 0; j < skip; j++)
                            this.source.readByte();
                    } else {
                        ErrorLog.log(readRaw(), "Unknown DCT marker <" + Integer.toHexString(marker) + ">");
                        return false;
                    }
            }
        }
        return true;
    }

    /**
     * Dequantizes block and writes 8-bit samples to output in row-major 8x8 layout, level-shifted
     * by 128 and clamped through clampTable. scale 1 is a full 8x8 transform; 2, 4 and 8 use only
     * the top-left 4x4, 2x2 or 1x1 coefficients and write only output positions whose row and
     * column are multiples of scale. block serves as scratch and may be overwritten.
     */
    private void idctBlock(short[] quantTable, int[] block, int[] output, int scale) {
        if (scale == 1) {
            int[] clamp = clampTable;
            // dequantize and transform the rows
            for (int row = 0; row < 64; row += 8) {
                // Row with only a DC term: every entry becomes DC × quant × 5793 >> 10, where 5793
                // is about √2 × 4096. For DC 10 and quant 16 that gives (512 + 926880) >> 10 =
                // 905.
                if ((block[row + 1] == 0) && (block[row + 2] == 0) && (block[row + 3] == 0)
                        && (block[row + 4] == 0) && (block[row + 5] == 0)
                        && (block[row + 6] == 0) && (block[row + 7] == 0)) {
                    int dc = 512 + 5793 * block[row] * quantTable[row] >> 10;
                    block[row] = dc;
                    block[row + 1] = dc;
                    block[row + 2] = dc;
                    block[row + 3] = dc;
                    block[row + 4] = dc;
                    block[row + 5] = dc;
                    block[row + 6] = dc;
                    block[row + 7] = dc;
                } else {
                    // Full row transform in fixed point with 12-bit multipliers: 5793 ≈ 4096·√2,
                    // 2896 ≈ 4096·√2/2, 3784 and 1567 ≈ 4096 times cos and sin of π/8, 3406 and
                    // 2276 of 3π/16, 4017 and 799 of π/16. Each 1 + x >> 1 is a rounded halving
                    // between butterfly stages.
                    int tmp2 = 128 + 5793 * block[row] * quantTable[row] >> 8;
                    int tmp3 = 128 + 5793 * block[row + 4] * quantTable[row + 4] >> 8;
                    int tmp4 = block[row + 2] * quantTable[row + 2];
                    int tmp5 = block[row + 6] * quantTable[row + 6];
                    int tmp6 = block[row + 1] * quantTable[row + 1];
                    int tmp7 = block[row + 7] * quantTable[row + 7];
                    int tmp8 = 128 + 2896 * (tmp6 - tmp7) >> 8;
                    int tmp9 = 128 + 2896 * (tmp6 + tmp7) >> 8;
                    // Terms 3 and 5 are scaled by 16 with a shift, matching the ×16 scale that the
                    // other terms reach through their 4096-based multipliers and >> 8.
                    int tmp10 = block[row + 3] * quantTable[row + 3] << 4;
                    int tmp11 = block[row + 5] * quantTable[row + 5] << 4;
                    int tmp12 = 1 + (tmp2 - tmp3) >> 1;
                    int tmp13 = 1 + (tmp2 + tmp3) >> 1;
                    int tmp14 = 128 + (tmp4 * 3784 + tmp5 * 1567) >> 8;
                    int tmp15 = 128 + (tmp4 * 1567 - tmp5 * 3784) >> 8;
                    int tmp16 = 1 + (tmp8 - tmp11) >> 1;
                    int tmp17 = 1 + (tmp8 + tmp11) >> 1;
                    int tmp18 = 1 + (tmp9 + tmp10) >> 1;
                    int tmp19 = 1 + (tmp9 - tmp10) >> 1;
                    int tmp20 = 1 + (tmp13 - tmp14) >> 1;
                    int tmp21 = 1 + (tmp13 + tmp14) >> 1;
                    int tmp22 = 1 + (tmp12 - tmp15) >> 1;
                    int tmp23 = 1 + (tmp15 + tmp12) >> 1;
                    int tmp24 = 2048 + (tmp17 * 2276 + tmp18 * 3406) >> 12;
                    int tmp25 = 2048 + (tmp17 * 3406 - tmp18 * 2276) >> 12;
                    int tmp26 = 2048 + (tmp19 * 799 + tmp16 * 4017) >> 12;
                    int tmp27 = 2048 + (tmp19 * 4017 - tmp16 * 799) >> 12;
                    block[row] = tmp21 + tmp24;
                    block[row + 7] = tmp21 - tmp24;
                    block[row + 1] = tmp23 + tmp26;
                    block[row + 6] = tmp23 - tmp26;
                    block[row + 2] = tmp22 + tmp27;
                    block[row + 5] = tmp22 - tmp27;
                    block[row + 3] = tmp20 + tmp25;
                    block[row + 4] = tmp20 - tmp25;
                }
            }
            // transform the columns and clamp into the output
            for (int col = 0; col < 8; col++) {
                // Column with only a DC term: one clamped value fills it. Continuing the row
                // example, 905 gives (8192 + 5793 × 905) >> 14 = 320, then (8 + 320) >> 4 = 20, so
                // every sample is 128 + 20 = 148.
                if ((block[col + 8] == 0) && (block[col + 16] == 0)
                        && (block[col + 24] == 0) && (block[col + 32] == 0)
                        && (block[col + 40] == 0) && (block[col + 48] == 0)
                        && (block[col + 56] == 0)) {
                    int dc = clamp[384 + (8 + (8192 + 5793 * block[col] >> 14) >> 4)];
                    output[col] = dc;
                    output[col + 8] = dc;
                    output[col + 16] = dc;
                    output[col + 24] = dc;
                    output[col + 32] = dc;
                    output[col + 40] = dc;
                    output[col + 48] = dc;
                    output[col + 56] = dc;
                } else {
                    // Column transform with the same structure as the row pass but shifting by 12
                    // after each multiply; the final (8 + x) >> 4 rounds away the remaining ×16
                    // scale, and 384 adds the 128 level shift inside clampTable.
                    int tmp3 = 2048 + 5793 * block[col] >> 12;
                    int tmp4 = 2048 + 5793 * block[col + 32] >> 12;
                    int tmp5 = block[col + 16];
                    int tmp6 = block[col + 48];
                    int tmp7 = 2048 + 2896 * (block[col + 8] - block[col + 56]) >> 12;
                    int tmp8 = 2048 + 2896 * (block[col + 8] + block[col + 56]) >> 12;
                    int tmp9 = block[col + 24];
                    int tmp10 = block[col + 40];
                    int tmp11 = 1 + (tmp3 - tmp4) >> 1;
                    int tmp12 = 1 + (tmp3 + tmp4) >> 1;
                    int tmp13 = 2048 + (tmp5 * 3784 + tmp6 * 1567) >> 12;
                    int tmp14 = 2048 + (tmp5 * 1567 - tmp6 * 3784) >> 12;
                    int tmp15 = 1 + (tmp7 - tmp10) >> 1;
                    int tmp16 = 1 + (tmp7 + tmp10) >> 1;
                    int tmp17 = 1 + (tmp8 + tmp9) >> 1;
                    int tmp18 = 1 + (tmp8 - tmp9) >> 1;
                    int tmp19 = 1 + (tmp12 - tmp13) >> 1;
                    int tmp20 = 1 + (tmp12 + tmp13) >> 1;
                    int tmp21 = 1 + (tmp11 - tmp14) >> 1;
                    int tmp22 = 1 + (tmp14 + tmp11) >> 1;
                    int tmp23 = 2048 + (tmp16 * 2276 + tmp17 * 3406) >> 12;
                    int tmp24 = 2048 + (tmp16 * 3406 - tmp17 * 2276) >> 12;
                    int tmp25 = 2048 + (tmp18 * 799 + tmp15 * 4017) >> 12;
                    int tmp26 = 2048 + (tmp18 * 4017 - tmp15 * 799) >> 12;
                    output[col] = clamp[384 + (8 + (tmp20 + tmp23) >> 4)];
                    output[col + 56] = clamp[384 + (8 + (tmp20 - tmp23) >> 4)];
                    output[col + 8] = clamp[384 + (8 + (tmp22 + tmp25) >> 4)];
                    output[col + 48] = clamp[384 + (8 + (tmp22 - tmp25) >> 4)];
                    output[col + 16] = clamp[384 + (8 + (tmp21 + tmp26) >> 4)];
                    output[col + 40] = clamp[384 + (8 + (tmp21 - tmp26) >> 4)];
                    output[col + 24] = clamp[384 + (8 + (tmp19 + tmp24) >> 4)];
                    output[col + 32] = clamp[384 + (8 + (tmp19 - tmp24) >> 4)];
                }
            }
            return;
        }
        // Half scale: a 4x4 transform of the top-left coefficients. The first loop transforms
        // columns in place, the second rows, writing row r to output row 2r at columns 0, 2, 4 and
        // 6, so output indices are 16r + 2c.
        if (scale == 2) {
            int[] clamp = clampTable;
            for (int col = 0; col < 4; col++) {
                int tmp2 = block[col] * quantTable[col];
                int tmp3 = block[col + 16] * quantTable[col + 16];
                int tmp4 = tmp2 + tmp3 << 2;
                int tmp5 = tmp2 - tmp3 << 2;
                int tmp6 = block[col + 8] * quantTable[col + 8];
                int tmp7 = block[col + 24] * quantTable[col + 24];
                int tmp8 = 2048 + 4433 * (tmp6 + tmp7);
                int tmp9 = tmp8 + tmp6 * 6270 >> 11;
                int tmp10 = tmp8 - tmp7 * 15137 >> 11;
                block[col] = tmp4 + tmp9;
                block[col + 24] = tmp4 - tmp9;
                block[col + 8] = tmp5 + tmp10;
                block[col + 16] = tmp5 - tmp10;
            }
            for (int row = 0; row < 32; row += 8) {
                int tmp3 = 32 + block[row];
                int tmp4 = block[row + 2];
                int tmp5 = tmp3 + tmp4 << 13;
                int tmp6 = tmp3 - tmp4 << 13;
                int tmp7 = block[row + 1];
                int tmp8 = block[row + 3];
                int tmp9 = 4433 * (tmp7 + tmp8);
                int tmp10 = tmp9 + tmp7 * 6270;
                int tmp11 = tmp9 - tmp8 * 15137;
                int out = row * 2;
                output[out] = clamp[384 + (tmp5 + tmp10 >> 18)];
                output[out + 6] = clamp[384 + (tmp5 - tmp10 >> 18)];
                output[out + 2] = clamp[384 + (tmp6 + tmp11 >> 18)];
                output[out + 4] = clamp[384 + (tmp6 - tmp11 >> 18)];
            }
            return;
        }
        // Quarter scale: a 2x2 butterfly on coefficients 0, 1, 8 and 9, where + 4 rounds the final
        // >> 3, and the four samples go to output 0, 4, 32 and 36.
        if (scale == 4) {
            int tmp1 = block[0] * quantTable[0];
            int tmp2 = block[8] * quantTable[8];
            int tmp3 = tmp1 + 4;
            int tmp4 = tmp3 + tmp2;
            int tmp5 = tmp3 - tmp2;
            int tmp6 = block[1] * quantTable[1];
            int tmp7 = block[9] * quantTable[9];
            int tmp8 = tmp6 + tmp7;
            int tmp9 = tmp6 - tmp7;
            output[0] = clampTable[384 + (tmp4 + tmp8 >> 3)];
            output[4] = clampTable[384 + (tmp4 - tmp8 >> 3)];
            output[32] = clampTable[384 + (tmp5 + tmp9 >> 3)];
            output[36] = clampTable[384 + (tmp5 - tmp9 >> 3)];
            return;
        }
        // Eighth scale: the block is flat, so one sample comes from the dequantized DC; for DC 10
        // and quant 16, (8 + 160) >> 3 = 21 and the sample is 149.
        if (scale == 8) {
            output[0] = clampTable[384 + (8 + block[0] * quantTable[0] >> 3)];
            return;
        }
    }

    // decodes one data unit of a progressive scan into block
    private boolean decodeProgressiveBlock(HuffmanTable2 dcTable, HuffmanTable2 acTable, Params component,
                                           int[] block) {
        // Adds one progressive scan's contribution to block, which the caller loads from pixels so
        // values build up across scans. The spectral range and successiveLow decide which
        // coefficients and which bit are touched. Covers first and refining DC scans and AC scans
        // with EOB runs; returns false on any read failure.
        int k = this.scanInfo.spectralStart;
        if (k == 0) {
            // First DC scan: the decoded DC, predicted from the previous block as in baseline, is
            // placed at bit successiveLow. Later DC scans add one more bit at that position.
            if (this.scanInfo.successiveHigh == 0) {
                int size = decodeHuffman(dcTable);
                if (size == 9999) return false;
                int diff;
                if (size > 0) {
                    diff = readBits(size);
                    if (diff == 9999) return false;
                } else {
                    diff = 0;
                }
                int dc = diff + component.prevDc;
                component.prevDc = dc;
                block[0] += dc << this.scanInfo.successiveLow;
            } else {
                int bit = readBit();
                if (bit == -1) return false;
                block[0] += bit << this.scanInfo.successiveLow;
            }
            k++;
        }
        // A DC-only scan has nothing more to read for this block.
        if (this.scanInfo.spectralEnd == 0) {
            return true;
        }
        // inside an EOB run only the non-zero coefficients are refined
        if (this.eobRun > 0) {
            while (k <= this.scanInfo.spectralEnd) {
                int j = zigzag[k++];
                if (block[j] != 0) {
                    int bit = readBit();
                    if (bit == -1) return false;
                    if (bit != 0) block[j] += 1 << this.scanInfo.successiveLow;
                }
            }
            // One block of the run is used up; the next call carries on with the rest.
            this.eobRun -= 1;
            return true;
        }
        // AC symbols are run/size as in baseline, except that zero runs count only coefficients
        // still zero, and non-zero ones passed on the way receive a correction bit.
        while (k <= this.scanInfo.spectralEnd) {
            int symbol = decodeHuffman(acTable);
            if (symbol == 9999) return false;
            if (symbol == 240) {
                // skip 16 zero coefficients, refining the non-zero ones passed
                int zeros = 0;
                while ((zeros < 16) && (k <= this.scanInfo.spectralEnd)) {
                    int j = zigzag[k++];
                    if (block[j] == 0) {
                        zeros++;
                    } else {
                        int bit = readBit();
                        if (bit == -1) return false;
                        if (bit != 0) block[j] += 1 << this.scanInfo.successiveLow;
                    }
                }
                continue;
            }
            // Size 0 with run r below 15 starts an EOB run of 2^r blocks plus the value of r extra
            // bits, this block included. For r = 2 with bits 11 that is 4 + 3 = 7, leaving 6 for
            // later blocks.
            if ((symbol & 0xF) == 0) {
                // start of an EOB run
                int bits = symbol >> 4;
                this.eobRun = 0;
                for (int n = 0; n < bits; n++) {
                    int bit = readBit();
                    if (bit == -1) return false;
                    this.eobRun = bit | this.eobRun << 1;
                }
                this.eobRun += 1 << bits;
                while (k <= this.scanInfo.spectralEnd) {
                    int j = zigzag[k++];
                    if (block[j] != 0) {
                        int bit = readBit();
                        if (bit == -1) return false;
                        if (bit != 0) block[j] += 1 << this.scanInfo.successiveLow;
                    }
                }
                this.eobRun -= 1;
                break;
            }
            // The amplitude is read before the correction bits of the coefficients passed over,
            // then stored at the first still-zero position after run zeros, shifted to bit
            // successiveLow.
            int run = 0xF & symbol >> 4;
            int amplitude = readBits(symbol & 0xF);
            if (amplitude == 9999) return false;
            int zeros = 0;
            while (k <= this.scanInfo.spectralEnd) {
                int j = zigzag[k++];
                if (block[j] == 0) {
                    if (++zeros > run) {
                        block[j] = amplitude << this.scanInfo.successiveLow;
                        break;
                    }
                } else {
                    int bit = readBit();
                    if (bit == -1) return false;
                    if (bit != 0) block[j] += 1 << this.scanInfo.successiveLow;
                }
            }
        }
        return true;
    }

    /**
     * Returns the next sample as 0..255, or -1 once rowIndex reaches height. Samples come out
     * component by component within a pixel, pixels left to right, rows top to bottom.
     */
    @Override
    int readByte() {
        int value = -1;
        if (this.rowIndex < this.height) {
            // Progressive and multi-scan images were fully decoded by reset, so this path only
            // indexes pixels, whose rows are stride wide.
            if ((this.progressive) || (!this.singleScan)) {
                value = 0xFF & this.pixels[this.compIndex][(this.rowIndex * this.stride + this.colIndex)];
                if (++this.compIndex == this.componentCount) {
                    this.compIndex = 0;
                    if (++this.colIndex == this.width) {
                        this.colIndex = 0;
                        this.rowIndex += 1;
                    }
                }
            } else {
                // Single-scan baseline: a new MCU row is decoded when the current one is used up;
                // reset sets mcuRow to mcuHeight so the first call decodes. A decode failure ends
                // the output.
                if (this.mcuRow >= this.mcuHeight) {
                    if (!decodeScan(false, 1)) {
                        this.rowIndex = this.height;
                        return value;
                    }
                    this.compIndex = (this.colIndex = this.mcuRow = 0);
                }

                value = 0xFF & this.planes[this.compIndex][this.mcuRow][this.colIndex];

                if (++this.compIndex == this.componentCount) {
                    this.compIndex = 0;
                    if (++this.colIndex == this.width) {
                        this.colIndex = 0;
                        this.rowIndex += 1;
                        // mcuRow follows rowIndex inside the current MCU row, which decodeScan
                        // filled for mcuHeight rows.
                        this.mcuRow += 1;

                        // After the last row the stream must go on with the end-of-image marker
                        // (217); otherwise the error is logged, and the sample is still returned.
                        if (this.rowIndex == this.height && nextMarker() != 217) {
                            ErrorLog.log(readRaw(), "Bad DCT trailer");
                            return value;
                        }
                    }
                }
            }
        }
        return value;
    }

    /**
     * Rewinds the source and decodes the headers from the start, then either prepares lazy
     * decoding or decodes the whole image into pixels. Any failure sets rowIndex to height, so
     * readByte and peek return -1.
     */
    @Override
    public void reset() {

        this.source.reset();

        this.singleScan = false;
        this.progressive = false;

        this.height = 0;
        this.width = 0;
        this.componentCount = 0;

        this.quantTableCount = 0;
        this.dcTableCount = 0;
        this.acTableCount = 0;

        this.jfif = false;
        this.restartInterval = 0;
        if (!parseHeaders()) {
            this.rowIndex = this.height;
            return;
        }
        // A single component is never subsampled, whatever its header says, so its MCU is 8x8.
        if (this.componentCount == 1) {
            this.components[0].vSample = (this.components[0].hSample = 1);
        }
        // MCU size is the largest sampling factor times 8 in each direction; factors 2x2, 1x1 and
        // 1x1 give 16x16.
        this.mcuWidth = this.components[0].hSample;
        this.mcuHeight = this.components[0].vSample;

        for (int i = 1; i < this.componentCount; i++) {
            if (this.components[i].hSample > this.mcuWidth)
                this.mcuWidth = this.components[i].hSample;

            if (this.components[i].vSample > this.mcuHeight) {
                this.mcuHeight = this.components[i].vSample;
            }
        }
        this.mcuWidth *= 8;
        this.mcuHeight *= 8;

        // Each component's block footprint must divide the MCU evenly; factors 4 and 3 would give
        // a 32-wide MCU that 24 does not divide.
        for (int i = 0; i < this.componentCount; i++) {
            if ((this.mcuWidth % (8 * this.components[i].hSample) != 0)
                    || (this.mcuHeight % (8 * this.components[i].vSample) != 0)) {
                ErrorLog.log(readRaw(), "Bad DCT sampling factor");
                this.rowIndex = this.height;
                return;
            }
        }

        // Automatic choice: three components are converted from YCbCr if a JFIF marker was seen or
        // the component ids differ from one fixed triple; otherwise, and for any other count,
        // nothing is converted. The choice is stored in colorTransform, so later resets keep it.
        if (this.colorTransform == -1) {
            if (this.componentCount == 3) {
                if (this.jfif)
                    this.colorTransform = 1;
                else if ((this.components[0].id != 82) || (this.components[1].id != 71)
                        || (this.components[2].id != 66)) {
                    this.colorTransform = 1;
                } else
                    this.colorTransform = 0;
            } else {
                this.colorTransform = 0;
            }
        }

        // Single interleaved baseline scan: only row buffers of MCU height are needed, and
        // decoding waits for readByte or peek.
        if ((this.progressive == false) && (this.singleScan)) {
            this.stride = (((this.width + this.mcuWidth - 1) / this.mcuWidth) * this.mcuWidth);
            for (int j = 0; j < this.componentCount; j++) {
                for (int i = 0; i < this.mcuHeight; i++) {
                    this.planes[j][i] = new int[this.stride];
                }
            }
            this.colIndex = (this.compIndex = this.rowIndex = 0);
            // Marks the rows as used up, so the first read decodes the first MCU row.
            this.mcuRow = this.mcuHeight;
            // Restart markers start at 208 for each scan.
            this.restartMarker = 208;
            resetRestart();
            return;
        }
        this.stride = (((this.width + this.mcuWidth - 1) / this.mcuWidth) * this.mcuWidth);

        this.paddedHeight = (((this.height + this.mcuHeight - 1) / this.mcuHeight) * this.mcuHeight);
        // The buffer size is checked in long arithmetic, so an oversized header is refused instead
        // of overflowing int.
        if ((long) this.stride * this.paddedHeight > Integer.MAX_VALUE) {
            ErrorLog.log(readRaw(), "Bad DCT image size");
            this.rowIndex = this.height;
            return;
        }
        // pixels first hold the still-quantized coefficients collected from every scan; the final
        // pass below replaces them with samples.
        for (int j = 0; j < this.componentCount; j++) {
            this.pixels[j] = new int[this.stride * this.paddedHeight];
            Arrays.fill(this.pixels[j], 0);
        }

        // read all scans, collecting the coefficients in pixels
        do {
            // Each scan starts fresh: expected marker 208, empty bit buffer, zero DC predictors
            // and no EOB run.
            this.restartMarker = 208;
            resetRestart();
            int[] block = new int[64];
            int vStep;
            int hStep;
            // A single-component scan is not interleaved: its MCU is one block of that component,
            // so the loops step by that block's pixel footprint. A component with factors 1x1 in a
            // 16x16 MCU steps 16 pixels.
            if (this.scanInfo.count == 1) {
                int c = 0;
                while (c < this.componentCount && !this.scanInfo.flags[c]) {
                    c++;
                }
                hStep = this.mcuWidth / this.components[c].hSample;
                vStep = this.mcuHeight / this.components[c].vSample;
            } else {
                hStep = this.mcuWidth;
                vStep = this.mcuHeight;
            }
            scan:
            for (int y1 = 0; y1 < this.height; y1 += vStep) {
                for (int x1 = 0; x1 < this.width; x1 += hStep) {
                    // A wrong restart marker gives up the rest of this scan, and the do loop moves
                    // on to the next headers.
                    if ((this.restartInterval > 0) && (this.restartCounter == 0)) {
                        if (nextMarker() != this.restartMarker) {
                            ErrorLog.log(readRaw(), "Bad DCT data: incorrect restart marker");
                            break scan;
                        }
                        if (++this.restartMarker == 216) this.restartMarker = 208;
                        resetRestart();
                    }
                    for (int c = 0; c < this.componentCount; c++) {
                        if (this.scanInfo.flags[c]) {
                            int horiz = this.mcuWidth / this.components[c].hSample;
                            int vert = this.mcuHeight / this.components[c].vSample;
                            int vSub = vert / 8;
                            // Each block's 64 coefficients sit in an 8-wide span from its top-left
                            // pixel, on rows vSub apart, so they stay inside the block's own
                            // footprint and never overlap a neighbour. They are loaded, updated by
                            // the scan and written back.
                            for (int y2 = 0; y2 < vStep; y2 += vert) {
                                for (int x2 = 0; x2 < hStep; x2 += horiz) {
                                    int k = 0;
                                    for (int y3 = 0; y3 < 8; y3++) {
                                        for (int x3 = 0; x3 < 8; x3++) {
                                            block[k++] = this.pixels[c][(y1 + y2 + y3 * vSub) * this.stride
                                                    + (x3 + (x1 + x2))];
                                        }
                                    }
                                    if (this.progressive) {
                                        if (!decodeProgressiveBlock(this.dcHuffmanTables[this.scanInfo.dcTables[c]],
                                                this.acHuffmanTables[this.scanInfo.acTables[c]],
                                                this.components[c], block)) {
                                            break scan;
                                        }
                                    } else if (!decodeBlock(this.dcHuffmanTables[this.scanInfo.dcTables[c]],
                                            this.acHuffmanTables[this.scanInfo.acTables[c]],
                                            this.components[c], block, 1)) {
                                        break scan;
                                    }
                                    k = 0;
                                    for (int y3 = 0; y3 < 8; y3++) {
                                        for (int x3 = 0; x3 < 8; x3++) {
                                            this.pixels[c][(y1 + y2 + y3 * vSub) * this.stride
                                                    + (x3 + (x1 + x2))] = block[k++];
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Counts down MCUs toward the next restart marker.
                    this.restartCounter -= 1;
                }
            }
        } while (parseHeaders());

        // inverse transform and color conversion of the whole image
        int[] block = new int[64];
        int[] output = new int[64];
        // Visits the padded image MCU by MCU, so every block, edge padding included, is
        // transformed and colour conversion can cover whole MCUs.
        for (int y1 = 0; y1 < this.paddedHeight; y1 += this.mcuHeight) {
            for (int x1 = 0; x1 < this.stride; x1 += this.mcuWidth) {
                for (int c = 0; c < this.componentCount; c++) {
                    short[] quantTable = this.quantTables[this.components[c].quantTable];
                    int horiz = this.mcuWidth / this.components[c].hSample;
                    int vert = this.mcuHeight / this.components[c].vSample;
                    int hSub = horiz / 8;
                    int vSub = vert / 8;
                    for (int y2 = 0; y2 < this.mcuHeight; y2 += vert) {
                        for (int x2 = 0; x2 < this.mcuWidth; x2 += horiz) {
                            int k = 0;
                            for (int y3 = 0; y3 < 8; y3++) {
                                for (int x3 = 0; x3 < 8; x3++) {
                                    block[k++] = this.pixels[c][(y1 + y2 + y3 * vSub) * this.stride
                                            + (x3 + (x1 + x2))];
                                }
                            }
                            // Full-scale transform; subsampled components are then stretched by
                            // hSub × vSub over the block's footprint, replacing its coefficient
                            // span with samples.
                            idctBlock(quantTable, block, output, 1);
                            if ((hSub == 1) && (vSub == 1)) {
                                k = 0;
                                for (int y3 = 0; y3 < 8; y3++) {
                                    for (int x3 = 0; x3 < 8; x3++) {
                                        this.pixels[c][(y3 + (y1 + y2)) * this.stride + (x3 + (x1 + x2))] =
                                                (0xFF & output[k++]);
                                    }
                                }
                            } else {
                                k = 0;
                                int dy = 0;
                                for (int y3 = 0; y3 < 8; y3++) {
                                    int dx = 0;
                                    for (int x3 = 0; x3 < 8; x3++) {
                                        for (int sy = 0; sy < vSub; sy++) {
                                            for (int sx = 0; sx < hSub; sx++) {
                                                this.pixels[c][(sy + (dy + (y1 + y2))) * this.stride
                                                        + (sx + (dx + (x1 + x2)))] = (0xFF & output[k]);
                                            }
                                        }
                                        k++;
                                        dx += hSub;
                                    }
                                    dy += vSub;
                                }
                            }
                        }
                    }
                }
                // Colour conversion of the MCU just written, with the same fixed-point formula as
                // decodeScan.
                if (this.colorTransform != 0) {
                    if (this.componentCount == 3) {
                        for (int y = 0; y < this.mcuHeight; y++) {
                            for (int x = 0; x < this.mcuWidth; x++) {
                                int pos = (y1 + y) * this.stride + (x1 + x);
                                int lum = this.pixels[0][pos];
                                int cb = this.pixels[1][pos] - 128;
                                int cr = this.pixels[2][pos] - 128;
                                this.pixels[0][pos] = clampTable[(32768 + ((lum << 16) + 91881 * cr) >> 16) + 256];
                                this.pixels[1][pos] = clampTable[(32768 + ((lum << 16) + cb * -22553 + cr * -46802) >> 16) + 256];
                                this.pixels[2][pos] = clampTable[(32768 + ((lum << 16) + cb * 116130) >> 16) + 256];
                            }
                        }
                    } else if (this.componentCount == 4) {
                        for (int y = 0; y < this.mcuHeight; y++) {
                            for (int x = 0; x < this.mcuWidth; x++) {
                                int pos = (y1 + y) * this.stride + (x1 + x);
                                int lum = this.pixels[0][pos];
                                int cb = this.pixels[1][pos] - 128;
                                int cr = this.pixels[2][pos] - 128;
                                this.pixels[0][pos] = (255 - clampTable[(32768 + ((lum << 16) + 91881 * cr) >> 16) + 256]);
                                this.pixels[1][pos] = (255 - clampTable[(32768 + ((lum << 16) + cb * -22553 + cr * -46802) >> 16) + 256]);
                                this.pixels[2][pos] = (255 - clampTable[(32768 + ((lum << 16) + cb * 116130) >> 16) + 256]);
                            }
                        }
                    }
                }
            }
        }
        // Output starts at the first sample of the first row.
        this.colIndex = (this.compIndex = this.rowIndex = 0);
    }

    /**
     * Returns the sample readByte would return next, without moving the cursor. On the lazy path
     * it may decode the next MCU row, and a failure there ends the output. The pixels path returns
     * the stored value without masking, since the final pass stored it in 0..255.
     */
    @Override
    int peek() {
        if (this.rowIndex >= this.height) {
            return -1;
        }
        if ((this.progressive) || (!this.singleScan))
            return this.pixels[this.compIndex][(this.rowIndex * this.stride + this.colIndex)];
        if (this.mcuRow >= this.mcuHeight) {
            if (!decodeScan(false, 1)) {
                this.rowIndex = this.height;
                return -1;
            }
            this.compIndex = (this.colIndex = this.mcuRow = 0);
        }
        return 0xFF & this.planes[this.compIndex][this.mcuRow][this.colIndex];
    }
}
