package unnamed;

import com.qo.android.R;

/**
 * Titles and icons of the editors' standard menu entries.
 */
public final class InsertRowIcons {

    private InsertRowIcons() {
    }

    /** "Send a copy" of the document. */
    public static ActionLabel getIcons() {
        return new ActionLabel(R.string.send_a_copy, R.drawable.ic_menu_send);
    }

    public static ActionLabel documentInfoIcon() {
        return new ActionLabel(R.string.document_info, R.drawable.ic_menu_info);
    }

    public static ActionLabel helpIcon() {
        return new ActionLabel(R.string.help, R.drawable.ic_menu_help);
    }
}
