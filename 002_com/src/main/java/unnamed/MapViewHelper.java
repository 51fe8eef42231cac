/*
 * Keeps the map view, context and options it is handed only for the length of the constructor
 * call. The constructor stores and calls nothing, so the options never reach any map.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/**
 * Stand-in for the map service behind a MapView: that service draws the map in another app, which
 * can't run here, so the view stays an empty frame whatever options it was given.
 */
public final class MapViewHelper {

    /**
     * All three arguments are ignored, and nothing is stored.
     */
    public MapViewHelper(MapView view, Context context, GoogleMapOptions options) {
    }
}
