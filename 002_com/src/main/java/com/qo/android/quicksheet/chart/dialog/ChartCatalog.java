/*
 * Builds one in-memory catalog of chart entries, subcategories and categories by reading the raw
 * excel_charts XML resource once with a pull parser. Later lookups are served from the maps and
 * arrays filled during that pass. getInstance creates the catalog on first use, the constructor
 * runs loadCharts, and loadCharts ends by calling resetSelections to switch off a fixed range of
 * chart types. Only loadCharts and resetSelections write to the fields, so every getter reads the
 * state left by that single parse. The same ChartGridItem object is stored in several collections
 * at once, so a change made through one of them is seen through all of them.
 */
package com.qo.android.quicksheet.chart.dialog;

import android.content.Context;

import com.qo.android.R;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.util.exceptions.StorageException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The chart catalog loads the Excel charts from the excel_charts XML resource
 * and parses the charts together with their subcategories and chart categories.
 */
public final class ChartCatalog {
    /**
     * Shared catalog, created by the first getInstance call; the Context passed on later calls is
     * ignored.
     */
    private static ChartCatalog instance;

    /**
     * Lookup by chart type. If two charts share a type, the one parsed later replaces the earlier
     * one here, while both stay in charts.
     */
    private HashMap<Integer, ChartGridItem> chartsById;

    /**
     * All committed charts in document order, disabled ones included; left null if an exception
     * stops parsing before the arrays are built.
     */
    private ChartGridItem[] charts;
    /**
     * Each category maps to every chart closed inside it, whether nested in a subcategory or
     * placed directly under the category.
     */
    private HashMap<ChartCategory, ChartGridItem[]> chartsByCategory;
    /**
     * Each subcategory maps only to the charts closed after its start tag and before its end tag.
     */
    private HashMap<ChartSubcategory, ChartGridItem[]> chartsBySubcategory;

    private ChartSubcategory[] subcategories;

    /**
     * Categories in document order; getCategory indexes into this array.
     */
    private ChartCategory[] categories;
    /**
     * For each category, the subcategories closed inside it, in document order.
     */
    private HashMap<ChartCategory, ChartSubcategory[]> subcategoriesByCategory;

    // Singleton implementation
    private ChartCatalog(Context ctxt) {
        loadCharts(ctxt);
    }

    /**
     * Returns the shared catalog and parses the resource on the first call. If loadCharts throws,
     * instance stays null and the next call parses again.
     */
    public static ChartCatalog getInstance(Context c) {
        if (instance == null)
            instance = new ChartCatalog(c);
        return instance;
    }

    /**
     * Runs after every parse that does not throw, including one that logged and swallowed an
     * exception. It only turns charts off and never back on, and does nothing when charts is null
     * or empty.
     */
    private void resetSelections() {
        if (charts != null && charts.length > 0) {
            for (ChartGridItem chart : charts) {
                // Charts with ids 62 to 74 are disabled
                switch (chart.getChartType()) {
                    case 62:
                    case 63:
                    case 64:
                    case 65:
                    case 66:
                    case 67:
                    case 68:
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                        chart.setEnabled(false);
                        break;
                }
            }
        }
    }

