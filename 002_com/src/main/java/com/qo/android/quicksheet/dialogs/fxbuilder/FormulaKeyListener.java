/*
 * Turns key presses in the formula builder into actions on the host dialog. Only key-down events
 * are handled. Back dismisses the host. Enter either opens the highlighted list row or applies the
 * current selection, depending on the host's mode. Every other key is passed to the host's search
 * field. The listener reports those other keys as not consumed.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

final class FormulaKeyListener implements View.OnKeyListener
{
    private FxBuilderDialog host;

    FormulaKeyListener(FxBuilderDialog host)
    {
        this.host = host;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // Returning true tells the view the key was consumed; the other branches reset it to
        // false.
        boolean result = true;
        int action = event.getAction();
        ListView listView = this.host.listView;
        // The selected position is -1 when no row is highlighted, which the range check below
        // rejects.
        int selectedItemPosition = listView.getSelectedItemPosition();

        if (action == KeyEvent.ACTION_DOWN)
        {
            int keyCode1 = event.getKeyCode();
            switch (keyCode1)
            {
            case KeyEvent.KEYCODE_BACK:
                host.dismiss();
                break;
            case KeyEvent.KEYCODE_ENTER:
                // In mode 0, Enter opens the highlighted row, and only when its position is a
                // valid adapter index. In any other mode, Enter applies the selection.
                if (this.host.mode == 0)
                {
                    if (selectedItemPosition >= 0 && selectedItemPosition < this.host.adapter.getCount())
                    {
                        this.host.showItem(selectedItemPosition);
                    }
                }
                else
                {
                    this.host.applySelection();
                }
                break;
            default:
                // The key is forwarded to the search field, but the method still returns false, so
                // normal dispatch continues as well.
                this.host.searchField.onKeyDown(keyCode1, event);
                result = false;
            }
        }
        else
        {
            // Key-up and other non-down actions are reported as unhandled.
            result = false;
        }

        return result;
    }
}
