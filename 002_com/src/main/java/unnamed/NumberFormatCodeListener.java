/*
 * Single callback that receives the format code string the user picked.
 */
package unnamed;

/**
 * A format code picked from the number format palette's list, applied to the selection.
 */
public interface NumberFormatCodeListener {

    void setFormatCode(String formatCode);
}
