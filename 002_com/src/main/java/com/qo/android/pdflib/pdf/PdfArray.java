/*
 * Growable list of values that resolves references on access. get returns the cross-reference
 * table's object for a stored PDFRef, while getRaw returns the element as stored. Both return null
 * for indexes outside 0 to size-1.
 */
package com.qo.android.pdflib.pdf;

import java.util.Enumeration;
import java.util.Vector;

public final class PdfArray {
    private PdfXrefTable xref;
    private Vector<Object> items;

    public PdfArray(PdfXrefTable xref) {
        this.xref = xref;
        this.items = new Vector(4);
    }

    public int size() {
        return this.items.size();
    }

    public Object get(int index) {
        Object obj;
        if (index < 0 || index >= this.items.size()) {
            obj = null;
        } else {
            obj = this.items.elementAt(index);
            if (obj instanceof PDFRef) {
                obj = this.xref.getObject((PDFRef) obj);
            }
        }
        return obj;
    }

    public void add(Object obj) {
        this.items.addElement(obj);
    }

    public Object getRaw(int index) {
        if (index < 0 || index >= this.items.size()) {
            return null;
        }
        return this.items.elementAt(index);
    }

    @Override
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append('[');
        boolean first = true;
        Enumeration e = this.items.elements();
        while (e.hasMoreElements()) {
            String token = e.nextElement().toString();
            // No space goes before the first token or before tokens starting with / or <; items 1,
            // /Name, 2 print as [1/Name 2].
            if (first || token.startsWith("/") || token.startsWith("<")) {
                first = false;
            } else {
                b.append(' ');
            }
            b.append(token);
        }
        b.append(']');
        return b.toString();
    }
}
