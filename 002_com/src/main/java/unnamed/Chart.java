/*
 * Mutable holder of one int, the category selected in the chart picker, starting at 0.
 */
package unnamed;

/**
 * What the chart picker shows: the chart category picked in its list (the catalog's index,
 * 0 when nothing was picked yet).
 */
public class Chart {

    private int category;

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
