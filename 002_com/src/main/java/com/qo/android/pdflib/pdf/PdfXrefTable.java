/*
 * Builds the table that maps PDF object numbers to where each object is stored, then loads and
 * caches objects on request. The constructor finds the last startxref offset and follows the /Prev
 * chain, reading classic xref tables or xref streams; slots are filled only while still empty, so
 * the section read first wins. When no usable chain or /Root reference turns up, the whole file is
 * scanned line by line for object headers, trailers and endstream markers. getObject then parses
 * an object at its recorded offset, or pulls it out of an object stream, decrypting it once
 * setEncryptionKey has been called.
 */
package com.qo.android.pdflib.pdf;

import com.qo.android.pdflib.render.Renderable;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Vector;

public final class PdfXrefTable {
    /**
     * Weakly held parsed objects, keyed by object number; object stream indexes use keys at or
     * above xrefEntries.count so they cannot collide with object numbers. The garbage collector
     * may clear any entry.
     */
    private Hashtable<Integer, WeakReference<Object>> objectCache;
    /**
     * Fixed 16-byte buffer; only the first keyLength bytes are filled by setEncryptionKey.
     */
    private byte[] key;
    private boolean encrypted;
    /**
     * Number of valid bytes in key, at most 16.
     */
    private int keyLength;
    private int keyAlgorithm;
    /**
     * Whole-file stream; every offset in xrefEntries is relative to startOffset within it.
     */
    private DictStream source;
    /**
     * The first trailer or xref-stream dictionary met, which is the one at startxref, or the last
     * trailer with /Root found during reconstruction.
     */
    private PDFDict trailer;
    private PDFRef rootRef;
    /**
     * Per-object slots; a slot whose offset is -1 has not been filled yet.
     */
    private ObjectTable xrefEntries;
    /**
     * Line-start offsets of endstream lines, ascending because they are added in file order; null
     * unless reconstructXref ran.
     */
    private Vector<Integer> endstreamOffsets;
    private int xrefOffset;
    /**
     * Base added to every stored offset when a substream is opened.
     */
    private int startOffset;
    /**
     * Whether the section just read yielded entries; reset at the start of each section, so after
     * the chain it reflects only the last one.
     */
    private boolean foundEntries;

    /**
     * Follows the chain from startxref through each section's /Prev until a section returns 0,
     * which means both "no more sections" and "could not parse". If the canceller reports ready,
     * construction stops at once and trailer and rootRef stay unset.
     */
    PdfXrefTable(DictStream source, Renderable canceller) throws DamagedException {
        this.key = new byte[16];
        this.xrefEntries = new ObjectTable();
        this.trailer = null;
        this.endstreamOffsets = null;
        this.encrypted = false;
        this.objectCache = new Hashtable();
        new Hashtable();
        this.source = source;
        this.startOffset = this.source.getStart();
        // Zero means no startxref keyword or no readable number after it, so the table is rebuilt
        // from a full scan.
        int offset = this.findStartXref();
        if (offset != 0) {
            do {
                offset = this.readXrefSection(offset, canceller);
                // The continue jumps to the while test, so the chain goes on unless cancelled.
                if (canceller == null || !canceller.isReady()) continue;
                return;
            } while (offset != 0);
            // Reconstruction runs only when the last section read gave nothing; entries from
            // earlier sections are then discarded, since reconstructXref starts a new ObjectTable.
            if (!this.foundEntries) {
                this.reconstructXref();
            }
        } else {
            this.reconstructXref();
        }
        // A trailer without a /Root reference is not trusted either, and reconstruction sets
        // rootRef and trailer itself.
        Object root = this.trailer.getRaw("/Root");
        if (root instanceof PDFRef) {
            this.rootRef = (PDFRef)root;
        } else {
            this.reconstructXref();
        }
        this.trailer.setXref(this);
    }

