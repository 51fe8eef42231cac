package com.qo.android.filesystem;

/**
 * Interface for listening to SD card mount/unmount events.
 */
public interface SdCardListener {

    /**
     * The procedure executed when SD card is just mounted.
     */
    void onMount();


    /**
     * The procedure executed when SD card is just unmounted.
     */
    void onUnmount();

}
