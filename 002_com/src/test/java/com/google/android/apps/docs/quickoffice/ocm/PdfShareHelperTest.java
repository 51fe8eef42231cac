/*
 * Checks that classifyMimeType maps both Excel types to 1, the pptx type to 2, and docx, PDF and
 * null to 0. It also builds an OCMShareActionView with the kind of the old PowerPoint type and
 * checks that the view shows the Slides text.
 */
package com.google.android.apps.docs.quickoffice.ocm;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.qo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The document kind the share path reads from a MIME type: 0 text document (and anything else),
 * 1 spreadsheet, 2 presentation, the order of the share texts and icons it indexes.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfShareHelperTest {

    @Test
    public void kindsIndexTheShareTexts() {
        assertEquals(1, PdfShareHelper.classifyMimeType("application/vnd.ms-excel"));
        assertEquals(1, PdfShareHelper.classifyMimeType(
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"));
        assertEquals(2, PdfShareHelper.classifyMimeType(
                "application/vnd.openxmlformats-officedocument.presentationml.presentation"));
        assertEquals(0, PdfShareHelper.classifyMimeType(
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"));
        assertEquals(0, PdfShareHelper.classifyMimeType("application/pdf"));
        // A null type falls into kind 0 and does not throw.
        assertEquals(0, PdfShareHelper.classifyMimeType(null));

        // An activity gives the view a context to inflate in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The old PowerPoint type must classify as 2, since the view's text is the Slides one.
        OCMShareActionView view = new OCMShareActionView(activity, PdfShareHelper.classifyMimeType(
                "application/vnd.ms-powerpoint"));
        assertEquals("Edit with others in Slides",
                ((TextView) view.findViewById(R.id.convert_txt)).getText().toString());
    }
}
