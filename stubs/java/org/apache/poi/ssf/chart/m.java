// Replacement of the fork's chart legend: where it stands ("r", "l", "t", "b", "tr").
package org.apache.poi.ssf.chart;

public class m {
    private final String position;

    public m(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }
}
