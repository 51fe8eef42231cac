/*
 * Deprecated empty marker interface that gives implementers no methods to write.
 */
package com.qo.android.quicksheet;

@Deprecated
public interface LegacyMarker{}
