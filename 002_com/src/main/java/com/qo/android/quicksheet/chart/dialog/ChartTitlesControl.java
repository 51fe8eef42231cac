/*
 * Shows the chart categories from ChartCatalog as a single-choice list inside a popup-sized frame,
 * and tracks which category is highlighted. create inflates the frame, adds a ListView filled
 * through ChartCategoryAdapter, attaches ChartTypeClickListener, and highlights the starting
 * index. selectIndex maps a chart type number onto a category row. selectedIndex and listener are
 * static, so every instance shares them and each create replaces the listener.
 */
package com.qo.android.quicksheet.chart.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.qo.android.R;

/**
 * Control that displays list of charts.
 */
public class ChartTitlesControl extends FrameLayout {

    static ChartSelectionListener listener;
    private ListView listView;
    /**
     * Row position of the highlighted category; -1 means nothing is highlighted.
     */
    private static int selectedIndex = -1;

    /**
     * @param context The context of our application
     * @param attrs AttributeSet
     */
    public ChartTitlesControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context The context of our application
     * @param index int
     * @param listener ChartSelectionListener
     */
    public static ChartTitlesControl create(Context context, int index, ChartSelectionListener listener) {

        ChartTitlesControl.listener = listener;

        ChartTitlesControl popupControl = (ChartTitlesControl) LayoutInflater.from(context).inflate(R.layout.chart_titles_control, null);

        ListView listView = (ListView) LayoutInflater.from(context).inflate(R.layout.listview_picker, null);

        popupControl.addView(listView);

        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, context.getResources().getDimensionPixelSize(
                R.dimen.default_popup_content_height));
        listView.setLayoutParams(params);

        // Single-choice mode means setItemChecked in highlightIndex leaves exactly one row
        // checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        popupControl.listView = listView;

        ChartCategoryAdapter chartCategoryAdapter = new ChartCategoryAdapter(context);

        ChartCatalog catalog = ChartCatalog.getInstance(context);
        ChartCategory[] categories = catalog.getCategories();
        // One adapter entry per catalog category, in catalog order, each wrapped in a
        // ChartCategoryCopy.
        for (final ChartCategory chartCategory : categories) {
            chartCategoryAdapter.add(new ChartCategoryCopy(chartCategory));
        }

        listView.setAdapter(chartCategoryAdapter);
        listView.setOnItemClickListener(new ChartTypeClickListener());

        popupControl.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, context.getResources().getDimensionPixelSize(
                R.dimen.default_popup_content_height)));

        popupControl.requestFocus();
        // Also sets selectedIndex, and relies on listView having been assigned a few lines above.
        popupControl.highlightIndex(index);

        return popupControl;
    }

    /**
     * @param index int
     */
    public static void setSelectedIndex(int index) {
        // Changes only the stored index; the list is neither scrolled nor checked.
        selectedIndex = index;
    }

    /**
     * @return index int
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * @param index int
     */
    public void selectIndex(int index) {
        // listView is assigned only by create, so on an instance built any other way this method
        // does nothing.
        if (listView != null) {

            // -1 clears the highlight by unchecking rows from 0 up to the current child count.
            if (index == -1) {
                selectedIndex = index;

                listView.setSelection(index);

                for (int i = 0; i < listView.getChildCount(); i++) {
                    listView.setItemChecked(i, false);
                }
                return;
            }

            else if (index > 0 && index <= 19) {
                // The rest maps chart type ranges to category rows: 1–19 to 0, 36–42 to 1, 43–48
                // to 2, 21–35 to 3, 49–54 to 4, 55–59 to 5, 60–61 to 6. For example, type 40
                // selects row 1. Types 0, 20 and anything above 61 return with nothing changed.
                selectedIndex = 0;
            }

            else if (index >= 21 && index <= 35) {
                selectedIndex = 3;
            }

            else if (index >= 36 && index <= 42) {
                selectedIndex = 1;
            }

            else if (index >= 43 && index <= 48) {
                selectedIndex = 2;
            }

            else if (index >= 49 && index <= 54) {
                selectedIndex = 4;
            }

            else if (index >= 55 && index <= 59) {
                selectedIndex = 5;
            }

            else if (index >= 60 && index <= 61) {
                selectedIndex = 6;
            }

            else {
                return;
            }

            // Only scrolls to the row; unlike highlightIndex it does not change which row is
            // checked.
            listView.setSelection(selectedIndex);
        }
    }

    /**
     * Sets the shared index, scrolls to the row and checks it, without the null check that
     * selectIndex has.
     */
    public void highlightIndex(int index) {
        selectedIndex = index;
        listView.setSelection(index);
        listView.setItemChecked(index, true);

    }

}
