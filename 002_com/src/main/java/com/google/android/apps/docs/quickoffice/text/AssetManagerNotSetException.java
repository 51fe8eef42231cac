/*
 * Unchecked, so font lookups can throw it without declaring it; its fixed message names the setter
 * to call first.
 */
package com.google.android.apps.docs.quickoffice.text;

/**
 * A font was asked for before the editor gave {@link SupportedFont} the app's asset manager.
 */
public class AssetManagerNotSetException extends RuntimeException {

    public AssetManagerNotSetException() {
        super("SupportedFont.setAssetManager has not been called");
    }
}
