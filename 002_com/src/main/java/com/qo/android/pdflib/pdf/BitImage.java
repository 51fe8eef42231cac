/*
 * Stores a one-bit-per-pixel image as rows of stride bytes, high bit first, with one spare zero
 * byte after the last row. Single pixels are read and written through getPixel, setPixel and
 * clearPixel, or streamed along a row with seekPixel followed by repeated nextBit calls on a
 * shared BitCursor. blit combines a source image into this one with one of five bitwise modes. It
 * first draws any placements or run codes the source carries, and otherwise combines the source's
 * bits byte by byte. clipRect grows to the union of every blitted rectangle and decides whether
 * plain byte copies may be used.
 */
package com.qo.android.pdflib.pdf;

import com.qo.android.pdflib.render.Renderable;
import com.qo.android.pdflib.render.XYRect;

import java.util.Arrays;
import java.util.Vector;

final class BitImage extends JBIG2Segment {
   /**
    * Supplies copyMode and writeRuns to blit.
    */
   private JBIG2Stream context;
   int width;
   int height;
   /**
    * Bytes per row: width rounded up to whole bytes, e.g. width 10 gives 2.
    */
   int stride;
   byte[] bits;
   /**
    * Sub-images queued by addPlacement; blit draws them from their run codes and then drops the
    * list.
    */
   Vector<BitmapPlacement> placements;
   /**
    * Run-length codes drawn by blit through context.writeRuns and cleared after use.
    */
   short[] runCodes;
   /**
    * Union of all areas blitted so far; zero width means nothing has been drawn yet.
    */
   private XYRect clipRect;
   /**
    * Nonzero makes allocate set every pixel.
    */
   private int initialFill;

   BitImage(JBIG2Stream ctx, int type, int w, int h, boolean allocate, int fill) {
      super(type);
      this.context = ctx;
      this.width = w;
      this.height = h;
      this.bits = null;
      this.initialFill = fill;
      this.stride = w + 7 >> 3;
      // Rejects empty sizes and any height whose height*stride plus the spare byte would overflow
      // int; such an image keeps bits null.
      if(this.width > 0 && this.height > 0 && this.stride > 0 && this.height < 2147483646 / this.stride) {
         if(allocate) {
            this.allocate();
         }

         this.clipRect = new XYRect(0, 0, 0, 0);
      } else {
         this.bits = null;
      }

   }

   @Override
   int getType() {
      return 0;
   }

   int getPixel(int x, int y) {
      // Coordinates out of range read as 0. Otherwise it takes byte x>>3 of row y and shifts the
      // pixel's bit down to bit 0, counting x&7 from the high bit; e.g. x=10 reads byte 1 shifted
      // right by 5.
      return x >= 0 && x < this.width && y >= 0 && y < this.height?1 & this.bits[y * this.stride + (x >> 3)] >> 7 - (x & 7):0;
   }

   /**
    * Returns the pixel under the cursor and advances it. A cursor with index -1 keeps returning 0.
    * A negative position, set by seekPixel for x<0, yields 0 at each step until it reaches column
    * 0. After the last column the index becomes -1, so reads never run into the next row.
    */
   int nextBit(BitCursor cursor) {
      if(cursor.index == -1) {
         return 0;
      } else if(cursor.position < 0) {
         ++cursor.position;
         return 0;
      } else {
         int bit = 1 & this.bits[cursor.index] >> cursor.shift;
         ++cursor.position;
         if(cursor.position == this.width) {
            cursor.index = -1;
         } else if(cursor.shift == 0) {
            ++cursor.index;
            this.bits[cursor.index] = this.bits[cursor.index];
            cursor.shift = 7;
         } else {
            --cursor.shift;
         }

         return bit;
      }
   }

   /**
    * Copies pixel by pixel; source pixels outside this image read as 0, so the region may extend
    * past the edges. The result is always allocated cleared, since it is built with fill 0.
    */
   BitImage crop(int x, int y, int width, int height) {
      BitImage croppedImage = new BitImage(this.context, 0, width, height, true, 0);

      for(int i = 0; i < height; ++i) {
         for(int j = 0; j < width; ++j) {
            if(this.getPixel(x + j, y + i) != 0) {
               croppedImage.setPixel(j, i);
            }
         }
      }

      return croppedImage;
   }