    /**
     * Opens a parser at the given section offset and decides by the first token: the keyword xref
     * means a classic table, while "N G obj" followed by a stream means an xref stream. Returns
     * the /Prev offset to read next, or 0 when the chain ends, on parse failure or on
     * cancellation.
     */
    private int readXrefSection(int offset, Renderable canceller) {
        this.foundEntries = false;
        PDFParser parser = new PDFParser(null, new ContentTokenizer(null, this.source.makeSubStream(offset + this.startOffset, false, 0, null)), true);
        Object value = parser.readObject();
        try {
            int prev;
            // The tokenizer is compared by reference here, as with "obj" below.
            if (value == "xref") {
                this.foundEntries = true;
                prev = this.readXrefTable(parser, canceller);
                if (canceller != null && canceller.isReady()) {
                    return 0;
                }
                return prev;
            }
            // An xref stream starts with an indirect object header, for example "12 0 obj".
            if (value instanceof Integer) {
                if (parser.readObject() instanceof Integer) {
                    if (parser.readObject() == "obj") {
                        value = parser.readObject();
                        if (value instanceof FilteredStream) {
                            Object wi;
                            int size;
                            this.foundEntries = true;
                            FilteredStream stream = (FilteredStream)value;
                            int[] w = new int[3];
                            prev = 0;
                            this.foundEntries = false;
                            PDFDict dict = stream.getDict();
                            // A missing or negative /Size skips every entry and returns prev as 0,
                            // ending the chain.
                            Object sizeObj = dict.getRaw("/Size");
                            entries: {
                                if (!(sizeObj instanceof Integer) || (size = ((Integer)sizeObj).intValue()) < 0) {
                                    break entries;
                                }
                                if (size > this.xrefEntries.count) {
                                    this.xrefEntries.ensureCapacity(size);
                                }
                                // /W gives the byte widths of the three fields of each row; each
                                // must be 0 to 4, so a field fits in the int accumulators used
                                // when decoding.
                                wi = dict.getRaw("/W");
                                if (!(wi instanceof PdfArray) || ((PdfArray)wi).size() < 3) {
                                    break entries;
                                }
                                for (int wLoop = 0; wLoop < 3; ++wLoop) {
                                    value = ((PdfArray)wi).get(wLoop);
                                    if (!(value instanceof Integer)) {
                                        break entries;
                                    }
                                    w[wLoop] = ((Integer)value).intValue();
                                    if (w[wLoop] < 0 || w[wLoop] > 4) {
                                        break entries;
                                    }
                                }
                                stream.reset();
                                // /Index holds start,count pairs; a trailing odd element is
                                // ignored, and a bad pair stops the section.
                                wi = dict.getRaw("/Index");
                                if (wi instanceof PdfArray) {
                                    for (int lp = 0; lp + 1 < ((PdfArray)wi).size(); lp += 2) {
                                        value = ((PdfArray)wi).get(lp);
                                        if (!(value instanceof Integer)) {
                                            stream.close();
                                            break entries;
                                        }
                                        int idx = ((Integer)value).intValue();
                                        value = ((PdfArray)wi).get(lp + 1);
                                        if (!(value instanceof Integer)) {
                                            stream.close();
                                            break entries;
                                        }
                                        int count = ((Integer)value).intValue();
                                        if (idx < 0 || count < 0 || !this.readStreamEntries(stream, w, idx, count, canceller) || canceller != null && canceller.isReady()) {
                                            stream.close();
                                            break entries;
                                        }
                                    }
                                } else if (!this.readStreamEntries(stream, w, 0, size, canceller) || canceller != null && canceller.isReady()) {
                                    stream.close();
                                    break entries;
                                }
                                wi = dict.getRaw("/Prev");
                                prev = wi instanceof Integer ? ((Integer)wi).intValue() : 0;
                                // Only the first dictionary seen becomes the trailer, so the
                                // newest section's dictionary is kept.
                                if (this.trailer == null) {
                                    this.trailer = dict;
                                }
                                this.foundEntries = true;
                                stream.close();
                            }
                            if (canceller != null && canceller.isReady()) {
                                return 0;
                            }
                            return prev;
                        }
                    }
                }
            }
            return 0;
        }
        finally {
            parser.finish();
        }
    }

