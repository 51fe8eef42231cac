/*
 * Item click handler of the colour grid that ignores every click.
 */
package com.qo.android.quickcommon.toolbox;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item clicks of the colour grid do nothing here; its cells report their own clicks.
 */
public class NoOpItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
