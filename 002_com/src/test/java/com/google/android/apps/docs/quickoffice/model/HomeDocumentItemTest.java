/*
 * Checks that a HomeDocumentItem survives a round trip through Java serialization with all its
 * fields, and which URIs canOpen accepts. canOpen accepts a device path whether or not it has a
 * file scheme, and refuses a file in the prototypes folder.
 */
package com.google.android.apps.docs.quickoffice.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.qo.android.filesystem.TempFileManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A home document keeps its fields through Java serialization (written by its builder), and
 * documents on the device open directly unless they are the app's own working files.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDocumentItemTest {

    @Test
    public void serializesThroughItsBuilder() throws Exception {
        // A fixed timestamp keeps the read-back comparison the same on every run.
        Date accessed = new Date(1700000000000L);
        // The MIME type does not match the name's extension, so the check below shows the stored
        // type comes back, not one derived from the name.
        HomeDocumentItem item = new HomeDocumentItem(Uri.parse("file:///sdcard/Budget.xlsx"), "text/csv",
                "Budget.xlsx", Uri.parse("file:///t/home.png"), Uri.parse("file:///t/info.png"), accessed);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(item);
        }
        HomeDocumentItem read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (HomeDocumentItem) in.readObject();
        }
        // equals must hold between the written item and the item read back, not only between the
        // getters checked below.
        assertEquals(item, read);
        assertEquals("Budget.xlsx", read.getFileName());
        assertEquals("text/csv", read.getMimeType());
        assertEquals(accessed, read.getLastAccessedTime());
        assertEquals(Uri.parse("file:///t/info.png"), read.getInfoPanelThumbnailUri());
    }

    @Test
    public void opensDeviceDocumentsButNotTheAppsOwnFiles() {
        Context context = RuntimeEnvironment.getApplication();
        // Initialising TempFileManager gives getPrototypesDir a folder for the refused case.
        TempFileManager.init(context, "qo");
        assertTrue(HomeDocumentItem.canOpen(context, Uri.parse("file:///sdcard/Budget.xlsx")));
        assertTrue(HomeDocumentItem.canOpen(context, Uri.parse("/sdcard/Budget.xlsx")));
        // A template in the prototypes folder is refused even though it is a normal xlsx file.
        assertFalse(HomeDocumentItem.canOpen(context,
                Uri.fromFile(new File(TempFileManager.getPrototypesDir(), "New spreadsheet.xlsx"))));
    }
}
