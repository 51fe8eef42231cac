/*
 * Builds a named encoding that keeps the constructor's entries in a Vector, in array order.
 */
package com.qo.android.pdflib.pdf;

import java.util.Vector;

final class CompositeEncoding extends NamedEncoding {
  private Vector<CodeEntry> children;

  CompositeEncoding(String name, CodeEntry[] e) {
    super(name);
    children = new Vector<CodeEntry>();
    for (int i = 0; i < e.length; i++)
      children.add(e[i]);
  }
}
