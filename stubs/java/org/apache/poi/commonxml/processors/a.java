// Replacement of the fork's .xlsx package reader: copies the package into the temp folder and opens it there with Apache POI's OPCPackage.
package org.apache.poi.commonxml.processors;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipFile;

import org.apache.poi.util.exceptions.InvalidFormatException;

import com.qo.android.filesystem.ObjectCache;

import realpoi.org.apache.poi.openxml4j.opc.OPCPackage;
import realpoi.org.apache.poi.openxml4j.opc.PackageAccess;
import realpoi.org.apache.poi.poifs.crypt.Decryptor;
import realpoi.org.apache.poi.poifs.filesystem.FileMagic;
import realpoi.org.apache.poi.poifs.filesystem.POIFSFileSystem;
import realpoi.org.apache.poi.util.DefaultTempFileCreationStrategy;
import realpoi.org.apache.poi.util.IOUtils;
import realpoi.org.apache.poi.util.TempFile;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class a {
    private final File tempDir;
    private final ObjectCache cache;
    private int packageKey;

    public a(String tempDir, ObjectCache cache) {
        this.tempDir = new File(tempDir);
        this.cache = cache;
        TempFile.setTempFileCreationStrategy(new DefaultTempFileCreationStrategy(this.tempDir));
    }

    /** Reads the package; its copy stays in the temp folder while the workbook is open, its File in the cache. */
    public XSSFWorkbook read(InputStream stream) throws IOException {
        tempDir.mkdirs();
        File copy = File.createTempFile("xlsx", ".zip", tempDir);
        try (OutputStream out = new FileOutputStream(copy)) {
            IOUtils.copy(stream, out);
        }
        packageKey = cache.size();
        cache.put(packageKey, copy);
        FileMagic magic = FileMagic.valueOf(copy);
        if (magic == FileMagic.OLE2) {
            try (POIFSFileSystem fs = new POIFSFileSystem(copy, true)) {
                if (fs.getRoot().hasEntry(Decryptor.DEFAULT_POIFS_ENTRY)) {
                    throw new org.apache.poi.EncryptedDocumentException("The workbook is encrypted", null);
                }
            }
        }
        if (magic != FileMagic.OOXML) {
            throw new InvalidFormatException("Not an .xlsx workbook (" + magic + ")", null);
        }
        // a damaged or cut zip fails here with an IOException
        new ZipFile(copy).close();
        try {
            return new XSSFWorkbook(OPCPackage.open(copy, PackageAccess.READ_WRITE));
        } catch (realpoi.org.apache.poi.openxml4j.exceptions.InvalidFormatException
                | realpoi.org.apache.poi.openxml4j.exceptions.NotOfficeXmlFileException e) {
            throw new InvalidFormatException("Not an .xlsx workbook", e);
        }
    }

    /** Key of the package copy's File in the cache. */
    public int packageKey() {
        return packageKey;
    }
}