    /**
     * Reads classic subsections, each a "first n" header followed by n fixed 20-byte entries,
     * until the trailer keyword, then parses the trailer dictionary. Returns its /Prev, or 0 on
     * any malformed input or cancellation. A hybrid file's /XRefStm stream is read too, filling
     * only the slots this table left empty.
     */
    private int readXrefTable(PDFParser parser, Renderable canceller) {
        this.foundEntries = false;
        while (true) {
            Object value = parser.getCurrentValue();
            if (value == "trailer") break;
            if (!(value instanceof Integer)) {
                return 0;
            }
            int first = ((Integer)parser.consumeValue()).intValue();
            Object nObj = parser.consumeValue();
            if (!(nObj instanceof Integer)) {
                return 0;
            }
            int n = ((Integer)nObj).intValue();
            // Rejects negatives, int overflow of first+n, and more entries than the file could
            // hold at 20 bytes each.
            if (first < 0 || n < 0 || first + n < 0 || n > this.source.getLength() / 20) {
                return 0;
            }
            // Capacity doubles from the current count, or from 1024 when empty, until it covers
            // first+n, then is capped at first+n+5000. For example, count 1024 with first 0 and n
            // 100000 doubles to 131072, then is capped to 105000. The size>0 test stops the
            // shifting once it overflows negative, which then aborts the section.
            if (first + n > this.xrefEntries.count) {
                int size = this.xrefEntries.count > 0 ? 2 * this.xrefEntries.count : 1024;
                while (first + n > size && size > 0) {
                    size <<= 1;
                }
                if (size < 0) {
                    return 0;
                }
                if (size > 5000 + (first + n)) {
                    size = 5000 + (first + n);
                }
                this.xrefEntries.ensureCapacity(size);
            }
            // The entries are read as one block of raw bytes, which are then parsed by hand.
            byte[] buf = new byte[n * 20];
            FilteredStream stream = parser.readStream(n * 20);
            stream.reset();
            int nread = n * 20;
            try {
                stream.read(buf, 0, nread);
            }
            catch (IOException e) {
                return 0;
            }
            stream.close();
            int ptr = 0;
            int xrefCounter = 0;
            int sectionStart = first;
            while (first < sectionStart + n) {
                boolean hasOffsetError = false;
                // Checks for cancellation only once every 30 entries, to keep the check cheap.
                if (++xrefCounter > 30) {
                    xrefCounter = 0;
                    if (canceller != null && canceller.isReady()) {
                        return 0;
                    }
                }
                // each entry is "oooooooooo ggggg t" followed by a two-byte line end
                int offset = 0;
                for (int lp = 0; lp < 10; ++lp) {
                    int bval2 = buf[ptr++] & 255;
                    if (bval2 < 48 || bval2 > 57) {
                        hasOffsetError = true;
                    }
                    offset = bval2 - 48 + 10 * offset;
                }
                ++ptr;
                int generation = 0;
                for (int lp = 0; lp < 5; ++lp) {
                    int bval2 = buf[ptr++] & 255;
                    if (bval2 < 48 || bval2 > 57) {
                        hasOffsetError = true;
                    }
                    generation = bval2 - 48 + 10 * generation;
                }
                ++ptr;
                // ASCII 'n' marks an in-use entry (kind 1) and 'f' a free one (kind 0); a bad
                // digit is fatal only for in-use entries, since free entries are never followed.
                int ntype = buf[ptr] & 255;
                int type;
                if (ntype == 110) {
                    if (hasOffsetError) {
                        return 0;
                    }
                    type = 1;
                } else if (ntype == 102) {
                    type = 0;
                } else {
                    return 0;
                }
                // Skips the type byte and the two line-end bytes.
                ptr += 3;
                // Filling only empty slots lets entries from the section read first override older
                // ones read later along the /Prev chain.
                if (this.xrefEntries.offsets[first] == -1) {
                    this.xrefEntries.offsets[first] = offset;
                    // The generation goes into types[] and the entry kind into generations[]; the
                    // same layout is used by every writer in this class.
                    this.xrefEntries.types[first] = (short)generation;
                    this.xrefEntries.generations[first] = (byte)type;
                    if (first == 1 && sectionStart == 1 && offset == 0 && generation == 65535 && type == 0) {
                        // a section numbered from 1 that starts with the free list head really starts at 0
                        this.xrefEntries.offsets[first] = -1;
                        this.xrefEntries.offsets[0] = offset;
                        this.xrefEntries.types[0] = (short)generation;
                        this.xrefEntries.generations[0] = (byte)type;
                        // Resetting sectionStart as well keeps the loop count at n, so each
                        // remaining entry lands one slot below the number its header gives.
                        sectionStart = 0;
                        first = 0;
                    }
                }
                ++first;
            }
        }
        // Consumes the trailer keyword so the next object read is the dictionary.
        parser.readObject();
        int prev;
        Object value = parser.readObject();
        if (!(value instanceof PDFDict)) {
            return 0;
        }
        // A reference in /Prev is taken as its object number, which is used as an offset.
        Object prevObj = ((PDFDict)value).getRaw("/Prev");
        if (prevObj instanceof Integer) {
            prev = (Integer)prevObj;
        } else if (prevObj instanceof PDFRef) {
            prev = ((PDFRef)prevObj).getObjectNumber();
        } else {
            prev = 0;
        }
        if (this.trailer == null) {
            this.trailer = (PDFDict)value;
        }
        this.foundEntries = true;
        // On failure or cancellation while reading the stream, this section reports 0 and the
        // chain ends.
        Object streamOffset = ((PDFDict)value).getResolved("/XRefStm");
        if (streamOffset instanceof Integer) {
            this.readXrefSection((Integer)streamOffset, canceller);
            if (!this.foundEntries || canceller != null && canceller.isReady()) {
                return 0;
            }
        }
        return prev;
    }

