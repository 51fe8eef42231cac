/*
 * Decodes a drawing object's data into a bitmap off the UI thread and stores it in the drawer's
 * picture cache under the hash code SheetDrawer looks it up by, so a later draw pass can paint it.
 */
package com.qo.android.quicksheet;

import android.graphics.Bitmap;

import com.qo.android.utils.BitmapLoader;

/**
 * Runnable class for loading bitmap in a non-UI thread.
 */
final class BitmapLoadTask implements Runnable {


  private int hash;

  private SheetDrawer drawer;

  private org.apache.poi.ssf.l drawing;

  BitmapLoadTask(SheetDrawer drawer, org.apache.poi.ssf.l drawing, int hash) {
    this.drawer = drawer;
    this.drawing = drawing;
    this.hash = hash;
  }

  @Override
  public void run() {

    Bitmap bitmap = BitmapLoader.load(this.drawing.getData(), null, 1, 1);

    drawer.pictureCache.putBitmap(hash, bitmap);
  }

}
