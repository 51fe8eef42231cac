package unnamed;

import com.qo.android.R;

/**
 * Titles and icons of the editors' standard menu entries.
 */
public final class InsertRowIcons {

    private InsertRowIcons() {
    }

    public static ActionLabel helpIcon() {
        return new ActionLabel(R.string.help, R.drawable.ic_menu_help);
    }
}