    /**
     * Decodes count xref-stream rows into slots start to start+count-1, choosing one of three
     * readers: in-place PNG predictor decoding, a bulk read of unpredicted bytes, or byte-by-byte
     * reads. Returns false on overflow, an unknown entry kind, early end of data or cancellation;
     * an IOException during a bulk read counts as success.
     */
    private boolean readStreamEntries(FilteredStream stream, int[] w, int start, int count, Renderable canceller) {
        if (start + count < 0) {
            return false;
        }
        // Same capacity growth and cap as in readXrefTable.
        if (start + count > this.xrefEntries.count) {
            int offset = this.xrefEntries.count > 0 ? 2 * this.xrefEntries.count : 1024;
            while (start + count > offset && offset > 0) {
                offset <<= 1;
            }
            if (offset < 0) {
                return false;
            }
            if (offset > 5000 + (start + count)) {
                offset = 5000 + (start + count);
            }
            this.xrefEntries.ensureCapacity(offset);
        }
        // In-place predictor decoding handles only rows of the form [1, 2 to 4, 1] bytes.
        boolean decodeRows = w[0] == 1 && w[1] >= 2 && w[1] <= 4 && w[2] == 1;
        FlateStream flate = null;
        boolean direct = false;
        // With no decode parameters, or predictor 1, the data has no predictor, so the decoded
        // bytes can be read in bulk.
        if (stream instanceof FlateStream) {
            flate = (FlateStream)stream;
            if (flate.params == null) {
                decodeRows = false;
                direct = true;
            } else {
                decodeRows = flate.params.getPredictor() >= 10 && decodeRows;
                if (flate.params.getPredictor() == 1) {
                    direct = true;
                }
            }
            // The fast predictor path also needs a RandomAccessStream under the flate stream;
            // otherwise the byte-by-byte reader is used.
            if (!(flate.getSource() instanceof RandomAccessStream)) {
                decodeRows = false;
            }
        } else {
            decodeRows = false;
            direct = true;
        }
        if (decodeRows) {
            try {
                int offsetWidth = w[1];
                int rowLength = offsetWidth + 2;
                // Computed in long so that a huge count cannot wrap the buffer size.
                if ((long)count * (1 + rowLength) > Integer.MAX_VALUE) {
                    return false;
                }
                int nBytes = count * (1 + rowLength);
                byte[] buf = new byte[nBytes];
                flate.read(buf, 0, nBytes);
                int[] rowCache = flate.params.getRowBuffer();
                int ptr = 0;
                int xrefCounter = 0;
                int xrefEnd = start;
                while (xrefEnd < start + count) {
                    if (++xrefCounter > 30) {
                        xrefCounter = 0;
                        if (canceller != null && canceller.isReady()) {
                            return false;
                        }
                    }
                    // each row starts with its PNG predictor tag; rowCache holds the previous row
                    int filter = buf[ptr++];
                    // Sub: adds the decoded byte to its left, with 0 before the first byte.
                    if (filter == 1) {
                        for (int lp = 0; lp < rowLength; ++lp) {
                            int left = lp > 0 ? rowCache[lp - 1] : 0;
                            rowCache[lp] = 255 & (left + (buf[ptr++] & 255));
                        }
                    } else if (filter == 2) {
                        for (int lp = 0; lp < rowLength; ++lp) {
                            rowCache[lp] = 255 & (rowCache[lp] + (buf[ptr++] & 255));
                        }
                    } else if (filter == 3) {
                        for (int lp = 0; lp < rowLength; ++lp) {
                            int left = lp > 0 ? rowCache[lp - 1] : 0;
                            rowCache[lp] = 255 & (((left + rowCache[lp]) >>> 1) + (buf[ptr++] & 255));
                        }
                    } else if (filter == 4) {
                        int lengthTotal = w[0] + w[1] + w[2];
                        int pr = 0;
                        int c = 0;
                        for (int lp = 0; lp < lengthTotal; ++lp) {
                            int b = buf[ptr++] & 255;
                            int pa = rowCache[lp];
                            int p = pr + pa - c;
                            int pa2 = p - pr;
                            if (pa2 < 0) {
                                pa2 = -pa2;
                            }
                            int pb = p - pa;
                            if (pb < 0) {
                                pb = -pb;
                            }
                            int pc = p - c;
                            if (pc < 0) {
                                pc = -pc;
                            }
                            rowCache[lp] = pa2 <= pb && pa2 <= pc ? pr + b & 255 : (pb <= pc ? pa + b & 255 : c + b & 255);
                            c = pa;
                            pr = rowCache[lp];
                        }
                    } else {
                        for (int lp = 0; lp < rowLength; ++lp) {
                            rowCache[lp] = buf[ptr++] & 255;
                        }
                    }
                    // Fields are big-endian, for example the row [1, 1, 44, 0] with W [1 2 1]
                    // gives kind 1, offset 300 and generation 0.
                    int objectStreamIndex = rowCache[0];
                    int lastOffset = 0;
                    for (int lp = 1; lp <= offsetWidth; ++lp) {
                        lastOffset = (lastOffset << 8) + rowCache[lp];
                    }
                    int lastGen = rowCache[offsetWidth + 1];
                    // Kind 0 is free, kind 1 holds a file offset with a generation, and kind 2
                    // holds an object stream number with an index inside that stream.
                    if (this.xrefEntries.offsets[xrefEnd] == -1) {
                        switch (objectStreamIndex) {
                            case 0: {
                                this.xrefEntries.offsets[xrefEnd] = lastOffset;
                                this.xrefEntries.types[xrefEnd] = (short)lastGen;
                                this.xrefEntries.generations[xrefEnd] = 0;
                                break;
                            }
                            case 1: {
                                this.xrefEntries.offsets[xrefEnd] = lastOffset;
                                this.xrefEntries.types[xrefEnd] = (short)lastGen;
                                this.xrefEntries.generations[xrefEnd] = 1;
                                break;
                            }
                            case 2: {
                                this.xrefEntries.offsets[xrefEnd] = lastOffset;
                                this.xrefEntries.types[xrefEnd] = (short)lastGen;
                                this.xrefEntries.generations[xrefEnd] = 2;
                                break;
                            }
                            // Any other kind aborts the whole stream, leaving the slots already
                            // written filled.
                            default: {
                                return false;
                            }
                        }
                    }
                    ++xrefEnd;
                }
                return true;
            }
            catch (IOException e) {
                return true;
            }
        }
        // Bulk read of count rows of fixed stride; a zero-width type field defaults to kind 1.
        if (direct) {
            try {
                int typeWidth = w[0];
                int offsetWidth = w[1];
                int genWidth = w[2];
                int stride = typeWidth + offsetWidth + genWidth;
                if ((long)count * stride > Integer.MAX_VALUE) {
                    return false;
                }
                int nBytes = count * stride;
                byte[] buf = new byte[nBytes];
                stream.read(buf, 0, nBytes);
                int ptr = 0;
                int xrefCounter = 0;
                int xrefEnd = start;
                while (xrefEnd < start + count) {
                    int nextBit;
                    if (++xrefCounter > 30) {
                        xrefCounter = 0;
                        if (canceller != null && canceller.isReady()) {
                            return false;
                        }
                    }
                    int objectStreamIndex = 0;
                    if (typeWidth == 1) {
                        objectStreamIndex = buf[ptr++] & 255;
                    } else if (typeWidth != 0) {
                        for (nextBit = 0; nextBit < typeWidth; ++nextBit) {
                            objectStreamIndex <<= 8;
                            objectStreamIndex += buf[ptr++] & 255;
                        }
                    } else {
                        objectStreamIndex = 1;
                    }
                    int lastOffset = 0;
                    for (nextBit = 0; nextBit < offsetWidth; ++nextBit) {
                        lastOffset <<= 8;
                        lastOffset += buf[ptr++] & 255;
                    }
                    int lastGen = 0;
                    for (nextBit = 0; nextBit < genWidth; ++nextBit) {
                        lastGen <<= 8;
                        lastGen += buf[ptr++] & 255;
                    }
                    if (this.xrefEntries.offsets[xrefEnd] == -1) {
                        switch (objectStreamIndex) {
                            case 0: {
                                this.xrefEntries.offsets[xrefEnd] = lastOffset;
                                this.xrefEntries.types[xrefEnd] = (short)lastGen;
                                this.xrefEntries.generations[xrefEnd] = 0;
                                break;
                            }
                            case 1: {
                                this.xrefEntries.offsets[xrefEnd] = lastOffset;
                                this.xrefEntries.types[xrefEnd] = (short)lastGen;
                                this.xrefEntries.generations[xrefEnd] = 1;
                                break;
                            }
                            case 2: {
                                this.xrefEntries.offsets[xrefEnd] = lastOffset;
                                this.xrefEntries.types[xrefEnd] = (short)lastGen;
                                this.xrefEntries.generations[xrefEnd] = 2;
                                break;
                            }
                            default: {
                                return false;
                            }
                        }
                    }
                    ++xrefEnd;
                }
                return true;
            }
            catch (IOException e) {
                return true;
            }
        }
        // Fallback for streams with a predictor that the fast path cannot handle: fields are
        // pulled one byte at a time, and -1 (end of data) fails the read.
        int xrefCounter = 0;
        int xrefEnd = start;
        while (xrefEnd < start + count) {
            int objectStreamIndex;
            int offset;
            int nextBit;
            if (++xrefCounter > 30) {
                xrefCounter = 0;
                if (canceller != null && canceller.isReady()) {
                    return false;
                }
            }
            try {
                objectStreamIndex = 0;
                for (nextBit = 0; nextBit < w[0]; ++nextBit) {
                    offset = stream.readByte();
                    if (offset == -1) {
                        return false;
                    }
                    objectStreamIndex <<= 8;
                    objectStreamIndex += offset;
                }
                if (w[0] == 0) {
                    objectStreamIndex = 1;
                }
                int lastOffset = 0;
                for (nextBit = 0; nextBit < w[1]; ++nextBit) {
                    offset = stream.readByte();
                    if (offset == -1) {
                        return false;
                    }
                    lastOffset <<= 8;
                    lastOffset += offset;
                }
                int lastGen = 0;
                for (nextBit = 0; nextBit < w[2]; ++nextBit) {
                    offset = stream.readByte();
                    if (offset == -1) {
                        return false;
                    }
                    lastGen <<= 8;
                    lastGen += offset;
                }
                if (this.xrefEntries.offsets[xrefEnd] == -1) {
                    switch (objectStreamIndex) {
                        case 0: {
                            this.xrefEntries.offsets[xrefEnd] = lastOffset;
                            this.xrefEntries.types[xrefEnd] = (short)lastGen;
                            this.xrefEntries.generations[xrefEnd] = 0;
                            break;
                        }
                        case 1: {
                            this.xrefEntries.offsets[xrefEnd] = lastOffset;
                            this.xrefEntries.types[xrefEnd] = (short)lastGen;
                            this.xrefEntries.generations[xrefEnd] = 1;
                            break;
                        }
                        case 2: {
                            this.xrefEntries.offsets[xrefEnd] = lastOffset;
                            this.xrefEntries.types[xrefEnd] = (short)lastGen;
                            this.xrefEntries.generations[xrefEnd] = 2;
                            break;
                        }
                        default: {
                            return false;
                        }
                    }
                }
            }
            catch (PDFIOException e) {
                break;
            }
            ++xrefEnd;
        }
        return true;
    }

