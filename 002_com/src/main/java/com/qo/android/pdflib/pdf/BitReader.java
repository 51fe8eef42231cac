/*
 * Reads a FilteredStream high bit first. The unread low bits of the current byte stay in buffer,
 * and bitCount says how many remain. readBit and readBits consume those bits, and readHuffman
 * decodes values from a table whose codes buildCodes must assign first. setInput must be called
 * before reading.
 */
package com.qo.android.pdflib.pdf;

final class BitReader {
   private FilteredStream input = null;
   private int buffer;
   private int bitCount;

   BitReader() {
      this.reset();
   }

   int readBit() {
      if(this.bitCount == 0) {
         this.buffer = this.input.readByte();
         this.bitCount = 8;
      }

      --this.bitCount;
      return 1 & this.buffer >> this.bitCount;
   }

   int readBits(int number) {
      // number must lie in 0..32; 32 is special-cased because 1<<32 is 1 in Java, which would make
      // the mask 0.
      int result = number == 32?-1:(1 << number) - 1;
      int count;
      int remaining;
      // With too few bits buffered, the leftover bits form the high part, whole bytes are
      // appended, and any final partial byte stays in buffer. E.g. 3 bits buffered and number 12:
      // 3 bits, one whole byte, then 1 bit of a new byte, leaving 7.
      if(this.bitCount < number) {
         int buffer = this.buffer & (1 << this.bitCount) - 1;
         remaining = number - this.bitCount;
         this.bitCount = 0;

         for(result = buffer; remaining >= 8; remaining -= 8) {
            result = result << 8 | 255 & this.input.readByte();
         }

         if(remaining > 0) {
            this.buffer = this.input.readByte();
            this.bitCount = 8 - remaining;
            count = this.buffer >> this.bitCount & (1 << remaining) - 1;
            result = result << remaining | count;
         }
      } else {
         result = this.buffer >> (this.bitCount - number) & result;
         this.bitCount -= number;
      }

      return result;
   }

   /**
    * Reads bits until each entry's prefixLength is reached and compares codes, so entries must be
    * in buildCodes' order, ending with rangeLength -1. A match returns rangeLow plus rangeLength
    * extra bits, rangeLow minus 32 bits for -3, or Integer.MAX_VALUE for -2. No match also returns
    * Integer.MAX_VALUE.
    */
   int readHuffman(HuffmanEntry[] table) {
      int code = 0;
      int bits = 0;

      for(int i = 0; table[i].rangeLength != -1; ++i) {
         while(bits < table[i].prefixLength) {
            code = code << 1 | this.readBit();
            ++bits;
         }

         if(code == table[i].code) {
            if(table[i].rangeLength == -2) {
               return Integer.MAX_VALUE;
            }

            return table[i].rangeLength == -3?table[i].rangeLow - this.readBits(32):(table[i].rangeLength > 0?table[i].rangeLow + this.readBits(table[i].rangeLength):table[i].rangeLow);
         }
      }

      return Integer.MAX_VALUE;
   }

   void reset() {
      this.buffer = 0;
      this.bitCount = 0;
   }

   void setInput(FilteredStream input) {
      this.input = input;
   }

   /**
    * Stable-sorts the first size entries by prefixLength, zero lengths last. It then moves the
    * terminator at table[size] up behind them and assigns canonical codes: previous code plus one,
    * shifted left by the growth in length. E.g. lengths 1, 2, 3, 3 give 0, 10, 110, 111.
    */
   void buildCodes(HuffmanEntry[] table, int size) {
      int i = 0;

      while(i < size) {
         int j;
         for(j = i; j < size && table[j].prefixLength == 0; ++j) {
            ;
         }

         if(j == size) {
            break;
         }

         for(int k = j + 1; k < size; ++k) {
            if(table[k].prefixLength > 0 && table[k].prefixLength < table[j].prefixLength) {
               j = k;
            }
         }

         if(j != i) {
            HuffmanEntry temp = table[j];

            while(j > i) {
               table[j] = table[j - 1];
               --j;
            }

            table[i] = temp;
         }

         ++i;
      }

      table[i] = table[size];
      table[0].code = 0;
      int code1 = 1;

      for(int code = 1; table[code].rangeLength != -1; ++code) {
         code1 <<= table[code].prefixLength - table[code - 1].prefixLength;
         table[code].code = code1++;
      }

   }
}
