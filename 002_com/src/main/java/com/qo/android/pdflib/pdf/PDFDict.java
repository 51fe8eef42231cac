/*
 * Maps name strings to values. getResolved turns a stored PDFRef into its object through the xref
 * table, while getRaw returns what was stored. putValue converts a PdfToken: type 1 becomes
 * Integer, type 2 Float, other types store token.value, and type 14 or a null key is skipped.
 */
package com.qo.android.pdflib.pdf;

import java.util.Enumeration;
import java.util.Hashtable;

public class PDFDict extends Hashtable {
   private PdfXrefTable xref;

   public PDFDict(PdfXrefTable xref) {
      super(8);
      this.xref = xref;
   }

   public Object getResolved(String key) {
      Object o = this.get(key);
      if(o instanceof PDFRef) {
         o = this.xref.getObject((PDFRef)o);
      }

      return o;
   }

   void setXref(PdfXrefTable xref) {
      this.xref = xref;
   }

   public void putValue(String key, PdfToken token) {
      if(key != null && token.type != 14) {
         if(token.type != 2) {
            if(token.type == 1) {
               this.put(key, new Integer(token.intValue));
            } else {
               this.put(key, token.value);
            }
         } else {
            this.put(key, new Float(token.floatValue));
         }
      }

   }

   void putObject(String key, Object token) {
      if(key != null && token != null) {
         this.put(key, token);
      }

   }

   public Object getRaw(String key) {
      return this.get(key);
   }

   /**
    * Writes each key, a space and its raw value in hash order between << and >>, with nothing
    * between entries.
    */
   @Override
   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("<<");
      Enumeration e = this.keys();

      while(e.hasMoreElements()) {
         String key = (String)e.nextElement();
         buf.append(key);
         buf.append(' ');
         buf.append(this.getRaw(key));
      }

      buf.append(">>");
      return buf.toString();
   }
}
