/*
 * Keeps serialized objects in one 50 MiB Android shared-memory file and reads them back by slot
 * index. Each slot is an int pair holding a start offset and a byte length in that file. loadBytes
 * copies a slot's bytes into the caller's array, or into a new array when they do not fit.
 * readObject then deserializes those bytes, reusing a 32 KiB scratch stream when the data fits.
 * The single instance is built eagerly, and loadObject holds its lock while it uses the shared
 * scratch stream.
 */
package com.qo.android.filesystem;

import android.os.MemoryFile;

import com.qo.logger.Log2;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class MemoryStorage {

    /**
     * Created when the class loads, so the constructor runs once; if it fails, this instance keeps
     * a null memory file for the rest of the process.
     */
    private static MemoryStorage instance = new MemoryStorage();

    private MemoryFile memoryFile;

    private ExposedByteArrayOutputStream buffer;

    private ExposedByteArrayInputStream memoryStream;

    /**
     * Each entry is {offset, length} in memoryFile and the list position is the slot index;
     * clearSlots leaves only slot 0 as {0, 0}.
     */
    private List<int[]> slots;

    private MemoryStorage() {
        try {
            // When the temp file manager is already initialized, no storage is created and every
            // field stays null.
            if (TempFileManager.isInitialized()) {
                return;
            }
            memoryFile = new MemoryFile("qo-memory-storage", 50 * 1024 * 1024);
            // Stops the system from purging the region under memory pressure, so stored bytes stay
            // readable.
            memoryFile.allowPurging(false);
            slots = new ArrayList<int[]>(2048);
            clearSlots();

            buffer = new ExposedByteArrayOutputStream(32 * 1024);
            // The input stream reads the array that the output buffer exposes, so both work on one
            // 32 KiB backing store.
            memoryStream = new ExposedByteArrayInputStream(buffer.getBuffer());
        } catch (Exception e) {
            // Any failure leaves memoryFile null, and loadBytes then returns null for every
            // non-reserved index.
            Log2.error("Can not create memory file of 52428800 bytes: ", e); //$NON-NLS-1$
            memoryFile = null;
        }
    }

    private int getSize(int index) {
        return slots.get(index)[1];
    }

    public static MemoryStorage getInstance() {
        return instance;
    }

    public Serializable loadObject(int index) {
        synchronized (this) {
            return readObject(index, memoryStream);
        }
    }

    public Serializable readObject(int index, ExposedByteArrayInputStream memoryStream) {
        Serializable result = null;
        switch (index) {
        // reserved indexes that hold no data
        case -1:
        case 52428801:
        case 52428802: {
            return null;
        }
        default: {
            try {
                byte[] data = loadBytes(index, memoryStream.getBuffer(), 0);
                if (data == null) {
                    return null;
                }
                // A slot longer than the scratch array came back from loadBytes as a fresh array,
                // so a new stream wraps it; otherwise the bytes were copied into the scratch array
                // and the shared stream reads them. Example: a 40000-byte slot checked against a
                // 32768-byte array takes the fresh-array path.
                ObjectInputStream ois = new ObjectInputStream(getSize(index) > memoryStream.getBuffer().length ? new ExposedByteArrayInputStream(
                        data) : memoryStream);
                result = (Serializable) ois.readObject();
                ois.close();
            } catch (Exception e) {
                Log2.error("Can not load object from memory file: ", e); //$NON-NLS-1$
                return null;
            } finally {
                // Runs on success and on failure, so the shared stream is reset before the next
                // loadObject uses it.
                memoryStream.reset();
            }
        }
        }
        return result;
    }

    public void clearSlots() {
        synchronized (this) {
            if (slots != null) {
                slots.clear();
                slots.add(new int[] { 0, 0 });
            }
        }
    }

    public byte[] loadBytes(int index, byte[] buffer, int offset) {
        byte[] result = buffer;
        switch (index) {
        // reserved indexes that hold no data
        case -1:
        case 52428801:
        case 52428802: {
            // The caller gets its own array back with its contents unchanged.
            result = buffer;
            break;
        }
        default:
            if (memoryFile == null) {
                result = null;
                break;
            }
            try {
                int sourceOffset = slots.get(index)[0];
                int size = getSize(index);
                // Compares against the space left after offset. Example: a 32768-byte buffer at
                // offset 100 has 32668 bytes free, so a 32700-byte slot is read into a new array.
                if (size > (buffer.length - offset)) {
                    // the buffer is too small, read into a new array instead
                    Log2.warn("MemoryStorage.loadBytes: required length " + size + " > buffer length " + (buffer.length - offset)); //$NON-NLS-1$
                    // The data lands at position 0 of the new array, not at offset, so callers
                    // must check which array came back.
                    result = new byte[size];
                    memoryFile.readBytes(result, sourceOffset, 0, size);
                } else {
                    result = buffer;
                    memoryFile.readBytes(result, sourceOffset, offset, size);
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                Log2.error("Invalid index " + index + ", max allowed index is " + (slots.size() - 1), e); //$NON-NLS-1$ //$NON-NLS-2$
                // Read failures of any kind are logged and returned as null rather than thrown.
                result = null;
            } catch (Exception e) {
                Log2.error("Can not load bytes from memory file: ", e); //$NON-NLS-1$
                result = null;
            }
        }
        return result;
    }

}