    /**
     * Rebuilds the table by scanning every line of the file: "N G obj" lines record object
     * offsets, trailer lines carrying a /Root reference set rootRef and trailer, and endstream
     * lines are collected for findEndstreamOffset. Throws DamagedException when no such trailer is
     * found or an object number forces the capacity to overflow.
     */
    private void reconstructXref() throws DamagedException {
        ErrorLog.log(-1, "PDF file is damaged - attempting to reconstruct xref table...");
        this.xrefEntries = new ObjectTable();
        this.endstreamOffsets = new Vector();
        char[] chbuf = new char[1024];
        this.source.reset();
        boolean foundRoot = false;
        while (true) {
            // Taken before readLine, this value is used as the offset of the line's start.
            int offset = this.source.readRaw();
            int nBytes = this.source.readLine(chbuf);
            if (nBytes < 0) break;
            String s = new String(chbuf, 0, nBytes);
            int sLen;
            // Leading whitespace is stripped so that indented keywords still match.
            for (sLen = 0; sLen < s.length() && ContentTokenizer.isWhitespace(255 & s.charAt(sLen)); ++sLen) {
            }
            if (sLen > 0) {
                s = s.substring(sLen, s.length());
            }
            if (s.startsWith("trailer")) {
                // The dictionary is parsed from seven bytes past the line start, the length of
                // "trailer".
                PDFParser parser = new PDFParser(null, new ContentTokenizer(null, this.source.makeSubStream(offset + 7, false, 0, null)), false);
                Object value = parser.readObject();
                if (value instanceof PDFDict) {
                    Object rootObj = ((PDFDict)value).getRaw("/Root");
                    if (rootObj instanceof PDFRef) {
                        this.rootRef = (PDFRef)rootObj;
                        // Each later matching trailer replaces the earlier one, so the last one in
                        // the file wins.
                        this.trailer = (PDFDict)value;
                        foundRoot = true;
                    }
                }
                parser.finish();
                continue;
            }
            // Only lines of the form digits, whitespace, digits, whitespace, "obj" are taken;
            // anything else is skipped, including numbers too long for an int.
            if (s.length() > 0 && s.charAt(0) >= '0' && s.charAt(0) <= '9') {
                sLen = 0;
                do {
                    ++sLen;
                } while (sLen < s.length() && s.charAt(sLen) >= '0' && s.charAt(sLen) <= '9');
                int objectNumber = 0;
                int generationNumber = 0;
                try {
                    objectNumber = Integer.parseInt(s.substring(0, sLen));
                }
                catch (NumberFormatException e) {
                    continue;
                }
                if (sLen < s.length() && ContentTokenizer.isWhitespace(s.charAt(sLen))) {
                    do {
                        ++sLen;
                    } while (sLen < s.length() && ContentTokenizer.isWhitespace(s.charAt(sLen)));
                    if (sLen >= s.length() || s.charAt(sLen) < '0' || s.charAt(sLen) > '9') continue;
                    int sLen2 = sLen;
                    do {
                        ++sLen2;
                    } while (sLen2 < s.length() && s.charAt(sLen2) >= '0' && s.charAt(sLen2) <= '9');
                    try {
                        generationNumber = Integer.parseInt(s.substring(sLen, sLen2));
                    }
                    catch (NumberFormatException e) {
                        continue;
                    }
                    if (sLen2 < s.length() && ContentTokenizer.isWhitespace(s.charAt(sLen2))) {
                        do {
                            ++sLen2;
                        } while (sLen2 < s.length() && ContentTokenizer.isWhitespace(s.charAt(sLen2)));
                        if (!s.startsWith("obj", sLen2)) continue;
                        // Capacity grows in steps of 256, for example object 300 gives (301 + 255)
                        // & ~255 = 512.
                        if (objectNumber >= this.xrefEntries.count) {
                            int oldValue = this.xrefEntries.count;
                            // round up to the next multiple of 256
                            int newValue = (objectNumber + 1 + 255) & ~255;
                            if (newValue < 0) {
                                ErrorLog.log(-1, "Bad object number");
                                throw new DamagedException();
                            }
                            this.xrefEntries.ensureCapacity(newValue);
                        }
                        // A later header replaces an earlier one for the same number unless the
                        // slot is in use with a higher generation, so with equal generations the
                        // later position in the file wins.
                        if (this.xrefEntries.generations[objectNumber] != 0 && generationNumber < this.xrefEntries.types[objectNumber]) continue;
                        // Stored relative to startOffset, to match the offsets read from xref
                        // sections.
                        this.xrefEntries.offsets[objectNumber] = offset - this.startOffset;
                        this.xrefEntries.types[objectNumber] = (short)generationNumber;
                        this.xrefEntries.generations[objectNumber] = 1;
                        continue;
                    }
                    continue;
                }
                continue;
            }
            // These offsets let a stream whose length is wrong be cut at the next endstream.
            if (!s.startsWith("endstream")) continue;
            this.endstreamOffsets.addElement(new Integer(offset));
        }
        if (!foundRoot) {
            ErrorLog.log(-1, "Couldn't find trailer dictionary");
            throw new DamagedException();
        }
    }