   void allocate() {
      // Allocates one byte beyond height*stride and keeps it zero; resize keeps the same layout.
      this.bits = new byte[this.height * this.stride + 1];
      this.bits[this.height * this.stride] = 0;
      if(this.initialFill != 0) {
         this.fill();
      }

   }

   void setPixel(int x, int y) {
      // Sets the bit without bounds checks; x and y must lie inside the image.
      this.bits[y * this.stride + (x >> 3)] = (byte)(this.bits[y * this.stride + (x >> 3)] | 1 << 7 - (x & 7));
   }

   /**
    * Positions cursor on pixel (x, y) for nextBit. A row outside the image, or x at or past width,
    * marks the cursor finished (index -1). A negative x points at the row's first byte but keeps
    * position negative, so nextBit returns -x zeros first; e.g. x=-3 gives three zeros and then
    * pixel 0.
    */
   void seekPixel(int x, int y, BitCursor cursor) {
      if(y >= 0 && y < this.height && x < this.width) {
         if(x < 0) {
            cursor.index = y * this.stride;
            cursor.shift = 7;
            cursor.position = x;
         } else {
            cursor.index = y * this.stride + (x >> 3);
            cursor.shift = 7 - (x & 7);
            cursor.position = x;
         }
      } else {
         cursor.index = -1;
      }

   }

   /**
    * The vector is created on the first call; placements are kept in insertion order.
    */
   void addPlacement(BitImage img, int x, int y, int mode) {
      if(this.placements == null) {
         this.placements = new Vector();
      }

      this.placements.addElement(new BitmapPlacement(img, x, y, mode));
   }

