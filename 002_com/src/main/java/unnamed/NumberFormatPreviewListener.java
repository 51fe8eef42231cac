/*
 * Supplies the item whose preview text the palette shows.
 */
package unnamed;

/**
 * The number format palette's preview of the active cell's value in its format.
 */
public interface NumberFormatPreviewListener {

    NumberFormatItem getPreview();
}
