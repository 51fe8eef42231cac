/*
 * Indirect reference made of an object number and a generation. The generation is narrowed to
 * short, so 65536 is stored as 0. equals and matches compare both numbers. toString gives "num gen
 * R", e.g. "12 0 R", which OutlineItem uses as its visited key.
 */
package com.qo.android.pdflib.pdf;

import java.io.Serializable;

public class PDFRef implements Serializable {
    private int num;
    private short gen;

    PDFRef(int objNum, int genNum) {
        this.num = objNum;
        this.gen = (short) genNum;
    }

    public int getObjectNumber() {
        return this.num;
    }

    public short getGeneration() {
        return this.gen;
    }

    boolean matches(PDFRef other) {
        if (!(other.num == this.num && other.gen == this.gen)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof PDFRef)) {
            return false;
        }
        if (!(((PDFRef) other).num == this.num && ((PDFRef) other).gen == this.gen)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return new StringBuilder(String.valueOf(this.num)).append(" ").append(this.gen).append(" R").toString();
    }
}