   /**
    * Combines srcImage into this image with its top-left corner at (x, y). Mode 0 ORs, 1 ANDs, 2
    * XORs, 3 XORs with the inverted source and 4 replaces. Rows and columns outside this image are
    * clipped. renderable is polled while rows are combined, and drawing stops early once it
    * reports ready.
    */
   void blit(BitImage srcImage, int x, int y, int mode, Renderable renderable) {
      byte startRow = 0;
      // startCol is the first source row drawn, so rows above the top edge are skipped; e.g. y=-5
      // starts at source row 5.
      int startCol = y < 0?-y:startRow;
      // endRow is the source row after the last one drawn; it stops at this image's bottom.
      int endRow = y + srcImage.height > this.height?this.height - y:srcImage.height;
      if(startCol < endRow) {
         // endCol is x rounded down to a byte boundary (0 for negative x), and endCol_ is one past
         // the last destination column, clipped to width.
         int endCol = x >= 0?x & -8:startRow;
         int endCol_ = x + srcImage.width > this.width?this.width:x + srcImage.width;
         if(endCol < endCol_) {
            // Whole-byte copying needs x byte-aligned, a source rectangle that does not meet
            // clipRect, copyMode 0, and mode OR, XOR or replace.
            boolean byteAligned = x % 8 == 0 && x >= 0;
            boolean disjoint = x >= this.clipRect.x + this.clipRect.width || y >= this.clipRect.y + this.clipRect.height || x + srcImage.width <= this.clipRect.x || y + srcImage.height <= this.clipRect.y;
            boolean castsequivalent = byteAligned && disjoint && this.context.copyMode == 0 && (mode == 0 || mode == 2 || mode == 4);
            // Byte-aligned OR can merge whole bytes without shifting.
            boolean orcastable = byteAligned && mode == 0;
            // clipRect is grown only after the disjoint test, because afterwards it includes this
            // source.
            if(this.clipRect.width > 0) {
               this.clipRect.union(x, y, srcImage.width, srcImage.height);
            } else {
               this.clipRect.set(x, y, srcImage.width, srcImage.height);
            }

            int srcOffset;
            // Queued placements take priority. Each one is written row by row with writeRuns at
            // its offset, shifted by dstX%8, and is skipped unless it fits horizontally. The
            // source's own bits are not read, and the list is dropped so each placement is drawn
            // once.
            if(srcImage.placements != null) {
               for(int i = 0; i < srcImage.placements.size(); ++i) {
                  BitmapPlacement placement = srcImage.placements.elementAt(i);
                  int dstX = x + placement.x;
                  int dstY = y + placement.y;
                  srcOffset = 0;
                  int dstOffset = dstY * this.stride + dstX / 8;
                  int dstShift = dstX % 8;
                  BitImage srcImg = placement.bitmap;
                  if(!this.spansColumns(dstX, dstY, srcImg.width)) {
                     continue;
                  }

                  // writeRuns returns how many codes it consumed, so srcOffset walks through the
                  // codes row by row; rows past the bottom end the loop.
                  for(int row = 0; row < srcImg.height && dstY + row < this.height; ++row) {
                     srcOffset += this.context.writeRuns(srcImg.runCodes, srcOffset, srcImg.width, this.bits, dstOffset, dstShift);
                     dstOffset += this.stride;
                  }
               }

               srcImage.placements = null;
               return;
            }

            // Run codes are drawn the same way; here srcOffset holds the destination byte offset
            // and srcOffset_ the index into the codes.
            if(srcImage.runCodes != null) {
               int srcOffset_ = 0;
               srcOffset = y * this.stride + x / 8;
               int dstShift = x % 8;
               // Zero rows are drawn when the source does not fit horizontally.
               int rows = this.spansColumns(x, y, srcImage.width)?srcImage.height:0;

               for(int row = 0; row < rows && y + row < this.height; ++row) {
                  srcOffset_ += this.context.writeRuns(srcImage.runCodes, srcOffset_, srcImage.width, this.bits, srcOffset, dstShift);
                  srcOffset += this.stride;
               }

               srcImage.runCodes = null;
            } else {
               // bits stays null for an image created without allocating.
               if(this.bits == null) {
                  this.allocate();
               }

               // shift is x's bit offset within its byte. val_ keeps the pixels before endCol_ in
               // the last destination byte, and ormask_ keeps those after it; e.g. endCol_=13
               // gives val_ low byte 0xF8 and ormask_ 0x07. ormask selects the columns from x to
               // endCol_ within a single byte.
               int shift = x & 7;
               int val = 8 - shift;
               int ormask_ = 255 >>> (endCol_ & 7);
               int shift_ = (endCol_ & 7) == 0?0:8 - (endCol_ & 7);
               int val_ = 255 << shift_;
               int ormask = val_ & 255 >>> shift;
               // flag is true when the first and last destination bytes of the row are the same
               // byte.
               boolean flag = endCol == (endCol_ - 1 & -8);
               int lineCount = 0;
               lineLoop:
               for(int row = startCol; row < endRow; ++row) {
                  ++lineCount;
                  // poll for cancellation every 50 rows
                  if(lineCount > 50) {
                     lineCount = 0;
                     // Rows not reached are left undrawn.
                     if(renderable != null && renderable.isReady()) {
                        break;
                     }
                  }

                  int loc;
                  int dstIndex;
                  if(flag) {
                     int srcb;
                     int orresult;
                     // The source's first byte is shifted right by shift and masked to the covered
                     // pixels before it is combined.
                     if(x >= 0) {
                        dstIndex = (y + row) * this.stride + (x >> 3);
                        loc = row * srcImage.stride;
                        srcb = this.bits[dstIndex];
                        orresult = 255 & srcImage.bits[loc];
                        switch(mode) {
                        case 0:
                           srcb |= orresult >>> shift & val_;
                           break;
                        case 1:
                           // Setting bits 0xFF00 before the shift brings ones in left of x, so the
                           // AND leaves those pixels alone; ormask_ protects the pixels after
                           // endCol_.
                           srcb &= (orresult | '\uff00') >>> shift | ormask_;
                           break;
                        case 2:
                           srcb ^= orresult >>> shift & val_;
                           break;
                        case 3:
                           srcb ^= (orresult ^ 255) >>> shift & val_;
                           break;
                        case 4:
                           // Keeps destination bits outside ormask and takes source bits inside
                           // it.
                           srcb = srcb & ~ormask | orresult >>> shift & ormask;
                        }

                        this.bits[dstIndex] = (byte)srcb;
                     } else {
                        // With negative x, the source byte containing column -x is combined
                        // unshifted into the row's first byte.
                        dstIndex = (y + row) * this.stride;
                        loc = row * srcImage.stride + (-x >> 3);
                        srcb = this.bits[dstIndex];
                        orresult = 255 & srcImage.bits[loc];
                        switch(mode) {
                        case 0:
                           srcb |= orresult & val_;
                           break;
                        case 1:
                           srcb &= orresult | ormask_;
                           break;
                        case 2:
                           srcb ^= orresult & val_;
                           break;
                        case 3:
                           srcb ^= val_ & (orresult ^ 255);
                           break;
                        case 4:
                           srcb = orresult & val_ | srcb & ormask_;
                        }

                        this.bits[dstIndex] = (byte)srcb;
                     }
                  } else {
                     // When whole-byte copying is not allowed, the row is either ORed byte by byte
                     // for aligned x or shifted across byte boundaries.
                     if(!castsequivalent) {
                        if(orcastable) {
                           dstIndex = (y + row) * this.stride + (x >> 3);
                           loc = row * srcImage.stride;
                           byte[] srcBits = srcImage.bits;
                           // limit counts 64-pixel spans, and the tail loop covers the rest eight
                           // pixels at a time; e.g. 150 columns give two passes of 8 bytes and
                           // then 3 single bytes.
                           int limit = (endCol_ - endCol) / 64;

                           // eight bytes (64 pixels) per pass
                           for(int i = limit; i > 0; --i) {
                              for(int k = 0; k < 8; ++k) {
                                 this.bits[dstIndex] = (byte)(this.bits[dstIndex] | srcBits[loc]);
                                 ++dstIndex;
                                 ++loc;
                              }
                           }

                           for(int col = endCol + limit * 64; col < endCol_; col += 8) {
                              this.bits[dstIndex] = (byte)(this.bits[dstIndex] | srcBits[loc]);
                              ++dstIndex;
                              ++loc;
                           }

                           continue lineLoop;
                        }

                        int prev;
                        int col;
                        // The first destination byte gets the source's first byte shifted right by
                        // shift, filling the pixels from x to the byte's end; col then continues
                        // from the next byte.
                        if(x >= 0) {
                           dstIndex = (y + row) * this.stride + (x >> 3);
                           loc = row * srcImage.stride;
                           prev = 255 & srcImage.bits[loc++];
                           int dstValue = this.bits[dstIndex];
                           switch(mode) {
                           case 0:
                              dstValue |= prev >>> shift;
                              break;
                           case 1:
                              dstValue &= (prev | '\uff00') >>> shift;
                              break;
                           case 2:
                              dstValue ^= prev >>> shift;
                              break;
                           case 3:
                              dstValue ^= (prev ^ 255) >>> shift;
                              break;
                           case 4:
                              // 255<<val keeps the top shift bits, the pixels left of x; e.g.
                              // shift 3 keeps mask 0xE0.
                              dstValue = dstValue & 255 << val | prev >>> shift;
                           }

                           this.bits[dstIndex++] = (byte)dstValue;
                           col = endCol + 8;
                        } else {
                           dstIndex = (y + row) * this.stride;
                           loc = row * srcImage.stride + (-x >> 3);
                           prev = 255 & srcImage.bits[loc++];
                           col = endCol;
                        }

                        // Each middle byte is the previous and current source bytes joined,
                        // shifted right by shift and cut to eight bits, so every output byte
                        // straddles two source bytes; e.g. shift 3 takes the last 3 bits of prev
                        // and the first 5 of the current byte.
                        while(col < endCol_ - 8) {
                           int dstValue = this.bits[dstIndex];
                           int srcValue = 255 & srcImage.bits[loc++];
                           int result = 255 & (srcValue | prev << 8) >>> shift;
                           switch(mode) {
                           case 0:
                              result |= dstValue;
                              break;
                           case 1:
                              result &= dstValue;
                              break;
                           case 2:
                              result ^= dstValue;
                              break;
                           case 3:
                              result = dstValue ^ (result ^ 255);
                              break;
                           case 4:
                              break;
                           default:
                              result = dstValue;
                           }

                           this.bits[dstIndex++] = (byte)result;
                           prev = srcValue;
                           col += 8;
                        }

                        // The last byte is shifted the same way and then limited by val_ or
                        // ormask_, so pixels at or past endCol_ keep their destination value.
                        int dstValue = this.bits[dstIndex];
                        int srcValue = 255 & (255 & srcImage.bits[loc] | prev << 8) >>> shift;
                        switch(mode) {
                        case 0:
                           dstValue |= srcValue & val_;
                           break;
                        case 1:
                           dstValue &= srcValue | ormask_;
                           break;
                        case 2:
                           dstValue ^= srcValue & val_;
                           break;
                        case 3:
                           dstValue ^= val_ & (srcValue ^ 255);
                           break;
                        case 4:
                           dstValue = srcValue & val_ | dstValue & ormask_;
                        }

                        this.bits[dstIndex] = (byte)dstValue;
                        continue lineLoop;
                     }

                     // Copies (7+Sstart)/8 whole bytes, where Sstart is the clipped column span;
                     // here srcOffset names the destination offset and dstOffset the source
                     // offset.
                     srcOffset = (y + row) * this.stride + (x >> 3);
                     int dstOffset = row * srcImage.stride;
                     int Sstart = endCol_ - endCol;
                     System.arraycopy(srcImage.bits, dstOffset, this.bits, srcOffset, (7 + Sstart) / 8);
                  }
               }
            }
         }
      }

   }