    /**
     * Reads growing windows of up to 1024 bytes, starting from a position of 1024 given to
     * setPosition, and looks for the last "startxref" in the text gathered so far. It then parses
     * the number that follows, for example "startxref\n1234\n%%EOF" gives 1234. Returns 0 if none
     * is found within the search limit or the number cannot be parsed, and stores the result in
     * xrefOffset.
     */
    int findStartXref() {
        int searchStart = 1024;
        StringBuffer sb = new StringBuffer(1024);
        int startxrefOffset = -1;
        int refOffset = -1;
        boolean found = false;
        do {
            // The buffer sb is never cleared, so each pass searches all the bytes gathered so far.
            this.source.setPosition(searchStart, -1);
            for (int lp = 0; lp < 1024; ++lp) {
                int c = this.source.readByte();
                if (c == -1) break;
                sb.append((char)c);
            }
            String buf = sb.toString();
            // keep the last occurrence
            for (refOffset = startxrefOffset = buf.indexOf("startxref"); startxrefOffset >= 0 && (startxrefOffset = buf.indexOf("startxref", startxrefOffset + 9)) >= 0; refOffset = startxrefOffset) {
            }
            // refOffset holds the last match, because the loop above keeps advancing past each
            // earlier one.
            if (refOffset >= 0) {
                found = true;
                continue;
            }
            // The search moves 1016 further per pass and stops once it passes the file length or
            // 102400.
            if (searchStart <= this.source.getLength() && searchStart <= 102400) {
                searchStart += 1016;
                continue;
            }
            break;
        } while (!found);
        if (refOffset < 0) {
            return 0;
        }
        String str = sb.toString();
        // Skips whitespace after the keyword; the number runs up to the next whitespace or the end
        // of the buffer.
        for (searchStart = refOffset + "startxref".length(); searchStart < str.length(); ++searchStart) {
            if (!ContentTokenizer.isWhitespace(str.charAt(searchStart))) break;
        }
        int searchEnd = searchStart + 1;
        while (searchEnd < str.length() && !ContentTokenizer.isWhitespace(str.charAt(searchEnd))) {
            ++searchEnd;
        }
        // Nothing follows the keyword in the gathered text.
        if (searchStart >= str.length()) {
            return 0;
        }
        try {
            this.xrefOffset = Integer.parseInt(str.substring(searchStart, searchEnd));
        }
        catch (NumberFormatException e) {
            return 0;
        }
        return this.xrefOffset;
    }

