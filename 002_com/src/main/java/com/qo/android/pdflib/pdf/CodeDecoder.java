/*
 * Decodes variable-length codes from a FilteredStream by looking up the leading buffered bits in
 * CCITTFaxStream tables, where entry [0] is the code length and [1] its value. buffer keeps
 * bitCount unread bits at its low end and is refilled a byte at a time. bytesRead counts bytes
 * taken since reset, so advanceTo can skip to a byte position. Each decode consumes only the
 * matched code's length.
 */
package com.qo.android.pdflib.pdf;

final class CodeDecoder {
   private FilteredStream input = null;
   private int buffer;
   private int bitCount;
   private int bytesRead;

   CodeDecoder() {
      this.reset();
   }

   /**
    * Looks up 7 bits in twoDimTable; with fewer buffered, the index is padded with zeros. If the
    * entry is negative or longer than what is buffered, one more byte is read and the lookup
    * repeated. A negative length returns 0 without consuming bits.
    */
   int decodeCode() {
      short[] data = null;
      if(this.bitCount == 0) {
         this.buffer = 255 & this.input.readByte();
         this.bitCount = 8;
         ++this.bytesRead;
         data = CCITTFaxStream.twoDimTable[127 & this.buffer >> 1];
      } else if(this.bitCount == 8) {
         data = CCITTFaxStream.twoDimTable[127 & this.buffer >> 1];
      } else {
         data = CCITTFaxStream.twoDimTable[127 & this.buffer << 7 - this.bitCount];
         if(data[0] < 0 || data[0] > this.bitCount) {
            this.buffer = this.buffer << 8 | 255 & this.input.readByte();
            this.bitCount += 8;
            ++this.bytesRead;
            data = CCITTFaxStream.twoDimTable[127 & this.buffer >> -7 + this.bitCount];
         }
      }

      if(data[0] < 0) {
         return 0;
      } else {
         this.bitCount -= data[0];
         return data[1];
      }
   }

   void reset() {
      this.buffer = 0;
      this.bitCount = 0;
      this.bytesRead = 0;
   }

   /**
    * Discards bytes until byteCount have been read since reset; bits already buffered stay.
    */
   void advanceTo(int byteCount) {
      while(this.bytesRead < byteCount) {
         this.input.readByte();
         ++this.bytesRead;
      }

   }

   void setInput(FilteredStream input) {
      this.input = input;
   }

   /**
    * Uses the 9-bit table, unless at least 11 bits are buffered and their top 7 are zero; then it
    * uses the 12-bit table indexed by the low 5 of those 12. An entry that does not fit pulls
    * another byte. With 12 or more bits and still no match, one bit is dropped and 1 returned.
    */
   int decodeWideCode() {
      if(this.bitCount == 0) {
         this.buffer = 255 & this.input.readByte();
         this.bitCount = 8;
         ++this.bytesRead;
      }

      while(true) {
         short[] codes;
         if(this.bitCount >= 11 && (127 & this.buffer >> -7 + this.bitCount) == 0) {
            codes = CCITTFaxStream.wideTable12[(this.bitCount <= 12?this.buffer << 12 - this.bitCount:this.buffer >> -12 + this.bitCount) & 31];
         } else {
            codes = CCITTFaxStream.wideTable9[(this.bitCount <= 9?this.buffer << 9 - this.bitCount:this.buffer >> -9 + this.bitCount) & 511];
         }

         if(codes[0] > 0 && codes[0] <= this.bitCount) {
            this.bitCount -= codes[0];
            return codes[1];
         }

         if(this.bitCount >= 12) {
            --this.bitCount;
            return 1;
         }

         this.buffer = this.buffer << 8 | 255 & this.input.readByte();
         this.bitCount += 8;
         ++this.bytesRead;
      }
   }

   /**
    * Picks the 13-bit table when the top 6 of at least 10 bits are zero. It picks the 12-bit table
    * when the top 4 of at least 7 bits are zero but the next 2 are not, which puts the value in
    * 64..255, hence the -64. Otherwise it uses the 6-bit table. No match reads a byte, or with 13
    * or more bits drops one bit and returns 1.
    */
   int decodeLargeCode() {
      if(this.bitCount == 0) {
         this.buffer = 255 & this.input.readByte();
         this.bitCount = 8;
         ++this.bytesRead;
      }

      while(true) {
         short[] codes;
         if(this.bitCount >= 10 && (63 & this.buffer >> -6 + this.bitCount) == 0) {
            codes = CCITTFaxStream.largeTable13[(this.bitCount <= 13?this.buffer << 13 - this.bitCount:this.buffer >> -13 + this.bitCount) & 127];
         } else if(this.bitCount >= 7 && (15 & this.buffer >> -4 + this.bitCount) == 0 && (3 & this.buffer >> -6 + this.bitCount) != 0) {
            codes = CCITTFaxStream.largeTable12[-64 + ((this.bitCount <= 12?this.buffer << 12 - this.bitCount:this.buffer >> -12 + this.bitCount) & 255)];
         } else {
            codes = CCITTFaxStream.largeTable6[(this.bitCount <= 6?this.buffer << 6 - this.bitCount:this.buffer >> -6 + this.bitCount) & 63];
         }

         if(codes[0] > 0 && codes[0] <= this.bitCount) {
            this.bitCount -= codes[0];
            return codes[1];
         }

         if(this.bitCount >= 13) {
            --this.bitCount;
            return 1;
         }

         this.buffer = this.buffer << 8 | 255 & this.input.readByte();
         this.bitCount += 8;
         ++this.bytesRead;
      }
   }

   /**
    * Peeks at the next 24 bits without consuming them, reading bytes until at least 24 are
    * buffered.
    */
   int readBits24() {
      while(this.bitCount < 24) {
         this.buffer = this.buffer << 8 | 255 & this.input.readByte();
         this.bitCount += 8;
         ++this.bytesRead;
      }

      return 16777215 & this.buffer >> -24 + this.bitCount;
   }
}