   /**
    * True when bits exist, the origin is non-negative and a row of width w starting at x fits
    * within this width; height is left to the row loops.
    */
   private boolean spansColumns(int x, int y, int w) {
      return this.bits != null && x >= 0 && y >= 0 && w >= 0 && x <= this.width - w;
   }

   byte[] getBits() {
      return this.bits;
   }

   int getWidth() {
      return this.width;
   }

   void fill() {
      // Sets every pixel but leaves the spare trailing byte zero.
      Arrays.fill(this.bits, 0, this.height * this.stride, (byte)-1);
   }

   void clearPixel(int x, int y) {
      this.bits[y * this.stride + (x >> 3)] = (byte)(this.bits[y * this.stride + (x >> 3)] & ~(1 << (7 - (x & 7))));
   }

   int getHeight() {
      return this.height;
   }

   /**
    * Grows only; a smaller or equal h, or one whose byte count would overflow, is ignored. bits
    * must already exist. Old rows are copied, new rows become all ones when fill is 1 and zero
    * otherwise, and the spare byte after the new last row is zeroed again.
    */
   void resize(int h, int fill) {
      if(h > this.height && this.stride > 0 && h < 2147483646 / this.stride) {
         byte[] expanded = new byte[h * this.stride + 1];
         System.arraycopy(this.bits, 0, expanded, 0, this.bits.length);
         this.bits = expanded;
         if(fill == 1) {
            Arrays.fill(this.bits, this.height * this.stride, h * this.stride, (byte)-1);
         } else {
            Arrays.fill(this.bits, this.height * this.stride, h * this.stride, (byte)0);
         }

         this.height = h;
         this.bits[this.height * this.stride] = 0;
      }

   }

   int getByteSize() {
      return this.height * this.stride;
   }

   void copyRow(int targetRow, int sourceRow) {
      // Copies one full row over another within the same array; both rows must be in range.
      System.arraycopy(this.bits, sourceRow * this.stride, this.bits, targetRow * this.stride, this.stride);
   }
}
