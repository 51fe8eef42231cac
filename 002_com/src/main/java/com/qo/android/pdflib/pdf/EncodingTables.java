/*
 * Holds four fixed-length arrays of CodeEntry objects, built once when the class is initialised.
 * Every slot gets its own new instance, so no slot is null and no two slots share an object.
 * Because CodeEntry has no state, entries differ only by identity and position. The arrays are
 * static final, which fixes each reference but not its contents: any class in the package can
 * still overwrite a slot, and every reader of the table sees that change.
 */
package com.qo.android.pdflib.pdf;

/**
 * Has only static members; all four tables are allocated together the first time the class is
 * initialised, 58 + 129 + 121 + 30 = 338 CodeEntry objects in total.
 */
final class EncodingTables {
  /**
   * Has 58 entries, so valid indexes run from 0 to 57; a negative index, or one of 58 or more,
   * throws ArrayIndexOutOfBoundsException. CompositeEncoding copies the references into its Vector
   * in this order, so a position here equals the position there.
   */
  static final CodeEntry[] standardTable = {
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry()
  };

  /**
   * Has 129 entries, indexes 0 to 128, the longest of the four. Since every entry is an empty
   * CodeEntry, length is the only content that tells the tables apart, and changing the count
   * changes the valid index range.
   */
  static final CodeEntry[] symbolTable = {
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry()
  };

  /**
   * Has 121 entries, indexes 0 to 120, eight fewer than symbolTable. The final row holds a single
   * entry, so a miscounted edit changes the length silently rather than failing to compile.
   */
  static final CodeEntry[] extendedTable = {
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry()
  };

  /**
   * Has 30 entries, indexes 0 to 29, in six rows of five, the shortest table. Every reader gets
   * the same instances, so an entry compared with == equals only itself.
   */
  static final CodeEntry[] expertTable = {
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(),
          new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry(), new CodeEntry()
  };
}
