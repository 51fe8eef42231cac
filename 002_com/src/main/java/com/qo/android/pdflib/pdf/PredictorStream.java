/*
 * Undoes PDF row predictors on bytes pulled from a FilteredStream, one row at a time. The
 * constructor sizes a buffer of bytesPerPixel zero slots followed by one row. fillBuffer decodes
 * the next row in place, so the previous row's bytes serve as the up neighbours, and read and peek
 * hand out bytes from index bytesPerPixel on. isReady must be true before read or peek, since
 * buffer is allocated only when ready is set.
 */
package com.qo.android.pdflib.pdf;

import java.util.Arrays;

final class PredictorStream {
  private FilteredStream source;
  private int predictor;
  private int bitsPerComponent;
  private int colors;
  private int columns;

  private boolean ready;

  private int[] buffer;
  private int bufferLength;
  private int readPos;

  private int samplesPerRow;
  private int bytesPerPixel;

  PredictorStream(FilteredStream source, int predictor, int columns, int colors,
      int bitsPerComponent) {
    this.source = source;
    this.predictor = predictor;
    this.columns = columns;
    this.colors = colors;
    this.bitsPerComponent = bitsPerComponent;

    ready = false;

    samplesPerRow = this.columns * this.colors;

    // Rejects non-positive sizes and products that would overflow int; in that case ready stays
    // false.
    if ((this.columns <= 0) || (0 >= this.colors) || (this.bitsPerComponent <= 0) || (this.colors >= (Integer.MAX_VALUE / this.bitsPerComponent))
        || (this.columns >= ((Integer.MAX_VALUE / this.colors) / this.bitsPerComponent))) {
      return;
    }

    if (7 + samplesPerRow * this.bitsPerComponent < 0) {
      return;
    }

    // divide rounded-up bits by 8 for final width
    bytesPerPixel = 7 + this.colors * this.bitsPerComponent >> 3;
    // With 3 columns, 3 colors and 8 bits, bytesPerPixel is (7 + 24) >> 3 = 3 and bufferLength is
    // (72 + 7 >> 3) + 3 = 12, because + binds tighter than >>.
    bufferLength = (7 + samplesPerRow * this.bitsPerComponent >> 3) + bytesPerPixel;

    if (bufferLength <= 0) {
      return;
    }

    buffer = new int[bufferLength];

    // Forces the first read to fill a row; the zeroed new array makes every up neighbour of the
    // first row 0.
    readPos = bufferLength;

    ready = true;
  }

  private boolean fillBuffer() {
    int ch;
    int i;

    int[] s = new int[65];

    int upp, upl, p;

    int pa, pb, pc;
    int i1;
    int j1;
    int k;
    int j2;

    int predictor;

    // For predictors 10 and above, each row starts with a tag byte, and 10 + tag selects None,
    // Sub, Up, Average or Paeth. Unknown tags, and predictors below 10, copy raw bytes.
    if (this.predictor >= 10) {
      ch = source.getRawChar2();
      if (ch == -1) {
        return false;
      }
      predictor = 10 + ch;
    } else {
      predictor = this.predictor;
    }

    Arrays.fill(s, 0);

    k = bytesPerPixel;

    while (k < bufferLength) {
      // Shifts the old byte at k into s, so s[bytesPerPixel] holds the upper-left neighbour that
      // Paeth needs.
      for (i = bytesPerPixel; i > 0; i--) {
        s[i] = s[i - 1];
      }
      s[0] = buffer[k];

      ch = source.getRawChar2();

      if (ch == -1) {
        // If data ends before the first byte of a row, there is no row. Otherwise the short row is
        // kept, and its tail still holds the previous row's bytes.
        if (k <= bytesPerPixel) {
          return false;
        }
        break;
      }

      switch (predictor) {
      case 11: // PNG Sub
        // 0xff & (ch + left) wraps modulo 256, because + binds tighter than &.
        buffer[k] = 0xff & ch + buffer[k - bytesPerPixel];
        break;
      case 12: // PNG Up
        buffer[k] = 0xff & ch + buffer[k];
        break;
      case 13: // PNG Average
        buffer[k] = 0xff & ch + (buffer[k - bytesPerPixel] + buffer[k] >>> 1);
        break;
      case 14: // PNG Paeth
        i1 = buffer[k - bytesPerPixel];
        j1 = buffer[k];
        upl = s[bytesPerPixel];
        p = i1 + j1 - upl;

        pa = p - i1;
        if (pa < 0) {
          pa = -pa;
        }
        pb = p - j1;
        if (pb < 0) {
          pb = -pb;
        }
        pc = p - upl;
        if (pc < 0) {
          pc = -pc;
        }
        // Ties prefer left, then up, then upper-left.
        if ((pa <= pb) && (pa <= pc)) {
          upp = i1;
        } else if (pb <= pc) {
          upp = j1;
        } else {
          upp = upl;
        }
        buffer[k] = 0xFF & ch + upp;
        break;
      default:
        buffer[k] = ch;
        break;
      }

      ++k;
    }

    // TIFF predictor
    if (this.predictor == 2) {
      if (this.bitsPerComponent == 1) {
        j2 = buffer[bytesPerPixel - 1];
        i = bytesPerPixel;
        while (i < bufferLength) {

          j2 = j2 << 8 | buffer[i];
          buffer[i] ^= 0xff & (j2 >>> colors);
          i += 8;
        }

      } else if (bitsPerComponent != 8) {
        Arrays.fill(s, 0);

        i1 = -1 + (1 << bitsPerComponent);
        j1 = bytesPerPixel;

        j2 = 0;

        int i2 = 0;

        int j3 = 0;
        int k3 = 0;
        int i3 = j1;

        for (int l3 = 0; l3 < columns; l3++) {

          for (int i4 = 0; i4 < colors; i4++) {
            if (k3 < bitsPerComponent) {
              i2 = i2 << 8 | 0xff & buffer[i3++];
              k3 += 8;
            }
            // Keeps a running sum for each colour, masked to bitsPerComponent bits, and repacks it
            // in place.
            s[i4] = 0xff & (i1 & s[i4] + (i2 >> k3 - bitsPerComponent));

            k3 -= bitsPerComponent;
            j2 = j2 << bitsPerComponent | s[i4];
            j3 += bitsPerComponent;
            if (j3 >= 8) {
              buffer[j1++] = 0xff & j2 >> j3 - 8;
              j3 -= 8;
            }
          }

        }

        if (j3 > 0) {
          buffer[j1] = 0xff & (j2 << 8 - j3) + (i2 & -1 + (1 << 8 - j3));
        }

      } else {
        // Each byte adds the byte colors positions back; the zero padding covers the first pixel.
        for (i = bytesPerPixel; i < bufferLength; i++) {
          buffer[i] = 0xff & buffer[i] + buffer[i - colors];
        }

      }

    }

    readPos = bytesPerPixel;

    return true;
  }

  int peek() {
    if (readPos >= bufferLength) {
      if (!fillBuffer()) {
        return -1;
      }
    }
    return buffer[readPos];
  }

  boolean isReady() {
    return ready;
  }

  /**
   * Returns the live buffer, padding included, so writes to it change later decoding.
   */
  int[] getRowBuffer() {
    return buffer;
  }

  int read() {
    if (readPos >= bufferLength) {
      if (!fillBuffer()) {
        return -1;
      }
    }
    return buffer[readPos++];
  }

  /**
   * Returns the configured predictor, not the per-row tag.
   */
  int getPredictor() {
    return predictor;
  }
}
