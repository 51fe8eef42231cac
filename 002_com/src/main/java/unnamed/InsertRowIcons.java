/*
 * Static factories for the label and icon resource pairs used by the editors' menu entries. Each
 * call builds a new ActionLabel from a string resource and a drawable resource. Undo, redo and the
 * row and column insert entries pass 0 as the drawable, which Android never assigns to a real
 * resource, so they carry no icon.
 */
package unnamed;

import com.qo.android.R;

/**
 * Titles and icons of the editors' standard menu entries.
 */
public final class InsertRowIcons {

    /**
     * Private because the class holds only static factories and is never instantiated.
     */
    private InsertRowIcons() {
    }

    /** "Send a copy" of the document. */
    public static ActionLabel getIcons() {
        return new ActionLabel(R.string.send_a_copy, R.drawable.ic_menu_send);
    }

    /**
     * The document info entry, with the info icon.
     */
    public static ActionLabel documentInfoIcon() {
        return new ActionLabel(R.string.document_info, R.drawable.ic_menu_info);
    }

    /**
     * The help entry, with the help icon.
     */
    public static ActionLabel helpIcon() {
        return new ActionLabel(R.string.help, R.drawable.ic_menu_help);
    }

    public static ActionLabel undo() {
        return new ActionLabel(R.string.menu_undo, 0);
    }

    public static ActionLabel redo() {
        return new ActionLabel(R.string.menu_redo, 0);
    }

    /** "Find" in the sheet. */
    public static ActionLabel getIcon() {
        return new ActionLabel(R.string.menu_find, R.drawable.ic_menu_search);
    }

    /**
     * Inserts a column to the left; this entry has no icon.
     */
    public static ActionLabel columnLeft() {
        return new ActionLabel(R.string.insert_column_left, 0);
    }

    public static ActionLabel columnRight() {
        return new ActionLabel(R.string.insert_column_right, 0);
    }

    /**
     * Inserts a row above; this entry has no icon.
     */
    public static ActionLabel insertRowAboveLabel() {
        return new ActionLabel(R.string.insert_row_above, 0);
    }

    public static ActionLabel insertRowBelowLabel() {
        return new ActionLabel(R.string.insert_row_below, 0);
    }
}
