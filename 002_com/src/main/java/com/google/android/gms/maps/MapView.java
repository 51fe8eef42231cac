/*
 * A frame layout that hands itself, its context and any options read from its attributes to a new
 * MapViewHelper. The single-argument constructor passes null options, and so does any constructor
 * that receives a null attribute set.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.MapViewHelper;

public class MapView extends FrameLayout {

   public MapView(Context context) {
      super(context);
      new MapViewHelper(this, context, null);
   }

   public MapView(Context context, AttributeSet attrs) {
      super(context, attrs);
      new MapViewHelper(this, context, GoogleMapOptions.a(context, attrs));
   }

   public MapView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      new MapViewHelper(this, context, GoogleMapOptions.a(context, attrs));
   }
}
