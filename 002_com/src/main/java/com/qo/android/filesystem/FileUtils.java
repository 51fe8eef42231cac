package com.qo.android.filesystem;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.qo.android.R;
import com.qo.android.utils.IoUtils;
import com.qo.logger.Log2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * Utilities for File I/O.
 */
public final class FileUtils {

    /**
     * Illegal file name characters map. (\,/,:,*,?,",<,>,|,\t,,\n,\r)
     */
    private static final String[] illegalFileNameChars = {
        "\\", "/", ":", "*", "?", "\"", "<", ">", "|", "\t", "\n", "\r"
    };

    /**
     * Copies the contents of an InputStream to an OutputStream.
     * 
     * @param in
     *            the InputStream.
     * @param out
     *            the OutputStream.
     * @return the size <code>long</code> of the copied stream contents.
     */
    public static long copyStream(InputStream in, OutputStream out) throws IOException, InterruptedException {

        long size = 0;
        BufferedOutputStream outStream = null;
        BufferedInputStream inStream = null;
        try {
            // Both streams are closed in the finally block, so the caller must not reuse them.
            outStream = new BufferedOutputStream(out, 8192);
            inStream = new BufferedInputStream(in);

            byte[] b = new byte[4096];

            int r;
            while ((r = inStream.read(b)) >= 0) {
                // Checked once per 4096-byte chunk; Thread.interrupted() also clears the flag.
                if (Thread.interrupted()) {
                    throw new InterruptedException("copy interrupted.");
                }
                outStream.write(b, 0, r);
                size += r;
            }
        } finally {
            IoUtils.closeQuietly(inStream);
            // Closing flushes the buffer, so write errors can surface here rather than in the
            // loop.
            outStream.close();
        }

        return size;
    }

    /**
     * Creates temporary directory that is guaranteed to exist.
     * 
     * @param prefix
     *            the prefix of the directory name
     * @param folder
     *            the root directory
     * @return <code>File</code> object that is the newly created temporary directory
     * @throws IOException
     */
    public static File createTempDirectory(String prefix, File folder) throws IOException {

        File tmpFile, returnDir;
        do {
            // The temp file reserves a unique name; it is deleted and a directory is made at the
            // same path. If another process takes the name in between, the loop tries again.
            tmpFile = File.createTempFile(prefix, null, folder);
            returnDir = new File(tmpFile.getAbsolutePath());
            tmpFile.delete();
            returnDir.mkdir();
        } while (!returnDir.isDirectory());

        return returnDir;
    }

    /**
     * Converts given InputStream to FileInputStream. If necessary, the method will create a temporary file
     * and copy the InputStream to it.
     * 
     * @param stream
     *            Stream to be converted
     * @param sessionId
     *            Object id. Will be used to create name of the temporary
     *            file to be created if necessary.
     * @return stream converted to FileInputStream
     */
    public static FileInputStream toFileInputStream(InputStream stream, String sessionId) throws IOException {

        // Exact class match: a FileInputStream subclass is still copied to a temp file.
        if (stream.getClass().equals(FileInputStream.class)) {
            return (FileInputStream) stream;
        } else {
            // createTempFile rejects prefixes shorter than three characters, so sessionId must be
            // at least that long.
            final File tempFile = File.createTempFile(sessionId, null, new File(TempFileManager.getTempDir()));
            // This also closes the original stream.
            FileUtils.writeStreamToFile(tempFile, stream);
            return new FileInputStream(tempFile);
        }
    }

    /**
     * This method returns the passed string with a file extension removed. If there
     * is no file extension in the passed string, then it is returned as is.
     * 
     * @param name
     *            the string that might contain a file extension
     * @return the string with file extension removed
     */
    public static String stripExtension(String name) {
        // Only the last dot counts: "report.tar.gz" gives "report.tar", and ".hidden" gives "".
        final int i = name.lastIndexOf(".");
        if (i != -1) {
            name = name.substring(0, i);
        }
        return name;
    }

    /**
     * Maps whole file to the memory. but no more than 2GB due to Java limitation for length of
     * ByteBuffer.
     * 
     * @param input
     *            the <code>InputStream</code>, which is currently supported only when it is a
     *            <code>FileInputStream</code>
     * @return the <code>ByteBuffer</code>
     */
    public static ByteBuffer mapFile(InputStream input) throws IOException {
        if (input instanceof FileInputStream) {
            FileChannel channel = ((FileInputStream) input).getChannel();
            final long len = channel.size();
            if (len > Integer.MAX_VALUE) {
                throw new InvalidParameterException("Files larger 2GB not supported");
            }
            // Files under 1 MiB are copied into a direct buffer, and larger ones are
            // memory-mapped. Both results start at position 0.
            if (len < 1048576) {
                ByteBuffer result = ByteBuffer.allocateDirect((int) len);
                channel.read(result);
                // The read leaves the position at the end, so rewind makes the data readable from
                // the start.
                result.rewind();
                return result;
            }
            // The mapping always starts at offset 0, whatever the stream has already read.
            ByteBuffer mappedFile = channel.map(FileChannel.MapMode.READ_ONLY, 0, len);
            return mappedFile;
        }
        Log2.errorMessage("Mapping generic InputStream is not supported yet");
        throw new InvalidParameterException("InputStream not supported");
    }