    /**
     * Returns the smallest recorded endstream offset not below startSearch, or 0 when none exists
     * or the file was never reconstructed.
     */
    int findEndstreamOffset(int startSearch) {
        if (this.endstreamOffsets == null || this.endstreamOffsets.isEmpty()) {
            return 0;
        }
        if (startSearch > this.endstreamOffsets.lastElement().intValue()) {
            return 0;
        }
        int start = -1;
        int end = -1 + this.endstreamOffsets.size();
        // Binary search keeping start below the answer and end at or above it, for example offsets
        // [100, 500, 900] with startSearch 501 narrows start to 1 and returns 900.
        while (end - start > 1) {
            int middle = (start + end) / 2;
            if (startSearch <= this.endstreamOffsets.get(middle).intValue()) {
                end = middle;
                continue;
            }
            start = middle;
        }
        return this.endstreamOffsets.get(end);
    }

    PDFDict getTrailer() {
        return this.trailer;
    }

    /**
     * Resolves and returns the catalog object itself, not the reference.
     */
    Object getRootRef() {
        return this.getObject(this.rootRef);
    }

    /**
     * Returns null if the number was never cached or its object has since been collected.
     */
    Object getCachedObject(int objnum) {
        Object o;
        Object rc = null;
        WeakReference<Object> ref = this.objectCache.get(objnum);
        if (ref != null && (o = ref.get()) != null) {
            rc = o;
        }
        return rc;
    }

