/*
 * Opens a PDF file and prepares it for page access. It opens the file read-only, wraps it in a
 * stream, reads the header and builds the cross-reference table. It then checks passwords and
 * builds the page tree and outline. A Renderable renderer that reports ready skips the password,
 * page tree and outline steps. Header, encryption and catalog failures close the stream and file
 * before rethrowing.
 */
package com.qo.android.pdflib.pdf;

import com.qo.android.pdflib.render.Renderable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

final class PDFDocument {
    private String fileName;
    private Object renderer;
    private PageTree pageTree;
    private PdfXrefTable xref;
    private DictStream stream;
    private RandomAccessFile file;
    private double version;            /* 8 bytes */

    PDFDocument(String fileName, String userPassword, String ownerPassword, Object renderer) throws BadCatalogException, DamagedException, EncryptedException, OpenFileException {
        this.renderer = renderer;
        this.fileName = fileName;
        this.file = null;
        this.stream = null;
        this.xref = null;
        this.pageTree = null;
        try {
            // FileNotFoundException is turned into OpenFileException naming the file.
            this.file = new RandomAccessFile(this.fileName, "r");
        } catch (FileNotFoundException e) {
            throw new OpenFileException(new StringBuilder("Couldn't open file '").append(this.fileName).append("'").toString());
        }
        try {
            // The stream spans the whole file from offset 0, with its length cast to int; if this
            // fails, the file is closed and OpenFileException is thrown.
            this.stream = new RandomAccessStream(this.file, 0, false, (int) this.file.length(), null);
        } catch (IOException e2) {
            try {
                this.file.close();
            } catch (IOException e) {
            }
            throw new OpenFileException(new StringBuilder("Couldn't open file '").append(this.fileName).append("'").toString());
        }
        try {
            // The stream is rewound so the header scan starts at the first byte.
            this.stream.reset();
            Renderable r = null;
            if (this.renderer instanceof Renderable) {
                r = (Renderable) this.renderer;
            }
            // The header is read before the table is built because readHeader may call moveStart
            // at the header's offset.
            readHeader();
            this.xref = new PdfXrefTable(this.stream, r);
            // When the renderer reports ready, the constructor ends after building the table and
            // leaves pageTree null.
            if (r == null || !r.isReady()) {
                if (!authenticate(userPassword, ownerPassword)) {
                    throw new EncryptedException();
                }
                try {
                    // A SyntaxException from building the page tree becomes BadCatalogException.
                    this.pageTree = new PageTree(this.xref);
                } catch (SyntaxException e3) {
                    throw new BadCatalogException(e3.getMessage());
                }
                // isReady is checked again after the page tree is built, and only a renderer still
                // not ready leads to the outline walk.
                if (r == null || !r.isReady()) {
                    new OutlineBuilder(this.pageTree.getOutlines(), this.xref);
                    return;
                }
            }
        } catch (DamagedException e4) {
            close();
            throw e4;
        } catch (EncryptedException e5) {
            close();
            throw e5;
        } catch (BadCatalogException e6) {
            close();
            throw e6;
        }
    }

    int getPageCount() {
        return this.pageTree.getPageCount();
    }

    PdfXrefTable getXref() {
        return this.xref;
    }

    void close() {
        this.stream.close();
        if (this.file != null) {
            try {
                this.file.close();
            } catch (IOException e) {
            }
        }
        // The table's cache is cleared and its reference dropped, so a second close skips this
        // step.
        if (this.xref != null) {
            this.xref.clearCache();
            this.xref = null;
        }
    }

    /**
     * Scans up to the first 1024 bytes for "%PDF-" and parses the text up to the next whitespace
     * as the version. For "%PDF-1.4\n" at offset 0, q stops at 8 and the version is 1.4. Returns
     * false and leaves the version at 0.0 when the marker is absent. Versions above 1.7001 or
     * unparsable ones are only logged.
     */
    boolean readHeader() {
        boolean ok;
        this.version = 0.0;
        StringBuffer buf = new StringBuffer(1024);
        int i = 0;
        while (i < 1024) {
            int c = this.stream.readByte();
            if (c == -1) {
                break;
            }
            // Each byte becomes one char, so indexOf offsets equal byte offsets.
            buf.append((char) c);
            i++;
        }
        String hdr = buf.toString();
        int p = hdr.indexOf("%PDF-");
        if (p < 0) {
            ErrorLog.log(-1, "May not be a PDF file (continuing anyway)");
            ok = false;
        } else {
            ok = true;
            this.stream.moveStart(p);
            int q = p + 5;
            while (q < hdr.length() && !ContentTokenizer.isWhitespace(hdr.charAt(q))) {
                q++;
            }
            try {
                this.version = Double.parseDouble(hdr.substring(p + 5, q));
                if (this.version > 1.7001) {
                    ErrorLog.log(-1, new StringBuilder("PDF version ").append(hdr.substring(p + 5, q)).append(" -- supports version 1.7 (continuing anyway)").toString());
                }
            } catch (NumberFormatException e) {
                ErrorLog.log(-1, new StringBuilder("Weird PDF version string '").append(hdr.substring(p + 5, q)).append(" '(continuing anyway)").toString());
            }
        }
        return ok;
    }

    /**
     * Returns true when the trailer has no /Encrypt dictionary or the handler is an identity
     * handler. Returns false when no handler is created or the passwords fail.
     */
    boolean authenticate(String userPassword, String ownerPassword) {
        boolean ok = true;
        Object encDict = this.xref.getTrailer().getResolved("/Encrypt");
        if (encDict instanceof PDFDict) {
            SecurityHandler sh = null;
            Object filter = ((PDFDict) encDict).getResolved("/Filter");
            // A handler is created only when the resolved filter is the same object as the literal
            // "/Standard"; other slash names and missing filters are just logged.
            if (filter == "/Standard") {
                sh = new StandardSecurityHandler(this, encDict);
            } else if (filter instanceof String && ((String) filter).startsWith("/")) {
                ErrorLog.log(-1, new StringBuilder("Couldn't find the ").append(filter).append(" security handler").toString());
            } else {
                ErrorLog.log(-1, "Missing or invalid 'Filter' entry in encryption dictionary");
            }
            if (sh == null) {
                ok = false;
            } else if (!sh.isIdentity()) {
                if (!sh.authenticate(userPassword, ownerPassword)) {
                    ok = false;
                } else {
                    PdfXrefTable pdfXrefTable = this.xref;
                    sh.getPermissions();
                    sh.isAuthenticated();
                    // After successful authentication, the file key, its length and the crypt mode
                    // are passed to the cross-reference table.
                    byte[] fileKey = sh.getKey();
                    int keyLength = sh.getKeyLength();
                    sh.getVersion();
                    pdfXrefTable.setEncryptionKey(fileKey, keyLength, sh.getCryptMode());
                }
            }
        }
        return ok;
    }
}
