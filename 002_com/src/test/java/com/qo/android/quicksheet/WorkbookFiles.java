/*
 * Builds the fixture workbooks that the loader tests read, entirely in memory. sample fills a
 * two-sheet workbook in either format and serialises it through bytes; encrypted wraps content
 * under a password; load hands bytes to XlsxLoader or XlsLoader together with a progress listener.
 * DATE is shared so tests can compare the loaded date cell with the value written.
 */
package com.qo.android.quicksheet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;


import realpoi.org.apache.poi.common.usermodel.HyperlinkType;
import realpoi.org.apache.poi.hssf.record.crypto.Biff8EncryptionKey;
import realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook;
import realpoi.org.apache.poi.poifs.crypt.EncryptionInfo;
import realpoi.org.apache.poi.poifs.crypt.EncryptionMode;
import realpoi.org.apache.poi.poifs.crypt.Encryptor;
import realpoi.org.apache.poi.poifs.filesystem.POIFSFileSystem;
import realpoi.org.apache.poi.ss.usermodel.Cell;
import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.FormulaError;
import realpoi.org.apache.poi.ss.usermodel.Hyperlink;
import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.usermodel.Workbook;
import realpoi.org.apache.poi.ss.util.AreaReference;
import realpoi.org.apache.poi.ss.util.CellRangeAddress;
import realpoi.org.apache.poi.xssf.usermodel.XSSFSheet;
import realpoi.org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** Test workbooks written with the relocated POI. */
public final class WorkbookFiles {
    /**
     * Only the date is set, so the time fields are zero in the default time zone, that is local
     * midnight.
     */
    static final Calendar DATE = new Calendar.Builder().setDate(2024, Calendar.MARCH, 15).build();

    /**
     * Sheets "Prices" and "Notes" (active). Prices: A1 "Item", B1 "Price", A2 "Tea", B2 2.5,
     * A3 "Cake", B3 4, A4 blank, B4 =SUM(B2:B3) (6.5), C2 the date, C3 TRUE, C4 #DIV/0!, D1:E2 merged, column
     * D hidden and 3000 wide, row 2 600 twips high, A2 linked to https://example.org/tea ("Tea page");
     * in .xlsx a table "Menu" on A1:B3.
     */
    public static byte[] sample(boolean xlsx) throws IOException {
        // The flag picks XSSF or HSSF; the workbook is closed once its bytes are returned.
        try (Workbook wb = xlsx ? new XSSFWorkbook() : new HSSFWorkbook()) {
            Sheet prices = wb.createSheet("Prices");
            Sheet notes = wb.createSheet("Notes");
            // row reuses an existing row, so cells for the same index accumulate on one row
            // instead of calling createRow again.
            row(prices, 0).createCell(0).setCellValue("Item");
            row(prices, 0).createCell(1).setCellValue("Price");
            row(prices, 1).createCell(0).setCellValue("Tea");
            row(prices, 1).createCell(1).setCellValue(2.5);
            row(prices, 2).createCell(0).setCellValue("Cake");
            row(prices, 2).createCell(1).setCellValue(4);
            row(prices, 3).createCell(1).setCellFormula("SUM(B2:B3)");
            CellStyle date = wb.createCellStyle();
            // Without this format the date cell would show as a plain serial number.
            date.setDataFormat(wb.createDataFormat().getFormat("yyyy-mm-dd"));
            Cell when = row(prices, 1).createCell(2);
            when.setCellValue(DATE);
            when.setCellStyle(date);
            row(prices, 2).createCell(2).setCellValue(true);
            row(prices, 3).createCell(2).setCellErrorValue(FormulaError.DIV0.getCode());
            // Created without a value, so A4 exists as a blank cell rather than no cell at all.
            row(prices, 3).createCell(0);
            // Rows 0 to 1 and columns 3 to 4, that is D1:E2.
            prices.addMergedRegion(new CellRangeAddress(0, 1, 3, 4));
            prices.setColumnHidden(3, true);
            // Width is in 1/256 of a character, so 3000 is about 11.7 characters.
            prices.setColumnWidth(3, 3000);
            // Height is in twips, 1/20 of a point: 600 is 30 points.
            row(prices, 1).setHeight((short) 600);
            Hyperlink link = wb.getCreationHelper().createHyperlink(HyperlinkType.URL);
            link.setAddress("https://example.org/tea");
            row(prices, 1).getCell(0).setHyperlink(link);
            row(prices, 1).getCell(0).getHyperlink().setLabel("Tea page");
            row(notes, 0).createCell(0).setCellValue("Prices in euros");
            if (xlsx) {
                ((XSSFSheet) prices).createTable(new AreaReference("A1:B3", wb.getSpreadsheetVersion())).setName("Menu");
            }
            // Stores cached formula results, so B4 carries 6.5 (2.5 + 4) in the file for readers
            // that do not evaluate.
            wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
            wb.setActiveSheet(1);
            return bytes(wb);
        }
    }

    /** The sample with password "secret". */
    public static byte[] encrypted(boolean xlsx) throws Exception {
        // For .xls only a one-sheet workbook with A1 "Tea" is written, not the full sample.
        if (!xlsx) {
            try (HSSFWorkbook wb = new HSSFWorkbook()) {
                wb.createSheet("Prices").createRow(0).createCell(0).setCellValue("Tea");
                // The BIFF8 password is current-thread state that write picks up; the finally
                // clears it so later writes on this thread come out unencrypted.
                Biff8EncryptionKey.setCurrentUserPassword("secret");
                try {
                    return bytes(wb);
                } finally {
                    Biff8EncryptionKey.setCurrentUserPassword(null);
                }
            }
        }
        try (POIFSFileSystem fs = new POIFSFileSystem()) {
            // For .xlsx the whole sample is encrypted in agile mode inside an OLE2 container.
            Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
            encryptor.confirmPassword("secret");
            // The data stream is closed before writeFilesystem, so the encrypted package is
            // complete when the container is written.
            try (OutputStream out = encryptor.getDataStream(fs)) {
                out.write(sample(true));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            fs.writeFilesystem(out);
            return out.toByteArray();
        }
    }

    /** Counts what the reader reports, as the app's ProgressTracker receives it (which waits for Quicksheet). */
    public static final class Progress implements org.apache.poi.common.b {
        /**
         * Stays -1 until a(int) is called, so a test can tell a total never reported from a zero.
         */
        public int total = -1;
        public int steps;

        @Override
        public void a(int count) {
            total = count;
        }

        @Override
        public boolean a() {
            // Counts each call and always returns true.
            steps++;
            return true;
        }
    }

    /** .xlsx through XlsxLoader; .xls through the constructor XlsLoader calls, which waits for StreamUtils. */
    public static org.apache.poi.ssf.p load(byte[] data, boolean xlsx, org.apache.poi.common.b progress) {
        // The format comes from the flag, not from the bytes.
        return (xlsx ? new XlsxLoader() : new XlsLoader()).load(new ByteArrayInputStream(data), progress);
    }

    private static Row row(Sheet sheet, int index) {
        Row row = sheet.getRow(index);
        return row != null ? row : sheet.createRow(index);
    }

    private static byte[] bytes(Workbook wb) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        wb.write(out);
        return out.toByteArray();
    }
}
