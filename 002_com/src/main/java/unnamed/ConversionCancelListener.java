/*
 * The callback the conversion dialog calls when its progress dialog is cancelled.
 */
package unnamed;

/**
 * Told when the user cancels a running conversion.
 */
public interface ConversionCancelListener {

    void cancel();
}
