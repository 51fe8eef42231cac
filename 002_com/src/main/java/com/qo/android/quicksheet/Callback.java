/*
 * An empty public interface; implementing it requires no methods at all.
 */
package com.qo.android.quicksheet;

public interface Callback
{
    
}
