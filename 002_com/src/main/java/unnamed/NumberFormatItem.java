/*
 * Immutable pair of a format code and its sample text, both set once in the constructor.
 */
package unnamed;

/**
 * An entry of the number format list: the format code and a sample value shown in that format.
 */
public final class NumberFormatItem {

    private final String formatCode;
    private final String preview;

    public NumberFormatItem(String formatCode, String preview) {
        this.formatCode = formatCode;
        this.preview = preview;
    }
}
