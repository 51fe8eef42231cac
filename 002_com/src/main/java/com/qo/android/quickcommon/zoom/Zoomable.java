package com.qo.android.quickcommon.zoom;

/**
 * The interface, which has to be implemented by the object, which has to be
 * zoomed.
 */
public interface Zoomable
{
    /**
     * Returns the current zoom level.
     * @return the current zoom level
     */
    float getCurrentZoom();

    /**
     * Gets the minimal allowed zoom level.
     * @return Minimal zoom level.
     */
    float getMinZoom();
    
    /**
     * Gets the maximum allowed zoom level.
     * @return Maximum allowed zoom level.
     */
    float getMaxZoom();

    /**
     * Applies a zoom change.
     * @param newZoom New zoom
     */
    void setFreeZoom(float newZoom);

    /**
     * Sets the zoom level that is shown as a preview.
     * @param newZoom New preview zoom.
     */
    void setPreviewZoom(float newZoom);
}
