package unnamed;

import android.content.Context;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/**
 * Stand-in for the map service behind a MapView: that service draws the map in another app, which
 * can't run here. It keeps the view, its context and the options the view was given.
 */
public final class MapViewHelper {

    final MapView view;
    final Context context;
    final GoogleMapOptions options;

    public MapViewHelper(MapView view, Context context, GoogleMapOptions options) {
        this.view = view;
        this.context = context;
        this.options = options;
    }
}
