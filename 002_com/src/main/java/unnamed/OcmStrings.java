/*
 * Parallel tables of title and message resource ids, indexed by document kind; both arrays must
 * keep the same length and order so that one index picks a matching pair.
 */
package unnamed;

import com.qo.android.R;

/**
 * The share and compatibility texts for each kind of document, indexed by
 * {@code PdfShareHelper.classifyMimeType}: 0 document, 1 spreadsheet, 2 presentation.
 */
public final class OcmStrings {

    /** "Edit with others" in the editor of the document's kind. */
    public static final int[] convertTextIds = { R.string.ocm_docs_convert, R.string.ocm_sheets_convert,
            R.string.ocm_slides_convert };

    /** What converting for others does to a file of that kind. */
    static final int[] convertMessageIds = { R.string.ocm_docs_message, R.string.ocm_sheets_message,
            R.string.ocm_slides_message };

    private OcmStrings() {
    }
}
