/*
 * Base encoding type that stores the name given at construction and returns it unchanged.
 */
package com.qo.android.pdflib.pdf;

abstract class NamedEncoding {
  private String name;

  NamedEncoding(String name) {
    this.name = name;
  }

  String getName() {
    return name;
  }
}