    /**
     * Single pass over the XML. Start tags create the current category, subcategory or chart, and
     * end tags commit the current object into the shared collections. Per-level buffers collect
     * children until the parent's end tag turns them into arrays.
     */
    private void loadCharts(Context ctxt) {
        ArrayList<ChartGridItem> chartBuffer = new ArrayList<ChartGridItem>();
        ArrayList<ChartSubcategory> subcatBuffer = new ArrayList<ChartSubcategory>();
        ArrayList<ChartCategory> catBuffer = new ArrayList<ChartCategory>();

        // The maps are created before parsing starts, so a failed parse leaves them empty or
        // partly filled rather than null, and getChart still works.
        chartsById = new HashMap<Integer, ChartGridItem>();
        chartsByCategory = new HashMap<ChartCategory, ChartGridItem[]>();
        chartsBySubcategory = new HashMap<ChartSubcategory, ChartGridItem[]>();
        subcategoriesByCategory = new HashMap<ChartCategory, ChartSubcategory[]>();

        ChartSubcategory lSubcat = null;
        ChartCategory lCat = null;

        InputStream inputStream = null;
        try {
            // The stream is closed in the finally block whatever the outcome.
            inputStream = ctxt.getResources().openRawResource(R.raw.excel_charts);
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().
                    newPullParser();

            xmlPullParser.setInput(inputStream, "UTF-8");

            int eventType = xmlPullParser.getEventType();
            ChartGridItem lChart = null;

            // lCatBuffer holds the charts of the open category, lSbtBuffer those of the open
            // subcategory, and lSbtCatBuffer the subcategories of the open category. Each is
            // cleared when its parent opens or closes, so entries do not carry over into the next
            // one.
            ArrayList<ChartGridItem> lCatBuffer = new ArrayList<ChartGridItem>();
            ArrayList<ChartGridItem> lSbtBuffer = new ArrayList<ChartGridItem>();
            ArrayList<ChartSubcategory> lSbtCatBuffer = new ArrayList<ChartSubcategory>();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = xmlPullParser.getName();
                        // A new category clears the pending buffers and the current chart and
                        // subcategory, so objects left over from an earlier category cannot be
                        // committed into this one.
                        if ("category".equals(name)) {
                            // Resource ids come from ChartResourceMap by name; an attribute with
                            // no matching entry there yields null.
                            lCat = new ChartCategory(
                                    xmlPullParser.getAttributeValue(null, "name"),
                                    ChartResourceMap.getStringResId(xmlPullParser.getAttributeValue(null, "res_string")),
                                    ChartResourceMap.getDrawableResId(xmlPullParser.getAttributeValue(null, "res_image")));
                            lCatBuffer.clear();
                            lSbtCatBuffer.clear();
                            lChart = null;
                            lSubcat = null;
                        } else if ("subcategory".equals(name)) {
                            // Clearing lSbtBuffer here drops charts that were closed outside any
                            // subcategory, because chart end tags add to it unconditionally. Those
                            // charts still remain in the category's list.
                            lSubcat = new ChartSubcategory(
                                    xmlPullParser.getAttributeValue(null, "name"),
                                    ChartResourceMap.getStringResId(xmlPullParser.getAttributeValue(null, "res_string"))
                            );
                            lSbtBuffer.clear();
                        } else if ("chart".equals(name)) {
                            // The id attribute must be a decimal integer. A missing or malformed
                            // value throws NumberFormatException, which the generic catch logs,
                            // ending the parse.
                            lChart = new ChartGridItem(
                                    xmlPullParser.getAttributeValue(null, "name"),
                                    Integer.parseInt(xmlPullParser.getAttributeValue(null, "id")),
                                    ChartResourceMap.getStringResId(xmlPullParser.getAttributeValue(null, "res_string")),
                                    ChartResourceMap.getDrawableResId(xmlPullParser.getAttributeValue(null, "res_image")));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = xmlPullParser.getName();
                        if ("chart".equals(name)) {
                            if (lChart != null) {
                                chartBuffer.add(lChart);
                                lCatBuffer.add(lChart);
                                lSbtBuffer.add(lChart);
                                // getChart looks charts up by this key.
                                chartsById.put(lChart.getChartType(), lChart);
                            }
                        } else if ("subcategory".equals(name)) {
                            if (lSubcat != null) {
                                subcatBuffer.add(lSubcat);
                                lSbtCatBuffer.add(lSubcat);

                                // The pending charts are copied into a new array before the buffer
                                // is cleared, so later clears do not change the stored array; a
                                // subcategory closing with three charts stores a length-3 array.
                                ChartGridItem[] lChrts = new ChartGridItem[lSbtBuffer.size()];
                                lSbtBuffer.toArray(lChrts);
                                chartsBySubcategory.put(lSubcat, lChrts);

                                for (@SuppressWarnings("unused") ChartGridItem c : lChrts)
                                    subcatBuffer.size();
                                lSbtBuffer.clear();
                            }
                        } else if ("category".equals(name)) {
                            if (lCat != null) {
                                catBuffer.add(lCat);

                                // This array holds every chart closed since the category opened.
                                // For example, two subcategories of three charts each plus one
                                // chart placed directly under the category give seven entries.
                                ChartGridItem[] lChrts = new ChartGridItem[lCatBuffer.size()];
                                lCatBuffer.toArray(lChrts);
                                chartsByCategory.put(lCat, lChrts);

                                for (@SuppressWarnings("unused") ChartGridItem c : lChrts)
                                    catBuffer.size();
                                lCatBuffer.clear();

                                ChartSubcategory[] lSbtCats = new ChartSubcategory[lSbtCatBuffer.size()];
                                lSbtCatBuffer.toArray(lSbtCats);
                                subcategoriesByCategory.put(lCat, lSbtCats);
                                lSbtCatBuffer.clear();
                            }
                        }
                        break;
                }
                // next() moves to the following event; text and other event types pass through the
                // switch without effect.
                eventType = xmlPullParser.next();
            }

            // The arrays are built only after END_DOCUMENT is reached; any exception skips these
            // steps and leaves them as they were.
            charts = new ChartGridItem[chartBuffer.size()];
            chartBuffer.toArray(charts);

            subcategories = new ChartSubcategory[subcatBuffer.size()];
            subcatBuffer.toArray(subcategories);

            categories = new ChartCategory[catBuffer.size()];
            catBuffer.toArray(categories);
        } catch (XmlPullParserException e) {
            Log2.logException(e);
        } catch (IOException e) {
            // Read failures are rethrown as StorageException, which must be unchecked since
            // nothing declares it. It passes through the finally block and leaves the constructor,
            // so resetSelections is skipped and no instance is stored.
            throw new StorageException("Can't save stream, sdcard might be full", e);
        } catch (Exception e) {
            Log2.logException(e);
        } finally {
            IoUtils.closeQuietly(inputStream);
        }
        resetSelections();
    }

    /**
     * Returns null for a type that was never parsed.
     */
    public ChartGridItem getChart(int chartType) {
        return chartsById.get(chartType);
    }

    /**
     * Index lookup with a bounds check: with three categories, 0 to 2 return entries and -1 or 3
     * return null.
     */
    public ChartCategory getCategory(int num) {
        if (num >= 0 && num < categories.length)
            return categories[num];
        return null;
    }

    /**
     * Returns the stored array itself, so writes by the caller change what later callers see;
     * returns null for a category not used as a key.
     */
    public ChartGridItem[] getChartsForCategory(ChartCategory category) {
        return chartsByCategory.get(category);
    }

    public ChartGridItem[] getChartsForSubcategory(ChartSubcategory category) {
        return chartsBySubcategory.get(category);
    }

    /**
     * Returns the stored array, not a copy.
     */
    public ChartCategory[] getCategories() {
        return categories;
    }

    /**
     * Returns null for a category that has no entry.
     */
    public ChartSubcategory[] getSubcategories(ChartCategory category) {
        return subcategoriesByCategory.get(category);
    }
}
