/*
 * List adapter that shows each string as a one-line row and greys out the rows whose positions are
 * in the given set.
 */
package com.qo.android.dialogs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Set;

final class ChoiceAdapter extends ArrayAdapter<String> {
    private final Activity   activity;
    private final Set<Integer> disabledPositions;

    public ChoiceAdapter(Activity activity, String[] items, Set<Integer> disabledPositions) {
        // Resource id 0 is passed because getView inflates its own rows and never uses the
        // adapter's default layout.
        super(activity, 0, items);
        this.activity = activity;
        this.disabledPositions = disabledPositions;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView choice;

        if (convertView != null) {
            choice = (TextView) convertView;
        } else {
            choice = (TextView) activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, null);
        }

        choice.setText(getItem(position));
        // A disabled row still receives taps; ItemClickListener checks isEnabled on the row itself
        // and ignores those taps.
        choice.setEnabled(!disabledPositions.contains(position));
        return choice;
    }
}
