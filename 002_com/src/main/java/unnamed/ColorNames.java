/*
 * Looks up a spoken name for an ARGB colour by exact match against two parallel tables.
 */
package unnamed;

import android.content.res.Resources;

import com.qo.android.R;

/**
 * Spoken names of the plain colours: black, white, grey and the primary and secondary colours.
 */
public final class ColorNames {

    /**
     * COLORS[i] is named by NAMES[i], so both arrays must keep the same length and order.
     */
    static final int[] COLORS = {0xFF000000, 0xFFFFFFFF, 0xFF808080, 0xFFFF0000, 0xFF00FF00, 0xFF0000FF,
        0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF};

    static final int[] NAMES = {R.string.color_name_black, R.string.color_name_white,
        R.string.color_name_gray, R.string.color_name_red, R.string.color_name_green, R.string.color_name_blue,
        R.string.color_name_yellow, R.string.color_name_cyan, R.string.color_name_magenta};

    private ColorNames() {
    }

    /** The name of an opaque ARGB colour, null for a colour without one. */
    public static String getColorName(Resources resources, int color) {
        for (int i = 0; i < COLORS.length; i++) {
            // Matching is exact, alpha included: 0xFFFF0000 gives the red name, while 0x80FF0000
            // or 0xFFFE0000 gives null.
            if (COLORS[i] == color) {
                return resources.getString(NAMES[i]);
            }
        }
        return null;
    }
}
