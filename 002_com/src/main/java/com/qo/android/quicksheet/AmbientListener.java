/*
 * Single-method callback interface; implementers react whenever onAmbient is called.
 */
package com.qo.android.quicksheet;

public interface AmbientListener{
    void onAmbient();
}
