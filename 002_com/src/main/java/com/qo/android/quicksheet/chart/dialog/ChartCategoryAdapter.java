/*
 * Shows each chart category copy as one row inflated from charts_category_row, with an icon and a
 * text label taken from the item. The constructor supplies no items, so they must be added through
 * the ArrayAdapter API.
 */
package com.qo.android.quicksheet.chart.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.R;

/**
 * This adapter displays chart categories as rows with an icon and a label
 */
final class ChartCategoryAdapter extends ArrayAdapter<ChartCategoryCopy> {

    private final Context context;

    public ChartCategoryAdapter(Context context) {
        // The -1 layout id is never read by the overridden getView.
        super(context, -1);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChartCategoryCopy item = getItem(position);
        // A new row is inflated on every call and convertView is not reused. The value of
        // getPosition() is passed as the image resource id and getChartType() as the label's
        // string resource id.
        LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.
                charts_category_row, parent, false);
        ImageView iconView = (ImageView) row.findViewById(R.id.icon);
        iconView.setImageResource(item.getPosition());
        TextView labelView = (TextView) row.findViewById(R.id.label);
        labelView.setText(item.getChartType());
        return row;
    }


}
