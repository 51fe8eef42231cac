// Replacement of the fork's workbook, backed by an Apache POI Workbook (HSSF for .xls, XSSF for .xlsx).
package org.apache.poi.ssf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.util.exceptions.StorageException;

import realpoi.org.apache.poi.ss.usermodel.CellStyle;
import realpoi.org.apache.poi.ss.usermodel.Row;
import realpoi.org.apache.poi.ss.usermodel.Sheet;
import realpoi.org.apache.poi.ss.usermodel.Workbook;

public abstract class p {
    protected final Workbook workbook;
    private final List<o> sheets = new ArrayList<o>();
    private String fileName;
    private String sheetNamePrefix = "Sheet";
    private org.apache.poi.common.b progress;
    boolean saved = true;
    /** Also filled by the sheet model's prepare task, on its own thread. */
    private final Map<Integer, d> styles = new ConcurrentHashMap<Integer, d>();
    private k palette;

    /** Wraps what POI read, reporting each row to progress (if given) and stopping when memoryCheck says memory runs low. */
    protected p(Workbook workbook, org.apache.poi.common.b progress, org.apache.poi.ssf.utils.c memoryCheck) {
        this.workbook = workbook;
        this.progress = progress;
        int rows = 0;
        for (Sheet sheet : workbook) {
            rows += sheet.getPhysicalNumberOfRows();
        }
        if (progress != null) {
            progress.a(rows);
        }
        for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
            o sheet = newSheet(workbook.getSheetAt(i));
            for (Row row : workbook.getSheetAt(i)) {
                if (memoryCheck.a()) {
                    throw new OutOfMemoryError("Memory runs low while loading sheet " + i);
                }
                sheet.wrap(row);
                if (progress != null && !progress.a()) {
                    throw new StorageException("Loading stopped", new IOException("stopped at sheet " + i));
                }
            }
            sheets.add(sheet);
        }
    }

    protected abstract o newSheet(Sheet sheet);

    /** Maps what POI reports while reading to the exceptions the app catches. */
    protected static RuntimeException readFailure(Exception e) {
        if (e instanceof realpoi.org.apache.poi.EncryptedDocumentException) {
            return new EncryptedDocumentException(e.getMessage(), e);
        }
        return new StorageException("The workbook cannot be read", e instanceof IOException ? (IOException) e : new IOException(e));
    }

    /** The sheet at the index, null when there is no such sheet (-1: nothing copied). */
    public o a(int index) {
        return index >= 0 && index < sheets.size() ? sheets.get(index) : null;
    }

    public String getSheetName(int index) {
        return workbook.getSheetName(index);
    }

    /** Index of the sheet with this name, -1 if none. */
    public int a(String name) {
        return workbook.getSheetIndex(name);
    }

    public int a(o sheet) {
        return sheets.indexOf(sheet);
    }

    public void a(int index, String name) {
        workbook.setSheetName(index, name);
        saved = false;
    }

    /** Adds an empty sheet at the end, named by the prefix and the first free number from the new count. */
    public o createSheet() {
        int number = sheets.size() + 1;
        while (workbook.getSheetIndex(sheetNamePrefix + number) >= 0) {
            number++;
        }
        o sheet = newSheet(workbook.createSheet(sheetNamePrefix + number));
        sheets.add(sheet);
        saved = false;
        return sheet;
    }

    /** Removes the sheet at the index. */
    public void a(Integer index) {
        workbook.removeSheetAt(index);
        sheets.remove(index.intValue());
        saved = false;
    }

    public int getActiveSheetIndex() {
        return workbook.getActiveSheetIndex();
    }

    public void b(int index) {
        workbook.setActiveSheet(index);
    }

    public o b() {
        return sheets.get(getActiveSheetIndex());
    }

    public int getNumberOfSheets() {
        return sheets.size();
    }

    public void b(String fileName) {
        this.fileName = fileName;
    }

    /** Base of the sheet names that localizeSheetNames gives, e.g. "Sheet" for "Sheet1". */
    public void c(String prefix) {
        sheetNamePrefix = prefix;
    }

    public String getSheetNamePrefix() {
        return sheetNamePrefix;
    }

    /** Whether nothing changed since the workbook was read or written. */
    public boolean isSaved() {
        return saved;
    }

    public void a(org.apache.poi.common.b progress) {
        this.progress = progress;
    }

    /** Writes the workbook in the format it was read in. */
    public void a(OutputStream out) {
        for (o sheet : sheets) {
            sheet.writeDrawings();
        }
        try {
            workbook.write(out);
            saved = true;
        } catch (IOException e) {
            throw new StorageException("Cannot write " + fileName, e);
        }
    }

    /** Lets go of what the workbook holds. */
    public void C_() {
        try {
            workbook.close();
        } catch (IOException e) {
            throw new StorageException("Cannot close " + fileName, e);
        }
    }

    protected static InputStream readable(InputStream in) {
        return realpoi.org.apache.poi.poifs.filesystem.FileMagic.prepareToCheckMagic(in);
    }

    private e calculator;

    /** Makes engine the workbook's recalculation engine and recalculates every formula through it. */
    public void a(e engine) {
        calculator = engine;
        engine.recalculate(this, null);
    }

    /** The recalculation engine, null until a(e) gives one. */
    public e getCalculator() {
        return calculator;
    }

    protected abstract d newStyle(CellStyle style);

    protected abstract FontModel newFont();

    /** The style at the index in the workbook. */
    d style(int index) {
        d wrapped = styles.get(index);
        if (wrapped == null) {
            wrapped = newStyle(workbook.getCellStyleAt(index));
            styles.put(index, wrapped);
        }
        return wrapped;
    }

    /**
     * A new style of the workbook, alike to the given one (null: a cell's effective style where
     * nothing set one, the default), for a cell to take by addFormat's index.
     */
    public d a(d style) {
        CellStyle copy = workbook.createCellStyle();
        copy.cloneStyleFrom((style != null ? style : getDefaultStyle()).style);
        saved = false;
        return style(copy.getIndex());
    }

    /** Index of the style in the workbook. */
    public int addFormat(d style) {
        return style.getIndex();
    }

    /** The workbook's default font. */
    public IFont a() {
        return a((short) 0);
    }

    /** The font at the index in the workbook. */
    public IFont a(short index) {
        FontModel font = newFont();
        font.read(workbook.getFontAt(index));
        return font;
    }

    public k getPalette() {
        if (palette == null) {
            palette = new k(workbook);
        }
        return palette;
    }

    /** A copy of the font, for a change to be made on and a style to take. */
    public IFont a(IFont font) {
        return ((FontModel) font).copy();
    }

    /** The names of the workbook's fonts, each once. */
    public Collection<String> getFontNames() {
        Set<String> names = new TreeSet<String>();
        for (realpoi.org.apache.poi.ss.usermodel.Font font : FontModel.fontsOf(workbook)) {
            names.add(font.getFontName());
        }
        return names;
    }

    /** The style a cell has while nothing set one: 15 in .xls, where 0-14 are style records, 0 in .xlsx. */
    public d getDefaultStyle() {
        return style(workbook instanceof realpoi.org.apache.poi.hssf.usermodel.HSSFWorkbook ? 15 : 0);
    }

    /** Moves the sheet to the index; the sheets between move by one. */
    public void a(o sheet, int index) {
        workbook.setSheetOrder(workbook.getSheetName(sheets.indexOf(sheet)), index);
        sheets.remove(sheet);
        sheets.add(index, sheet);
        saved = false;
    }

    /** Wraps every style of the workbook, which cells otherwise wrap when they are first drawn. */
    public void f() {
        for (int index = 0; index < workbook.getNumCellStyles(); index++) {
            style(index);
        }
    }

    /** Lets go of what the workbook keeps only to be quick (the evaluator's values, the wrapped styles and palette), made again when asked. */
    public void j() {
        FormulaCollector.b();
        styles.clear();
        palette = null;
    }
}
