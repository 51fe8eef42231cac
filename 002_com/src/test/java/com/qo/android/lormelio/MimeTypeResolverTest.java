package com.qo.android.lormelio;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The type a document is opened or shared with, looked up as the document factory does: with the
 * any-type wildcard where no type is known.
 */
@RunWith(RobolectricTestRunner.class)
public class MimeTypeResolverTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The application's resolver under Robolectric, shared by every lookup in this class.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private String typeOf(String name) throws IOException {
        // newFile creates the file empty, so the only thing that can set the type is the name's
        // extension.
        return MimeTypeResolver.getMimeType(Uri.fromFile(folder.newFile(name)), "*/*", resolver);
    }

    @Test
    public void typesFollowTheExtension() throws IOException {
        assertEquals("application/vnd.ms-excel", typeOf("budget.xls"));
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", typeOf("budget.xlsx"));
        assertEquals("text/comma-separated-values", typeOf("budget.csv"));
        assertEquals("application/pdf", typeOf("budget.pdf"));
        // No type is known for this extension, so the fallback passed in comes back as it is.
        assertEquals("*/*", typeOf("budget.qqz"));
    }

    @Test(expected = FileNotFoundException.class)
    public void aMissingFileCannotBeOpened() throws IOException {
        // gone.xlsx is never created, so the lookup fails with FileNotFoundException even though
        // its extension is a known one.
        MimeTypeResolver.getMimeType(Uri.fromFile(new File(folder.getRoot(), "gone.xlsx")), "*/*", resolver);
    }
}