    /**
     * The names of the recognized phone storages.
     */
    public static String[] storageNames = {
        "Recent documents", "Memory card", "Phone memory", "tests", "res", "Internal storage", "Phone storage"
    };

    /**
     * The paths of the recognized phone storages.
     */
    public static String[] storagePaths = {
        "recents", "sdcard", "data", "tests", "res", "sdcard1", "emmc"
    };

    /**
     * The absolute paths of the recognized phone storages
     */
    public static String[] storagePathsAbsolute = new String[7];

    /**
     * The display paths of the recognized phone storages
     */
    public static String[] displayPaths = new String[storageNames.length];

    static {
        new ArrayList<String>().add("*");
    }

    /**
     * Init storage names.
     * 
     * @param context
     *            the application context
     */
    public static void initStorageNames(Context context) {

        // With a null context nothing is filled in, and the absolute and display arrays keep null
        // entries.
        if (context != null) {
            // external storage
            storagePaths[1] = Environment.getExternalStorageDirectory().getPath().substring(1);
            storageNames[1] = context.getString(R.string.memory_card);
            storageNames[0] = context.getString(R.string.recent_documents);

            for (int i = 0; i < storagePathsAbsolute.length; i++) {
                storagePathsAbsolute[i] = (new StringBuilder().append("/").append(storagePaths[i])).toString();
                displayPaths[i] = (new StringBuilder().append("/").append(storageNames[i])).toString();
            }
        }
    }

    /**
     * Uris for the media URI cleanup
     */
    private static final Uri[] mediaUris = {
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.INTERNAL_CONTENT_URI,
        MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Video.Media.INTERNAL_CONTENT_URI
    };

    /**
     * Removes the media store entries for a directory or file. All the entries with the directory path
     * and URI pointing to the files in the directory are removed from all media content provider.
     * 
     * @param context
     *            the application context
     * @param path
     *            the absolute path to the file or directory
     */
    public static void removeMediaEntries(Context context, String path) {
        final ContentValues values = new ContentValues();
        // clear the _data fields
        values.put(MediaStore.MediaColumns.DATA, "");
        final ContentResolver content = context.getContentResolver();
        // Matches the path itself and anything below it, such as "/a/b" and "/a/b/x.jpg".
        final String where = MediaStore.MediaColumns.DATA + " = ? OR " + MediaStore.MediaColumns.DATA
                + " LIKE ?";
        final String[] selection = new String[] { path, path + File.separator + "%" };
        for (Uri uri : mediaUris) {
            // remove the entries where _data field is empty
            if (content.update(uri, values, where, selection) > 0) {
                content.delete(uri, MediaStore.MediaColumns.DATA + " = ''", null);
            }
        }
        final File file = new File(path);
        // If the path still exists, it is rescanned so the files there get new entries.
        if (file.exists()) {
            new MediaScanClient(context, file);
        }
    }

