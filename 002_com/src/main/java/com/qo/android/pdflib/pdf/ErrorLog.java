/*
 * Prints error text to standard error unless a configuration instance reports quiet mode; a
 * negative errno omits the number, e.g. "Error: msg".
 */
package com.qo.android.pdflib.pdf;

public final class ErrorLog {
    public static void log(int errno, String msg) {
        if (PdfConfig.instance == null || !PdfConfig.instance.isErrQuiet()) {
            if (errno >= 0) {
                System.err.print(new StringBuilder("Error (").append(errno).append("): ").toString());
            } else {
                System.err.print("Error: ");
            }
            System.err.println(msg);
        }
    }
}
