/*
 * Translates the resource names written in the chart XML into the integer ids generated for
 * drawables and strings, using two lookup tables filled once by a static initializer. ChartCatalog
 * calls the two getters while parsing, passing the res_string and res_image attribute values. A
 * name resolves only in the table that matches the getter reading it.
 */
package com.qo.android.quicksheet.chart.dialog;

import com.qo.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * This class gives mapping of chart resource names and resource IDs.
 */
final class ChartResourceMap {
    /**
     * Keys are exact names, each mapped to the generated R.string field of the same name.
     */
    private static final Map<String, Integer> stringIdsByName = new HashMap<String, Integer>();
    /**
     * Same shape for R.drawable fields. Nothing outside the static block writes to either table,
     * so they do not change after class initialization.
     */
    private static final Map<String, Integer> drawableIdsByName = new HashMap<String, Integer>();

    /**
     * Returns null, not zero, when the name is absent or null, so callers receive an Integer that
     * may be null.
     */
    static Integer getStringResId(String resourceName) {
        return stringIdsByName.get(resourceName);
    }

    /**
     * Same null result for image names: a typo in the XML shows up here as null rather than as an
     * error.
     */
    static Integer getDrawableResId(String resourceName) {
        return drawableIdsByName.get(resourceName);
    }

    static {

        // The static block runs when the class is initialized, before either getter can run, so
        // lookups always see the full tables. Adding a chart image needs both a drawable resource
        // and a put line here, with the key spelled as the XML writes it.
        drawableIdsByName.put("charts_100_stacked_area", R.drawable.charts_100_stacked_area);
        drawableIdsByName.put("charts_100_stacked_bar", R.drawable.charts_100_stacked_bar);
        drawableIdsByName.put("charts_100_stacked_column", R.drawable.charts_100_stacked_column);
        drawableIdsByName.put("charts_100_stacked_cone", R.drawable.charts_100_stacked_cone);
        drawableIdsByName.put("charts_100_stacked_cone_horizontal", R.drawable.charts_100_stacked_cone_horizontal);
        drawableIdsByName.put("charts_100_stacked_cylinder", R.drawable.charts_100_stacked_cylinder);
        drawableIdsByName.put("charts_100_stacked_cylinder_horizontal", R.drawable.charts_100_stacked_cylinder_horizontal);
        // Each key equals the identifier on the right character for character, which makes a
        // mismatch easy to spot by eye.
        drawableIdsByName.put("charts_100_stacked_line", R.drawable.charts_100_stacked_line);
        drawableIdsByName.put("charts_100_stacked_marked", R.drawable.charts_100_stacked_marked);
        drawableIdsByName.put("charts_100_stacked_pyramid", R.drawable.charts_100_stacked_pyramid);
        drawableIdsByName.put("charts_100_stacked_pyramid_horizontal", R.drawable.charts_100_stacked_pyramid_horizontal);
        drawableIdsByName.put("charts_3d_100_stacked_area", R.drawable.charts_3d_100_stacked_area);
        drawableIdsByName.put("charts_3d_100_stacked_bar", R.drawable.charts_3d_100_stacked_bar);
        drawableIdsByName.put("charts_3d_100_stacked_column", R.drawable.charts_3d_100_stacked_column);
        drawableIdsByName.put("charts_3d_area", R.drawable.charts_3d_area);
        drawableIdsByName.put("charts_3d_clustered_bar", R.drawable.charts_3d_clustered_bar);
        drawableIdsByName.put("charts_3d_clustered_column", R.drawable.charts_3d_clustered_column);
        drawableIdsByName.put("charts_3d_column", R.drawable.charts_3d_column);
        drawableIdsByName.put("charts_3d_cone", R.drawable.charts_3d_cone);
        drawableIdsByName.put("charts_3d_cylinder", R.drawable.charts_3d_cylinder);
        drawableIdsByName.put("charts_3d_exploded_pie", R.drawable.charts_3d_exploded_pie);
        drawableIdsByName.put("charts_3d_line", R.drawable.charts_3d_line);
        drawableIdsByName.put("charts_3d_pie", R.drawable.charts_3d_pie);
        drawableIdsByName.put("charts_3d_pyramid", R.drawable.charts_3d_pyramid);
        drawableIdsByName.put("charts_3d_stacked_area", R.drawable.charts_3d_stacked_area);
        drawableIdsByName.put("charts_3d_stacked_bar", R.drawable.charts_3d_stacked_bar);
        drawableIdsByName.put("charts_3d_stacked_column", R.drawable.charts_3d_stacked_column);
        drawableIdsByName.put("charts_area", R.drawable.charts_area);
        drawableIdsByName.put("charts_bar_of_pie", R.drawable.charts_bar_of_pie);
        drawableIdsByName.put("charts_clustered_bar", R.drawable.charts_clustered_bar);
        drawableIdsByName.put("charts_clustered_column", R.drawable.charts_clustered_column);
        drawableIdsByName.put("charts_clustered_cone", R.drawable.charts_clustered_cone);
        drawableIdsByName.put("charts_clustered_cone_horizontal", R.drawable.charts_clustered_cone_horizontal);
        drawableIdsByName.put("charts_clustered_cylinder", R.drawable.charts_clustered_cylinder);
        drawableIdsByName.put("charts_clustered_cylinder_horizontal", R.drawable.charts_clustered_cylinder_horizontal);
        drawableIdsByName.put("charts_clustered_pyramid", R.drawable.charts_clustered_pyramid);
        drawableIdsByName.put("charts_clustered_pyramid_horizontal", R.drawable.charts_clustered_pyramid_horizontal);
        drawableIdsByName.put("charts_doughnut", R.drawable.charts_doughnut);
        drawableIdsByName.put("charts_exploded_doughnut", R.drawable.charts_exploded_doughnut);
        drawableIdsByName.put("charts_exploded_pie", R.drawable.charts_exploded_pie);
        drawableIdsByName.put("charts_line", R.drawable.charts_line);
        // These keys are plain entries like the rest; which XML element names them decides where
        // the resulting id is used.
        drawableIdsByName.put("charts_main_area", R.drawable.charts_main_area);
        drawableIdsByName.put("charts_main_bar", R.drawable.charts_main_bar);
        drawableIdsByName.put("charts_main_column", R.drawable.charts_main_column);
        drawableIdsByName.put("charts_main_line", R.drawable.charts_main_line);
        drawableIdsByName.put("charts_main_other", R.drawable.charts_main_other);
        drawableIdsByName.put("charts_main_pie", R.drawable.charts_main_pie);
        drawableIdsByName.put("charts_main_scatter", R.drawable.charts_main_scatter);
        drawableIdsByName.put("charts_marked_line", R.drawable.charts_marked_line);
        drawableIdsByName.put("charts_marked_scatter", R.drawable.charts_marked_scatter);
        drawableIdsByName.put("charts_pie", R.drawable.charts_pie);
        drawableIdsByName.put("charts_pie_of_pie", R.drawable.charts_pie_of_pie);
        drawableIdsByName.put("charts_smooth_lined_scatter", R.drawable.charts_smooth_lined_scatter);
        drawableIdsByName.put("charts_smooth_marked_scatter", R.drawable.charts_smooth_marked_scatter);
        drawableIdsByName.put("charts_stacked_area", R.drawable.charts_stacked_area);
        drawableIdsByName.put("charts_stacked_bar", R.drawable.charts_stacked_bar);
        drawableIdsByName.put("charts_stacked_column", R.drawable.charts_stacked_column);
        drawableIdsByName.put("charts_stacked_cone", R.drawable.charts_stacked_cone);
        drawableIdsByName.put("charts_stacked_cone_horizontal", R.drawable.charts_stacked_cone_horizontal);
        drawableIdsByName.put("charts_stacked_cylinder", R.drawable.charts_stacked_cylinder);
        drawableIdsByName.put("charts_stacked_cylinder_horizontal", R.drawable.charts_stacked_cylinder_horizontal);
        drawableIdsByName.put("charts_stacked_line", R.drawable.charts_stacked_line);
        drawableIdsByName.put("charts_stacked_marked_line", R.drawable.charts_stacked_marked_line);
        drawableIdsByName.put("charts_stacked_pyramid", R.drawable.charts_stacked_pyramid);
        drawableIdsByName.put("charts_stacked_pyramid_horizontal", R.drawable.charts_stacked_pyramid_horizontal);
        drawableIdsByName.put("charts_straight_lined_scatter", R.drawable.charts_straight_lined_scatter);
        drawableIdsByName.put("charts_straight_marked_scatter", R.drawable.charts_straight_marked_scatter);


        //Empty chart image
        drawableIdsByName.put("sm_charts_empty", R.drawable.sm_charts_empty);

        // String keys use the chart_ prefix while drawable keys use charts_, so one attribute
        // value cannot resolve in both tables. For example, res_image charts_area and res_string
        // chart_area resolve in different maps.
        stringIdsByName.put("chart_100_cone_stacked_bar", R.string.chart_100_cone_stacked_bar);
        stringIdsByName.put("chart_100_cone_stacked_column", R.string.chart_100_cone_stacked_column);
        stringIdsByName.put("chart_100_cylinder_stacked_bar", R.string.chart_100_cylinder_stacked_bar);
        stringIdsByName.put("chart_100_cylinder_stacked_column", R.string.chart_100_cylinder_stacked_column);
        stringIdsByName.put("chart_100_pyramid_stacked_bar", R.string.chart_100_pyramid_stacked_bar);
        stringIdsByName.put("chart_100_pyramid_stacked_column", R.string.chart_100_pyramid_stacked_column);
        stringIdsByName.put("chart_100_stacked_area", R.string.chart_100_stacked_area);
        stringIdsByName.put("chart_100_stacked_bar", R.string.chart_100_stacked_bar);
        stringIdsByName.put("chart_100_stacked_column", R.string.chart_100_stacked_column);
        stringIdsByName.put("chart_100_stacked_line", R.string.chart_100_stacked_line);
        stringIdsByName.put("chart_100_stacked_line_with_markers", R.string.chart_100_stacked_line_with_markers);
        stringIdsByName.put("chart_3d_100_stacked_area", R.string.chart_3d_100_stacked_area);
        stringIdsByName.put("chart_3d_100_stacked_bar", R.string.chart_3d_100_stacked_bar);
        stringIdsByName.put("chart_3d_100_stacked_column", R.string.chart_3d_100_stacked_column);
        stringIdsByName.put("chart_3d_area", R.string.chart_3d_area);
        stringIdsByName.put("chart_3d_clustered_bar", R.string.chart_3d_clustered_bar);
        stringIdsByName.put("chart_3d_clustered_column", R.string.chart_3d_clustered_column);
        stringIdsByName.put("chart_3d_column", R.string.chart_3d_column);
        stringIdsByName.put("chart_3d_exploded_pie", R.string.chart_3d_exploded_pie);
        stringIdsByName.put("chart_3d_line", R.string.chart_3d_line);
        stringIdsByName.put("chart_3d_pie", R.string.chart_3d_pie);
        stringIdsByName.put("chart_3d_stacked_area", R.string.chart_3d_stacked_area);
        stringIdsByName.put("chart_3d_stacked_bar", R.string.chart_3d_stacked_bar);
        stringIdsByName.put("chart_3d_stacked_column", R.string.chart_3d_stacked_column);
        stringIdsByName.put("chart_area", R.string.chart_area);
        stringIdsByName.put("chart_bar_of_pie", R.string.chart_bar_of_pie);
        // The order of put calls has no effect, because HashMap keeps no insertion order.
        stringIdsByName.put("chart_category_2d_area", R.string.chart_category_2d_area);
        stringIdsByName.put("chart_category_2d_bar", R.string.chart_category_2d_bar);
        stringIdsByName.put("chart_category_2d_column", R.string.chart_category_2d_column);
        stringIdsByName.put("chart_category_2d_line", R.string.chart_category_2d_line);
        stringIdsByName.put("chart_category_2d_pie", R.string.chart_category_2d_pie);
        stringIdsByName.put("chart_category_3d_area", R.string.chart_category_3d_area);
        stringIdsByName.put("chart_category_3d_bar", R.string.chart_category_3d_bar);
        stringIdsByName.put("chart_category_3d_column", R.string.chart_category_3d_column);
        stringIdsByName.put("chart_category_3d_line", R.string.chart_category_3d_line);
        stringIdsByName.put("chart_category_3d_pie", R.string.chart_category_3d_pie);
        stringIdsByName.put("chart_category_area", R.string.chart_category_area);
        stringIdsByName.put("chart_category_bar", R.string.chart_category_bar);
        stringIdsByName.put("chart_category_column", R.string.chart_category_column);
        stringIdsByName.put("chart_category_cone", R.string.chart_category_cone);
        stringIdsByName.put("chart_category_cylinder", R.string.chart_category_cylinder);
        stringIdsByName.put("chart_category_line", R.string.chart_category_line);
        stringIdsByName.put("chart_category_pie", R.string.chart_category_pie);
        stringIdsByName.put("chart_category_pyramid", R.string.chart_category_pyramid);
        stringIdsByName.put("chart_category_scatter", R.string.chart_category_scatter);
        stringIdsByName.put("chart_clustered_bar", R.string.chart_clustered_bar);
        stringIdsByName.put("chart_clustered_column", R.string.chart_clustered_column);
        stringIdsByName.put("chart_cone_3d_column", R.string.chart_cone_3d_column);
        stringIdsByName.put("chart_cone_bar", R.string.chart_cone_bar);
        stringIdsByName.put("chart_cone_column", R.string.chart_cone_column);
        stringIdsByName.put("chart_cone_stacked_bar", R.string.chart_cone_stacked_bar);
        stringIdsByName.put("chart_cone_stacked_column", R.string.chart_cone_stacked_column);
        stringIdsByName.put("chart_cylinder_3d_column", R.string.chart_cylinder_3d_column);
        stringIdsByName.put("chart_cylinder_bar", R.string.chart_cylinder_bar);
        stringIdsByName.put("chart_cylinder_column", R.string.chart_cylinder_column);
        stringIdsByName.put("chart_cylinder_stacked_bar", R.string.chart_cylinder_stacked_bar);
        stringIdsByName.put("chart_cylinder_stacked_column", R.string.chart_cylinder_stacked_column);
        stringIdsByName.put("chart_doughnut", R.string.chart_doughnut);
        stringIdsByName.put("chart_exploded_doughnut", R.string.chart_exploded_doughnut);
        stringIdsByName.put("chart_exploded_pie", R.string.chart_exploded_pie);
        stringIdsByName.put("chart_line", R.string.chart_line);
        stringIdsByName.put("chart_line_with_markers", R.string.chart_line_with_markers);
        stringIdsByName.put("chart_pie", R.string.chart_pie);
        stringIdsByName.put("chart_pie_of_pie", R.string.chart_pie_of_pie);
        stringIdsByName.put("chart_pyramid_3d_column", R.string.chart_pyramid_3d_column);
        stringIdsByName.put("chart_pyramid_bar", R.string.chart_pyramid_bar);
        stringIdsByName.put("chart_pyramid_column", R.string.chart_pyramid_column);
        stringIdsByName.put("chart_pyramid_stacked_bar", R.string.chart_pyramid_stacked_bar);
        stringIdsByName.put("chart_pyramid_stacked_column", R.string.chart_pyramid_stacked_column);
        stringIdsByName.put("chart_scatter_points", R.string.chart_scatter_points);
        stringIdsByName.put("chart_scatter_without_markers_lines", R.string.chart_scatter_without_markers_lines);
        stringIdsByName.put("chart_scatter_without_markers_smoothed_lines", R.string.chart_scatter_without_markers_smoothed_lines);
        stringIdsByName.put("chart_scatter_with_markers_lines", R.string.chart_scatter_with_markers_lines);
        stringIdsByName.put("chart_scatter_with_markers_smoothed_lines", R.string.chart_scatter_with_markers_smoothed_lines);
        stringIdsByName.put("chart_stacked_area", R.string.chart_stacked_area);
        stringIdsByName.put("chart_stacked_bar", R.string.chart_stacked_bar);
        stringIdsByName.put("chart_stacked_column", R.string.chart_stacked_column);
        stringIdsByName.put("chart_stacked_line", R.string.chart_stacked_line);
        // A repeated key would silently overwrite the earlier put, so the last line for a given
        // name wins.
        stringIdsByName.put("chart_stacked_line_with_markers", R.string.chart_stacked_line_with_markers);
    }
}