    /**
     * Writes the contents of the given stream to the given file and closes the stream.
     * 
     * @param file
     *            the target file
     * @param is
     *            the stream to read from
     */
    public static void writeStreamToFile(File file, InputStream is) throws IOException {

        FileOutputStream fos = null;

        byte[] buffer = new byte[5120];

        try {

            fos = new FileOutputStream(file);

            int length;
            length = is.read(buffer);

            while (length != -1) {
                fos.write(buffer, 0, length);
                length = is.read(buffer);
            }

            fos.flush();

        } finally {

            // The input stream is closed on success and on failure.
            IoUtils.closeQuietly(is);

            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Returns information whether internal storage is low.
     * 
     * @return <code>true</code> if there is less than 1 MB available on an internal storage,
     *         otherwise <code>false</code>
     */
    public static boolean isLowOnStorage() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The cast comes before the multiply: 4096-byte blocks times 1,000,000 is 4.096e9, which
        // would overflow an int.
        long bytesAvailable = (long) stat.getBlockSize() * stat.getAvailableBlocks();

        if (bytesAvailable < 1048576) {
            return true;
        }

        return false;
    }

    /**
     * Determines whether the specified URI is a Google Docs URI or not: either a Google Docs content
     * URI, or a URI whose path contains the Google Docs package name. URIs pointing into the
     * prototypes directory are ignored.
     * 
     * @param uri
     *            the File URI
     * @return <code>true</code>, if the URI is a Google Docs URI, <code>false</code> in any other case
     */
    public static boolean isGoogleDocsUri(Uri uri) {

        // A Google Docs content URI returns true before the prototypes check is reached.
        if (!isGoogleDocsContentUri(uri)) {
            // Explicitly ignore Prototypes dir
            if (uri.toString().contains(TempFileManager.getPrototypesDir())) {
                return false;
            }

            // Check the path to see if it has Google Docs in there
            String path = uri.getPath();
            if (path != null) {
                if (path.contains("com.google.android.apps.docs")) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * @param uri
     *            input URI (intent data)
     * @return returns true if given URI points to a Google Docs file.
     */
    public static boolean isGoogleDocsContentUri(Uri uri) {

        String scheme = uri.getScheme();
        String host = uri.getHost();

        // possible URIs pointing to Google Docs (other examples may add more)
        // content://com.google.android.apps.docs.storage.legacy/openers . . .
        // content://com.google.android.apps.docs.storage/document_id/. . .
        if (scheme != null && scheme.equals(ContentResolver.SCHEME_CONTENT) && host != null
                && host.startsWith("com.google.android.apps.docs")) {

            return true;
        }

        return false;
    }

    /**
     * @param uri
     *            input URI (intent data)
     * @return returns <code>true</code> if given URI is a Google Docs content URI whose authority ends
     *         with "storage.legacy".
     */
    public static boolean isLegacyStorageUri(Uri uri) {

        // Short-circuit order matters: the first check ensures a host, so getAuthority() is not
        // null here.
        return isGoogleDocsContentUri(uri) && uri.getAuthority().endsWith("storage.legacy");

    }

    /**
     * @param uri
     *            the input URI (intent data).
     * @return returns <code>true</code> if given URI points to a Gmail file.
     */
    public static boolean isGmailUri(Uri uri) {
        String host = uri.getHost();
        // Only the host is compared; any scheme matches.
        if (host != null && host.equals("gmail-ls")) {
            return true;
        }
        return false;
    }

    /**
     * Returns true if the URI represents file path
     * 
     * @param uri
     *            the URI to analyze
     * @return returns true if {@code uri} is of the form file://
     */
    public static boolean isFileUri(Uri uri) {

        return ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    /**
     * Returns true if the URI is a plain path on the device, without a scheme.
     *
     * @param uri
     *            the URI to analyze
     * @return returns true if {@code uri} is of the form /path/to/file
     */
    public static boolean isLocalUri(Uri uri) {
        return uri.getScheme() == null && uri.getPath() != null && uri.getPath().startsWith("/");
    }

    /**
     * Copies file from content URI to existing output file.
     * 
     * @param outFile
     *            the output <code>File</code>
     * @param uri
     *            a <code>Uri</code> to read file content from
     * @param context
     *            the <code>Context</code> used to get content resolver
     * @return <code>true</code> if file contents has been successfully copied from <code>uri</code> to
     *         <code>outFile</code>
     * @throws IOException
     *             thrown when file cannot be read from <code>uri</code>, or if target doesn't
     *             exist
     */
    public static boolean copyUriToFile(File outFile, Uri uri, Context context) throws IOException {

        ContentResolver cr = context.getContentResolver();
        InputStream inputStream = null;

        // open the content stream
        try {
            inputStream = cr.openInputStream(uri);
        } catch (FileNotFoundException e) {
            // A missing source is logged and then reported as an IOException with no message.
            Log2.logException(e);
        }
        if (inputStream == null) {
            throw new IOException();
        }

        outFile.createNewFile();
        try {
            // FileOutputStream truncates outFile. copyStream closes both streams.
            FileUtils.copyStream(inputStream, new FileOutputStream(outFile));
        } catch (IOException exc) {
            // A failed or interrupted copy leaves no partial file. An interrupt returns false with
            // the interrupt flag cleared.
            outFile.delete();
            throw exc;
        } catch (InterruptedException e) {
            outFile.delete();
            return false;
        }
        return true;
    }

    /**
     * Returns the legal file name from the string passed in. Replaces the illegal file name characters
     * with underscore symbol and returns the legal file name string.
     * 
     * @param str
     *            the file name
     * @return the sanitized file name string
     */
    public static String sanitizeFileName(String str) {
        String tmpstr = str;
        for (int i = 0; i < illegalFileNameChars.length; i++) {
            if (tmpstr.contains(illegalFileNameChars[i])) {
                // Every illegal character becomes "_": "a/b:c?" gives "a_b_c_".
                tmpstr = tmpstr.replace(illegalFileNameChars[i], "_");
            }
        }

        return tmpstr;
    }

}
