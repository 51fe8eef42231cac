// Replacement of the fork's chart or axis title: its text.
package org.apache.poi.ssf.chart;

public class h {
    private final String text;

    public h(String text) {
        this.text = text;
    }

    public String a() {
        return text;
    }
}
