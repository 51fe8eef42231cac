package com.qo.android.quickcommon.dragtoolbox.ui.content.colorpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qo.android.R;

import java.util.ArrayList;

class SwatchColorAdapter extends BaseAdapter {

    protected Context context;
    private ArrayList<View> items = new ArrayList<View>();
    private SwatchColorPickerView view;

    public SwatchColorAdapter(SwatchColorPickerView view, Context context) {
        super();
        this.view = view;
        this.context = context;
    }

    /*
     * Return the view cached for the given position or null
     */
    public View getCachedItem(int position) {
        // Positions past the end of the cache return null instead of throwing.
        if (position >= items.size()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public int getCount() {
        // The count follows the view's colors array, not the cache size, so the cache fills lazily
        // as getView is called.
        return view.colors.length;
    }

    @Override
    public Object getItem(int position) {
        return getCachedItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View returnedView = null;

        if (position < 0) {
            return null;
        }

        // Check to see if we need to add a new element to our cache
        if (position >= items.size() || items.get(position) == null) {
            // Each item is built once and then reused from the cache on later calls; convertView
            // is ignored.
            SwatchColorViewItem item = new SwatchColorViewItem(context, -1, -1,
                    R.drawable.sm_tbox_color_picker_cell, R.drawable.sm_tbox_color_picker_cell_mask);
            item.setColor(view.colors[position]);

            item.refreshDrawableState();

            // Add the item to our managed item cache
            while (items.size() <= position) {
                items.add(null);
            }
            items.set(position, item);

        }

        // Pull the view from the managed item cache
        returnedView = items.get(position);

        return returnedView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Clearing the cache makes the following getView calls rebuild their items from the
        // current colors.
        super.notifyDataSetChanged();

        // reset the cached items
        items.clear();
    }

}
