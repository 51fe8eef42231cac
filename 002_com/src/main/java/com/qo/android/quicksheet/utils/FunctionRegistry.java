/*
 * Loads the spreadsheet function list from the raw XML resource excel_functions, localizes
 * category names and descriptions from string resources, and indexes the functions by category
 * name. getInstance keeps one shared registry and rebuilds it whenever the configuration locale
 * differs from the one recorded by the last build. The constructor runs loadFunctions first,
 * because the grouping that follows reads the functions and categories arrays it fills. Callers
 * browse with getCategories and getFunctionsInCategory, where a category named like the localized
 * "All" label returns every function.
 */
package com.qo.android.quicksheet.utils;

import android.content.Context;

import com.qo.android.R;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.poi.util.exceptions.StorageException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * This class provides information about Excel functions and categories these functions are grouped into.
 * A single instance is kept application-wide and rebuilt when the locale changes.
 */
public final class FunctionRegistry {

    private static FunctionRegistry instance;
    private static Locale locale;

    private ExcelFunction[] functions;
    private final HashMap<String, ExcelFunction[]> functionsByCategory;
    private FunctionCategory[] categories;
    private String allCategoryName;

    private FunctionRegistry(Context context) {
        allCategoryName = "All";
        loadFunctions(context);

        functionsByCategory = new HashMap<String, ExcelFunction[]>();

        // ArrayList keeps XML order, so each category's array lists its functions in file order.
        HashMap<String, ArrayList<ExcelFunction>> map = new HashMap<String, ArrayList<ExcelFunction>>();
        for (int i = 0; i < functions.length; i++) {
            ExcelFunction func = functions[i];

            String catName = func.getCategoryName();
            ArrayList<ExcelFunction> list = map.get(catName);
            if (list == null) {
                list = new ArrayList<ExcelFunction>();
                list.add(func);
                map.put(catName, list);
            } else {
                list.add(func);
            }
        }
        // Only categories declared in the XML get an entry, in declaration order; keys are
        // localized names, so lookups must use FunctionCategory objects from this same build.
        for (int i = 0; i < categories.length; i++) {
            ArrayList<ExcelFunction> list = map.get(categories[i].getName());
            ExcelFunction[] value = new ExcelFunction[list.size()];
            list.toArray(value);
            functionsByCategory.put(categories[i].getName(), value);
        }

        // The label of the all-functions pseudo-category defaults to "All" and is replaced by the
        // localized string when its resource id is not -1.
        if (R.string.fx_bld_all != -1) {
            allCategoryName = context.getString(R.string.fx_bld_all);
        }

        // getInstance compares this with the current configuration locale on every call.
        locale = context.getResources().getConfiguration().locale;
    }

    public static FunctionRegistry getInstance(Context context) {
        // rebuild when the locale has changed
        if (instance == null || !context.getResources().getConfiguration().locale.equals(locale)) {
            instance = new FunctionRegistry(context);
        }
        return instance;
    }

    private void loadFunctions(Context context) {
        // Each ';' in a function's syntax is replaced by this separator; for example, with ',' the
        // syntax "SUM(a;b)" becomes "SUM(a,b)".
        char sep = org.apache.poi.ss.util.c.a();
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.excel_functions);
            XmlPullParser p = XmlPullParserFactory.newInstance().newPullParser();
            p.setInput(is, "UTF-8");

