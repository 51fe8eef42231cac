/*
 * Immutable colour choice holding a single packed ARGB integer.
 */
package unnamed;

/**
 * A picked colour given as one ARGB value.
 */
public class ArgbColor implements ColorChoice {

    private final int color;

    public ArgbColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