    /**
     * Returns null for numbers outside the table, free or unknown kinds, a generation mismatch, or
     * an object whose header at the stored offset does not match the reference.
     */
    public Object getObject(PDFRef ref) {
        Object obj = null;
        if (ref.getObjectNumber() >= 0 && ref.getObjectNumber() < this.xrefEntries.count) {
            ScanState entry = this.xrefEntries.getEntry(ref.getObjectNumber());
            switch (entry.kind) {
                case 1: {
                    // For in-use entries, flags carries the stored generation, which must match
                    // the one requested.
                    if (entry.flags != ref.getGeneration()) {
                        return null;
                    }
                    PDFParser parser = new PDFParser(this, new ContentTokenizer(this, this.source.makeSubStream(this.startOffset + entry.value, false, 0, null)), true);
                    try {
                        Object num = parser.readObject();
                        Object gen = parser.readObject();
                        Object keyword = parser.readObject();
                        // The header at the offset must read "num gen obj" for this exact
                        // reference, which guards against a stale or shifted offset.
                        if (!(num instanceof Integer) || (Integer)num != ref.getObjectNumber() || !(gen instanceof Integer) || (Integer)gen != ref.getGeneration() || keyword != "obj") break;
                        // Decryption needs the object and generation numbers, so they are passed
                        // along with the key.
                        byte[] objectKey = this.encrypted ? this.key : null;
                        obj = parser.parseObject(objectKey, this.keyAlgorithm, this.keyLength, ref.getObjectNumber(), ref.getGeneration());
                        break;
                    }
                    finally {
                        parser.finish();
                    }
                }
                case 2: {
                    // Objects inside an object stream always have generation 0.
                    if (ref.getGeneration() != 0) break;
                    // The object stream index is cached with a key of stream number plus count,
                    // which keeps it clear of real object numbers; it may be collected and rebuilt
                    // later.
                    ObjectStreamIndex osi = (ObjectStreamIndex)this.getCachedObject(entry.value + this.xrefEntries.count);
                    if (osi == null) {
                        osi = new ObjectStreamIndex(this, entry.value);
                        this.cacheObject(entry.value + this.xrefEntries.count, osi);
                    }
                    // For compressed entries, flags is the object's position within the stream.
                    obj = osi.getObject(entry.flags, ref.getObjectNumber());
                }
            }
        }
        return obj;
    }

    /**
     * Drops all cached objects; later lookups parse them again.
     */
    void clearCache() {
        if (this.objectCache != null) {
            this.objectCache.clear();
        }
    }

    /**
     * Replaces any earlier entry for the same key.
     */
    void cacheObject(int currentObject, Object contents) {
        WeakReference<Object> ref = new WeakReference<>(contents);
        this.objectCache.put(currentObject, ref);
    }

    /**
     * Turns on decryption for every later getObject call, copying at most 16 bytes of newKey into
     * key; newKey must hold at least that many bytes.
     */
    void setEncryptionKey(byte[] newKey, int keyLen, int algorithm) {
        this.encrypted = true;
        this.keyLength = keyLen <= 16 ? keyLen : 16;
        for (int lp = 0; lp < this.keyLength; ++lp) {
            this.key[lp] = newKey[lp];
        }
        this.keyAlgorithm = algorithm;
    }
}