            int eventType = p.getEventType();
            ArrayList<ExcelFunction> funcList = null;
            String text = "";
            String functionSyntax = "";
            int currentCategoryId = -1;
            // name of the current category or function
            String currentName = null;
            HashMap<Integer, FunctionCategory> catmap = null;
            ArrayList<Integer> catIds = null;
            // Expects categories before functions: catmap and catIds are created at the categories
            // tag, and each func end tag looks up its category in catmap by id. Text events only
            // keep the latest text, which the fname end tag then takes as the syntax.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                case XmlPullParser.START_TAG:
                    String name = p.getName();
                    if ("categories".equals(name)) {
                        int j = Integer.parseInt(p.getAttributeValue(0));
                        catmap = new HashMap<Integer, FunctionCategory>();
                        catIds = new ArrayList<Integer>();
                    } else if ("functions".equals(name)) {
                        int j = Integer.parseInt(p.getAttributeValue(0));
                        // The count only sizes the list initially; the actual number of functions
                        // comes from the func elements that pass the checks.
                        funcList = new ArrayList<ExcelFunction>(j);
                    } else if ("cat".equals(name)) {
                        currentCategoryId = Integer.parseInt(p.getAttributeValue(0));
                        currentName = p.getAttributeValue(1);
                    } else if ("func".equals(name)) {
                        currentName = p.getAttributeValue(0);
                        try {
                            // A non-numeric category id becomes -1, and the end-tag handling then
                            // skips this function.
                            currentCategoryId = Integer.parseInt(p.getAttributeValue(1));
                        } catch (NumberFormatException e) {
                            currentCategoryId = -1;
                        }
                    }
                    break;
                case XmlPullParser.TEXT:
                    text = p.getText();
                    break;
                case XmlPullParser.END_TAG:
                    name = p.getName();
                    if ("fname".equals(name)) {
                        // the text of <fname> holds the function syntax
                        functionSyntax = text;
                    } else if ("cat".equals(name)) {
                        if (currentCategoryId != -1 && currentName != null) {

                            String localizedCategoryName;
                            // The resource name is built from the id; for example, id 3 gives
                            // qs_function_category_3, and when FunctionDescriptions reports -1 the
                            // name from the XML is used instead.
                            int catId = FunctionDescriptions.getDescriptionId("qs_function_" + "category" + "_" + currentCategoryId);
                            if (catId != -1) {
                                localizedCategoryName = context.getResources().getString(catId);
                            } else {
                                localizedCategoryName = currentName;
                            }

                            catmap.put(currentCategoryId, ExcelFunction.newCategory(localizedCategoryName));
                            catIds.add(currentCategoryId);
                            currentName = localizedCategoryName;
                        }
                    } else if ("func".equals(name)) {
                        if (currentCategoryId != -1 && currentName != null) {
                            ExcelFunction function = new ExcelFunction(currentName, catmap.get(currentCategoryId));
                            functionSyntax = functionSyntax.replace(';', sep);
                            function.setSyntax(functionSyntax);

                            // For example, "F.DIST" gives qs_function_f_dist_desc; Locale.ENGLISH
                            // keeps lower-casing independent of the device locale.
                            String functionId = "qs_function_" + currentName.toLowerCase(Locale.ENGLISH).replace('.', '_').trim() + "_desc";
                            int descId = FunctionDescriptions.getDescriptionId(functionId);
                            String description = context.getResources().getString(descId);
                            function.setDescription(description);

                            funcList.add(function);
                        }
                    }
                    break;
                }

                eventType = p.next();
            }

            // The arrays are built only after the whole document is parsed, and categories keep
            // the order in which their cat elements closed.
            functions = new ExcelFunction[funcList.size()];
            funcList.toArray(functions);

            categories = new FunctionCategory[catIds.size()];
            for (int i = 0; i < categories.length; i++) {
                Integer integer = catIds.get(i);
                categories[i] = catmap.get(integer);
            }
        } catch (XmlPullParserException e) {
            Log2.logException(e);
        } catch (IOException e) {
            // Read failures are rethrown as StorageException, while parser and other exceptions
            // are only logged; the stream is closed in every case.
            throw new StorageException("Can't save stream, sdcard might be full", e);
        } catch (Exception e) {
            Log2.logException(e);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * Linear scan with a case-sensitive exact match; returns null when no name matches.
     */
    public ExcelFunction findFunction(String name) {
        for (ExcelFunction function : functions) {
            if (function.getName().equals(name)) {
                return function;
            }
        }
        return null;
    }

    public void refreshAllCategoryName(Context context) {
        if (R.string.fx_bld_all != -1) {
            allCategoryName = context.getString(R.string.fx_bld_all);
        }
    }

    public ExcelFunction[] getFunctionsInCategory(FunctionCategory category) {
        // The comparison ignores case; any other name is looked up in the map and yields null if
        // no category had that name.
        if (category.getName().equalsIgnoreCase(allCategoryName)) {
            return functions;
        }
        return functionsByCategory.get(category.getName());
    }

    public FunctionCategory[] getCategories() {
        return categories;
    }
}
