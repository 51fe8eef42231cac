/*
 * Round-trips a State through PersistableSerializer and PersistableParser under the tag "content".
 * A State read back has the same hash and file size, and serializing it again yields the same
 * text. A state cut in half must fail with an IOException rather than yield an object.
 */
package com.qo.android.multiext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.qo.android.quickcommon.autosaverestore.impl.State;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The auto-restore state file holds a State written by PersistableSerializer and read back by
 * PersistableParser.
 */
@RunWith(RobolectricTestRunner.class)
public class PersistableParserTest {

    private static String serialize(Persistable object) {
        PersistableSerializer serializer = new PersistableSerializer();
        // The name "content" given here must match the one passed to readObject, which reads the
        // object back.
        serializer.writeObject(object, "content");
        return serializer.getResult();
    }

    private static String writtenState() {
        State state = new State();
        // The hash holds <, & and >, so the round trip also covers how such characters are written
        // and read back.
        state.setHash("3f<a&b>");
        state.setFileSize(20480);
        state.setClosedFromMDV(true);
        return serialize(state);
    }

    @Test
    public void stateReadsBackAsWritten() throws IOException {
        String written = writtenState();

        State read = (State) new PersistableParser(written).readObject("content");

        assertEquals("3f<a&b>", read.getHash());
        assertEquals(20480, read.getFileSize());
        // closedFromMDV has no getter: writing the read object again must give the same text
        assertEquals(written, serialize(read));
    }

    @Test
    public void cutOffStateIsAnIOException() {
        String written = writtenState();
        try {
            // Keeps only the first half of the text, which ends the object partway through.
            new PersistableParser(written.substring(0, written.length() / 2)).readObject("content");
            fail("a state cut in half was read");
        } catch (IOException expected) {
            // BlockFile and AutoRestoreManager take an IOException as an unreadable state file
        }
    }
}
