/*
 * Single-method contract for objects that can report whether they are ready.
 */
package com.qo.android.pdflib.render;

public interface Renderable {

    boolean isReady();

}
