// Replacement of the fork's picture of a sheet: its anchor and its image data, backed by an Apache POI Picture
// (the .xls one; the .xlsx one is xssf.usermodel.A).
package org.apache.poi.ssf;

import realpoi.org.apache.poi.ss.usermodel.Picture;

public class l extends h {
    protected final Picture picture;

    public l(Picture picture, p workbook) {
        super(picture.getClientAnchor(), workbook);
        this.picture = picture;
    }

    /** Offset into the top left cell, across. */
    public int a() {
        return anchor.getDx1();
    }

    /** Offset into the top left cell, down. */
    public int b() {
        return anchor.getDy1();
    }

    /** Offset into the bottom right cell, across. */
    public int c() {
        return anchor.getDx2();
    }

    /** The image file's bytes (PNG, JPEG, ...). */
    public byte[] getData() {
        return picture.getPictureData().getData();
    }

    public String getMimeType() {
        return picture.getPictureData().getMimeType();
    }
}
