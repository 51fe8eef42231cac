// Replacement of the fork's check of typed text for a link (web address or e-mail address).
package org.apache.poi.ssf.utils;

import java.util.regex.Pattern;

public class b {
    private static final Pattern LINK = Pattern.compile(
            "(?i)((https?|ftp)://\\S+|www\\.\\S+\\.\\S+|mailto:\\S+|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+)");

    /** Whether the whole text is a web or e-mail address. */
    public boolean c(String text) {
        return LINK.matcher(text.trim()).matches();
    }
}
