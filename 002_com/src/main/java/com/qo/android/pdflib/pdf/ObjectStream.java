/*
 * Object value whose type is 1, holding a fixed-size array of BitImage slots plus a dictionary and
 * stream data, both null until set.
 */
package com.qo.android.pdflib.pdf;

final class ObjectStream extends ObjectValue {
    private int count;
    private PdfStream dictionary;
    private BitImage[] elements;
    private PdfStream streamData;

    ObjectStream(int value, int n) {
        super(value);
        this.count = n;
        // The slot count is fixed here; a negative n throws NegativeArraySizeException.
        this.elements = new BitImage[this.count];
        this.dictionary = null;
        this.streamData = null;
    }

    @Override
    int getType() {
        return 1;
    }

    PdfStream getDictionary() {
        return this.dictionary;
    }

    /**
     * Valid indexes are 0 to count-1; an unset slot yields null, and other indexes throw
     * ArrayIndexOutOfBoundsException.
     */
    BitImage getElement(int i) {
        return this.elements[i];
    }

    void setElement(int i, BitImage o) {
        this.elements[i] = o;
    }

    void setDictionary(PdfStream d) {
        this.dictionary = d;
    }

    int getCount() {
        return this.count;
    }

    PdfStream getStreamData() {
        return this.streamData;
    }

    void setStreamData(PdfStream s) {
        this.streamData = s;
    }
}
