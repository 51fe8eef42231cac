/*
 * Pairs a picker page's View with the chart type selected on it.
 */
package unnamed;

import android.view.View;

/**
 * One page of the chart picker: its view and the chart type picked on it (-1: none).
 */
public class ChartController {

    private final View view;

    /**
     * Stays -1 until setSelectedType stores a choice.
     */
    private int selectedType = -1;

    public ChartController(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public int getSelectedType() {
        return selectedType;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }
}
