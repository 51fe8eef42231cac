/*
 * Single shared marker object, ERROR, whose text form is "<error>".
 */
package com.qo.android.pdflib.pdf;

final class ErrorValue
{
    static final ErrorValue ERROR;
    
    @Override
    public String toString() {
        return "<error>";
    }
    
    static {
        ERROR = new ErrorValue();
    }
}
