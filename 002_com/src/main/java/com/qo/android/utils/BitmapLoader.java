/*
 * Decodes image bytes into a bitmap through BitmapFactory, with optional reduction of the size.
 */
package com.qo.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the pictures that sheets hold.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * Decodes an image file's bytes (PNG, JPEG, ...), keeping one pixel of each sampleX by sampleY
     * block (1 and 1: the full picture); null when the bytes are no image.
     */
    public static Bitmap load(byte[] data, BitmapFactory.Options options, int sampleX, int sampleY) {
        // A null options object is replaced. Options the caller passes in get their inSampleSize
        // overwritten.
        if (options == null) {
            options = new BitmapFactory.Options();
        }
        // A single factor serves both axes: the larger of the two, but at least 1. For example, 2
        // and 4 give 4.
        options.inSampleSize = Math.max(1, Math.max(sampleX, sampleY));
        // data must not be null, since data.length is read before decoding.
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
