package com.google.android.apps.docs.lormelio.filepicker;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * holds the icon, title and details views of a listed folder or file row.
 */
final class RowHolder {

        /**
         * Cached in the view tag so a recycled row skips findViewById.
         */
        ImageView icon;
        TextView title;
        TextView details;
}
