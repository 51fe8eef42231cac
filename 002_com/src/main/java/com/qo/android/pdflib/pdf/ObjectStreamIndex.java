/*
 * Parses a PDF object stream into memory. It fetches the stream by object number through the xref
 * table, reads /N and /First, then parses N pairs of integers (object number, byte offset) from
 * the header. Each object is parsed from its own slice, bounded by the next offset, and the last
 * slice runs to the end of the stream. Any malformed value leaves count at 0, so getObject then
 * returns null.
 */
package com.qo.android.pdflib.pdf;

import java.util.ArrayList;

final class ObjectStreamIndex {
  private int objectNumber;
  private int count;
  private Object[] objects;
  private int[] offsets;

  ObjectStreamIndex(PdfXrefTable x, int objectNumber) {
    this.objectNumber = objectNumber;
    this.count = 0;
    this.objects = null;
    this.offsets = null;
    PDFRef fileRef = new PDFRef(this.objectNumber, 0);
    Object nVal;
    Object nObj = x.getObject(fileRef);

    if (nObj instanceof FilteredStream == false) {
      return;
    }

    nVal = ((FilteredStream) nObj).getDict().getResolved("/N");

    if (nVal instanceof Integer) {
      count = (Integer) nVal;

      if (count <= 0) {
        return;
      }

      nVal = ((FilteredStream) nObj).getDict().getResolved("/First");

      if (!(nVal instanceof Integer)) {
        count = 0;
        return;
      }

      int first = (Integer) nVal;

      if (first < 0) {
        count = 0;
        return;
      }

      ArrayList<Integer> offsetList = new ArrayList<Integer>();
      ArrayList<Integer> boffList = new ArrayList<Integer>();

      ((FilteredStream) nObj).reset();
      EmbedStream embed = new EmbedStream((FilteredStream) nObj, null, null, true, first);
      PDFParser p = new PDFParser(x, new ContentTokenizer(x, embed), false);
      Object obj1;
      Object obj2;

      for (int n = 0; n < count; ++n) {
        obj1 = p.readObject();
        obj2 = p.readObject();
        if (!(obj1 instanceof Integer && obj2 instanceof Integer)) {
          p.finish();
          ((FilteredStream) nObj).close();
          count = 0;
          return;
        }
        int objNum = (Integer) obj1;
        int objOff = (Integer) obj2;
        // Offsets must be non-negative and non-decreasing, since each slice length is boff[n + 1]
        // - boff[n]. For example, the pairs 12 0 13 40 give a slice of 40 bytes, then the rest of
        // the stream.
        if ((objNum < 0) || (objOff < 0) || ((n > 0) && (objOff < boffList.get(n - 1)))) {
          p.finish();
          ((FilteredStream) nObj).close();
          count = 0;
          return;
        }
        offsetList.add(objNum);
        boffList.add(objOff);
      }

      objects = new Object[count];
      offsets = new int[count];

      int[] boff = new int[count];

      for (int n = 0; n < count; ++n) {
        offsets[n] = offsetList.get(n);
        boff[n] = boffList.get(n);
      }

      // Drains the header view so the shared stream sits past it before any object is read.
      while (true) {
        int c = embed.readByte();

        if (c == -1) {
          break;
        }
      }

      p.finish();

      while (first < boff[0]) {
        ((FilteredStream) nObj).readByte();
        ++first;
      }

      for (int n = 0; n < count; ++n) {
        EmbedStream e;

        if (n == count - 1) {
          e = new EmbedStream((FilteredStream) nObj, null, null, false, 0);
        } else {
          e = new EmbedStream((FilteredStream) nObj, null, null, true, boff[n + 1] - boff[n]);
        }

        p = new PDFParser(x, new ContentTokenizer(x, e), false);

        objects[n] = p.readObject();

        while (true) {
          int c = e.readByte();
          if (c == -1) {
            break;
          }
        }
        p.finish();
      }

      ((FilteredStream) nObj).close();
    }

  }

  /**
   * Returns the object at index n only if num matches the object number stored in offsets[n]. With
   * the example above, getObject(1, 13) gives objects[1] and getObject(1, 12) gives null.
   */
  Object getObject(int n, int num) {
    if (n < 0 || n >= count || num != offsets[n]) {
      return null;
    }

    return objects[n];
  }
}
