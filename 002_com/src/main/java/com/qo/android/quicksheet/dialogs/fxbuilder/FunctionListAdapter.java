/*
 * Array adapter that builds a list row for each item and highlights one chosen position. The
 * item's toString gives the row text. For ExcelFunction items, the row's accessibility description
 * also includes the function's description and syntax. Setting the selected position triggers a
 * redraw, so exactly one row, or none, carries the highlight background.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.quicksheet.utils.ExcelFunction;

import java.util.ArrayList;

public final class FunctionListAdapter<T> extends ArrayAdapter<T> {
    private final ArrayList<T> items = new ArrayList<T>();
    /**
     * The value -1 means no row is highlighted, because list positions start at 0.
     */
    private int selectedPosition = -1;

    private final int layoutResource;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public FunctionListAdapter(Context context, int resource, T[] objects, int layoutResource) {
        super(context, resource, objects);

        for (T item : objects) {
            this.items.add(item);
        }

        this.layoutResource = layoutResource;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // This notification forces getView to run again, so the old row loses the highlight and
        // the new row gains it.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored. Because of this, each
        // row's background is always set from scratch below.
        LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(this.layoutResource, null);

        TextView textItem = (TextView) item.findViewById(R.id.textItem);
        textItem.setText(getItem(position).toString());

        Context context = textItem.getContext();

        // The description is only built for ExcelFunction items. For example, it reads as the
        // name, then the description, then the localized syntax label, a colon and the syntax,
        // each part on its own line. Other item types keep the view's default description.
        String contentDescription = null;
        if (getItem(position) instanceof ExcelFunction) {
            ExcelFunction function = (ExcelFunction) getItem(position);

            StringBuilder sb = new StringBuilder();
            sb.append(function.toString()).append("\n");
            sb.append(function.getDescription()).append("\n");
            sb.append(context.getString(R.string.fx_bld_syntax)).append(": ");
            sb.append(function.getSyntax());
            contentDescription = sb.toString();
        }

        if (null != contentDescription) {
            textItem.setContentDescription(contentDescription);
        }

        // The highlighted row gets the holo blue background. Every other row is set explicitly to
        // transparent, so no stale highlight remains.
        if (selectedPosition == position) {
            item.setBackgroundResource(android.R.color.holo_blue_light);
        } else {
            item.setBackgroundColor(Color.TRANSPARENT);
        }

        return item;
    }
}
