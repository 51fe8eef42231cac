/*
 * Feeds three kinds of bad bytes to WorkbookFiles.load through DocumentTaskRunnable, once as xls
 * and once as xlsx. It records the what of each message the runnable sends to a main-looper
 * handler.
 */
package com.qo.android.quickcommon.loader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quicksheet.WorkbookFiles;

/** A file that is no workbook, an encrypted one and a cut one reach the open task's handler as 53, 98 and 15. */
@RunWith(RobolectricTestRunner.class)
public class BrokenWorkbookTest {
    private final List<Integer> codes = new ArrayList<Integer>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));

    @Before
    public void initTempFiles() {
        TempFileManager.init(RuntimeEnvironment.getApplication(), "qo");
    }

    private int open(byte[] data, boolean xlsx) {
        codes.clear();
        // run() is called on the test thread, so the load has finished when it returns; the
        // messages it sent arrive only with the idle below.
        new DocumentTaskRunnable(handler, () -> WorkbookFiles.load(data, xlsx, new WorkbookFiles.Progress())).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, codes.size());
        return codes.get(0);
    }

    @Test
    public void brokenFilesGiveTheirMessages() throws Exception {
        // Semicolon-separated text, valid UTF-8 but in neither workbook format.
        byte[] text = "Item;Price\nTea;2.5\n".getBytes("UTF-8");
        for (boolean xlsx : new boolean[] {false, true}) {
            byte[] whole = WorkbookFiles.sample(xlsx);
            assertEquals(53, open(text, xlsx));
            assertEquals(98, open(WorkbookFiles.encrypted(xlsx), xlsx));
            // The first half of a valid sample file, so it starts correctly and ends early.
            assertEquals(15, open(Arrays.copyOf(whole, whole.length / 2), xlsx));
        }
    }
}
