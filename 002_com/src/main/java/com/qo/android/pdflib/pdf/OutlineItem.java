/*
 * Builds one outline entry from a dictionary and walks sibling chains. The constructor decodes the
 * title, resolves /Dest or else /A, and keeps only the /Next reference. readSiblings follows those
 * stored references from first to last, collecting each entry.
 */
package com.qo.android.pdflib.pdf;

import java.util.HashSet;
import java.util.Vector;

public final class OutlineItem {
    private Object next;

    OutlineItem(PDFDict pdfNode) throws SyntaxException {
        Object pdfTitle = pdfNode.getResolved("/Title");
        if (pdfTitle instanceof PDFString) {
            String name1 = ((PDFString) pdfTitle).getValue();
            StringBuffer s = new StringBuffer();

            // Titles with this two-character prefix are read as big-endian 16-bit units from the
            // following character pairs; length 7 gives len 2, dropping the odd trailing
            // character.
            if (name1.startsWith("þÿ")) {
                int len = (name1.length() - 2) / 2;

                for (int i = 0; i < len; i++) {
                    s.append((char) (((name1.charAt((i * 2) + 2) & 255) << 8) | (name1.charAt((i * 2) + 3) & 255)));
                }
            } else {
                int len2 = name1.length();
                for (int i2 = 0; i2 < len2; i2++) {
                    // Other titles map each character's low byte through PdfEncoding.charTable.
                    s.append((char) PdfEncoding.charTable[name1.charAt(i2) & 255]);
                }
            }
        }
        Object temp = pdfNode.getResolved("/Dest");
        // /A is consulted only when /Dest is absent.
        if (temp != null) {
            new GoToAction(temp);
        } else {
            Object temp2 = pdfNode.getResolved("/A");
            if (temp2 != null) {
                AnnotationAction.createAction(temp2, null);
            }
        }
        pdfNode.getRaw("/First");
        pdfNode.getRaw("/Last");
        this.next = pdfNode.getRaw("/Next");
        Object temp3 = pdfNode.getResolved("/Count");
        if (temp3 instanceof Integer) {
            ((Integer) temp3).intValue();
        }
    }

    static Vector<OutlineItem> readSiblings(Object first, Object last, PdfXrefTable xref) {
        Vector v = new Vector();
        HashSet<String> visited = new HashSet<String>();
        Object n = first;
        // The walk stops at a non-reference, a repeated reference (ending a /Next cycle) or an
        // object that is not a dictionary.
        while (n instanceof PDFRef) {
            if (!visited.add(n.toString())) {
                break;
            }
            Object node = xref.getObject((PDFRef) n);
            if (!(node instanceof PDFDict)) {
                break;
            }
            try {
                OutlineItem item = new OutlineItem((PDFDict) node);
                v.add(item);
                // Reaching the /Last reference ends the walk even if that entry has a /Next.
                if (((PDFRef) n).matches((PDFRef) last)) {
                    break;
                }
                n = item.next;
            } catch (SyntaxException e2) {
                ErrorLog.log(-1, e2.getMessage());
                return v;
            }
        }
        return v;
    }
}
