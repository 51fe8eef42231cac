/*
 * Base for undoable formatting actions on whole rows or columns. It keeps a range and a sheet
 * index, and gives subclasses helpers that restyle cells and move fonts to and from JSON.
 * applyFormatToRange walks rows that carry a non-default style across the range's columns, and
 * applyFormatToColumns walks columns with a non-default style across the range's rows. Both send
 * each cell through applyFormatToCell. Only the range bounds and the sheet index persist, and
 * readFont must see the same kind of workbook that writeFont saw.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quicksheet.actions.util.JSONUtilityClass;

import java.util.Iterator;

import org.apache.poi.ssf.IFont;
import org.apache.poi.xssf.usermodel.XPOIColor;
import org.apache.poi.xssf.usermodel.XPOIFont;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.qo.android.quicksheet.SheetCell;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quickcommon.undoredo.Redoable;

public abstract class BasicRowColumnFormatAction implements Undoable, Redoable {

  protected transient ActionsFactory actionsFactory;
  protected org.apache.poi.ss.util.b range;
  protected int sheetIndex;
  /**
   * Starts false; runnables such as ColumnsTextFormatRunnable set it once the work is done, and
   * isExecuted reports it.
   */
  protected transient boolean done = false;

  public BasicRowColumnFormatAction() {
    actionsFactory = ActionsFactory.getInstance();
  }
  
  protected BasicRowColumnFormatAction(ActionsFactory actionsFactory, org.apache.poi.ss.util.b range, int sheetIndex) {
    this.actionsFactory = actionsFactory;
    // the sheet state decides which bounds of the range are stretched to the whole sheet
    if(actionsFactory.getSelection().getSheetState() == 2 ||
        actionsFactory.getSelection().getSheetState() == 0) {  
      this.range = new org.apache.poi.ss.util.b(range); 
    } else
      if(actionsFactory.getSelection().getSheetState() == 3) {
        // State 3 keeps the row bounds and stretches the columns from 0 to b.a; state 4 keeps the
        // column bounds and stretches the rows from 0 to b.b. Any state other than 0, 2, 3 or 4
        // leaves range null.
        this.range = new org.apache.poi.ss.util.b(range.a(), 0, range.c(), org.apache.poi.ss.util.b.a, range.g());  
      } else 
        if(actionsFactory.getSelection().getSheetState() == 4) {
          this.range = new org.apache.poi.ss.util.b(0, range.b(), org.apache.poi.ss.util.b.b, range.f(), range.g());
        }
    this.sheetIndex = sheetIndex;
  }

  /**
   * Obtains a style from the workbook's a() for the cell's effective style, copies that style into
   * it with dst.a, registers it with addFormat and sets the returned index on the cell.
   */
  private void applyFormatToCell(org.apache.poi.ss.util.a address) {
    SheetCell cell = actionsFactory.getSelection().getCell(address, true, this.sheetIndex);
    org.apache.poi.ssf.d sourceStyle = cell.getEffectiveStyle();
    org.apache.poi.ssf.d dst = actionsFactory.getSelection().getWorkbook().a(sourceStyle);
    dst.a(sourceStyle);
    int destStyleIndex = actionsFactory.getSelection().getWorkbook().addFormat(dst);
    cell.getCell().c(destStyleIndex);
  }

  /**
   * Each key is required, since getBoolean, getInt and getString throw JSONException when one is
   * missing. fontColor is read as an array for xssf.usermodel.s workbooks and as an int otherwise,
   * so data written for the other kind of workbook fails here.
   */
  protected IFont readFont(JSONObject json) throws JSONException {
      boolean fontBold = json.getBoolean("fontBold");
      boolean fontItalic = json.getBoolean("fontItalic");
      boolean fontUnderline = json.getBoolean("fontUnderline");
      boolean fontStrikeThrough = json.getBoolean("fontStrikeThrough");
      int fontSize = json.getInt("fontSize");
      String fontName = json.getString("fontName");
      int indexedFontColor = 0;

      XPOIColor xssfColor = null;
      if (actionsFactory.getSelection().getWorkbook() instanceof org.apache.poi.xssf.usermodel.s) {
        JSONArray jsonColor = json.getJSONArray("fontColor");
        xssfColor = JSONUtilityClass.colorFromJson(jsonColor);
      } else {
        indexedFontColor = json.getInt("fontColor");
      }
      if (actionsFactory.getSelection().getWorkbook() instanceof org.apache.poi.xssf.usermodel.s) {
        actionsFactory.getSelection().getWorkbook();
        return JSONUtilityClass.createXssfFont(fontBold, fontItalic, fontUnderline,
                fontStrikeThrough, fontSize, fontName, xssfColor);
      } else {
        return JSONUtilityClass.createHssfFont(actionsFactory.getSelection().getWorkbook(), fontBold, fontItalic, fontUnderline,
                fontStrikeThrough, fontSize, fontName, indexedFontColor);
      }
  }

  @Override
  public JSONObject toJson() throws JSONException {
    // firstRow and lastRow come from range.a() and range.c(), and firstCol and lastCol from
    // range.b() and range.f(), matching the argument order fromJson rebuilds with.
    JSONObject result = new JSONObject();
    result.put("sheetIndex", sheetIndex);
    result.put("firstCol", range.b());
    result.put("lastCol", range.f());
    result.put("firstRow", range.a());
    result.put("lastRow", range.c());
    return result;
  }

  protected JSONObject writeFont(IFont font) throws JSONException {
    JSONObject json = new JSONObject();
    // fontBold is true only when font.e() returns 700, and fontUnderline only when font.a()
    // returns 1, so readFont receives plain booleans.
    json.put("fontBold", font.e() == 700);
    json.put("fontItalic", font.c());
    json.put("fontUnderline", font.a() == 1);
    json.put("fontStrikeThrough", font.d());
    json.put("fontSize", font.getFontHeightInPoints());
    json.put("fontName", font.getFontName());
    json.put("fontColor", font.d());

    // XSSF has special color object and does not have "indexed" color value.
    if (actionsFactory.getSelection().getWorkbook() instanceof org.apache.poi.xssf.usermodel.s) {
      json.put("fontColor",
              JSONUtilityClass.colorToJson(((XPOIFont) font).getXPOIColor().b()));
    } else {
      json.put("fontColor", font.getColor());
    }
    return json;
  }

  protected void applyFormatToRange() {
    org.apache.poi.ssf.o sh = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
    int startCol = this.range.b();
    int endCol = this.range.f();
    if (sh != null) {
      // Only rows the sheet's iterator yields are visited, so rows that do not exist are never
      // styled here.
      Iterator iter = sh.a();
      while (iter.hasNext()) {
        org.apache.poi.ssf.m row = (org.apache.poi.ssf.m) iter.next();
        // Rows with the workbook's default style are skipped, along with rows that have no style.
        if (row != null && row.a() != null && row.a().getIndex() != sh.getWorkbook().getDefaultStyle().getIndex()) {
          for (int j = startCol; j <= endCol; j++) {
            org.apache.poi.ss.util.a ca = new org.apache.poi.ss.util.a(row.f_(), j, sheetIndex);
            if (!actionsFactory.getSelection().isMergedCell(ca, sheetIndex)) {
              // The first and last columns also format the neighbouring cell to the left or right
              // (the cell itself at the sheet's edge), so the edge of the range gets styled too.
              if (j == startCol) {
                // For example, with startCol 3 and endCol 5 a styled row formats columns 2 through
                // 6. With startCol 0 the clamp makes column 0 its own left neighbour, so it is
                // formatted twice.
                applyFormatToCell(new org.apache.poi.ss.util.a(row.f_(), Math.max(j - 1, 0), sheetIndex));
              }
              applyFormatToCell(ca);
              if (j == endCol) {
                applyFormatToCell(new org.apache.poi.ss.util.a(row.f_(), Math.min(j + 1, org.apache.poi.ss.util.b.a), sheetIndex));
              }
            }
            // A merged cell is formatted only when the range holds its whole merged area.
            if (actionsFactory.getSheetView().isMergedCell(ca) && !this.range.isSingleCell() && actionsFactory.getSheetController().isCellInRange(ca, this.range)) {
              applyFormatToCell(ca);
            }
          }
        }
      }
    }
  }

  @Override
  public void fromJson(JSONObject json) throws JSONException {
    // Missing bounds default to 0. For example, {"firstCol":2,"lastCol":4} gives rows 0 to 0 and
    // columns 2 to 4. A null json still rebuilds the range at all zeros, keeping the previous
    // sheetIndex.
    int firstColumn = 0;
    int lastColumn = 0;
    int firstRow = 0;
    int lastRow = 0;

    if (json != null) {
      if (json.has("sheetIndex")) {
        sheetIndex = json.getInt("sheetIndex");
      }
      firstColumn = json.has("firstCol") ? json.getInt("firstCol") : 0;
      lastColumn = json.has("lastCol") ? json.getInt("lastCol") : 0;
      firstRow = json.has("firstRow") ? json.getInt("firstRow") : 0;
      lastRow = json.has("lastRow") ? json.getInt("lastRow") : 0;
    }

    this.range = new org.apache.poi.ss.util.b(firstRow, firstColumn, lastRow, lastColumn, sheetIndex);
  }

  /**
   * Returns false both when the row is missing and when the row has no entry at address.b(); it
   * creates nothing.
   */
  public boolean cellExists(org.apache.poi.ss.util.a address, org.apache.poi.ssf.o model) {
    org.apache.poi.ssf.m row = model.b(address.a());
    if (row == null) {
      return false;
    }
    return row.b(address.b()) != null;
  }

  protected void applyFormatToColumns() {
    org.apache.poi.ssf.o sh = actionsFactory.getSelection().getWorkbook().a(sheetIndex);
    // The column count is 1 + sh.g(). Each column must have a non-default style from sh.a(i)
    // before any of its rows are touched.
    int totalCols = 1 + sh.g();
    int firstRow = this.range.a();
    int lastRow = this.range.c();

    for (int i = 0; i < totalCols; i++) {
      for (int j = firstRow; j <= lastRow; j++) {
        org.apache.poi.ss.util.a ca = new org.apache.poi.ss.util.a(j, i, sheetIndex);
        if (sh.a(i) != null && sh.a(i).getIndex() != sh.getWorkbook().getDefaultStyle().getIndex()) {
          // Only cells that do not exist yet get the format here; the first and last rows also
          // format the neighbouring cell above or below, as applyFormatToRange does for columns.
          if (!cellExists(ca, sh)) {
            if (j == firstRow) {
              applyFormatToCell(new org.apache.poi.ss.util.a(Math.max(j - 1, 0), i, sheetIndex));
            }
            applyFormatToCell(ca);
            if (j == lastRow) {
              // For example, with firstRow 4 and lastRow 6 the missing cells of rows 3 through 7
              // in a styled column are formatted. The neighbour above or below is formatted
              // whether or not it already exists.
              applyFormatToCell(new org.apache.poi.ss.util.a(Math.min(j + 1, org.apache.poi.ss.util.b.b), i, sheetIndex));
            }
          }
          if (actionsFactory.getSheetView().isMergedCell(ca) && !this.range.isSingleCell() && actionsFactory.getSheetController().isCellInRange(ca, this.range)) {
            applyFormatToCell(ca);
          }
        }
      }
    }
  }

  @Override
  public boolean isExecuted() {
    return done;
  }

  @Override
  public boolean equals(Object obj) {
    // getClass is compared, so two different subclasses are never equal even with the same range
    // and sheet.
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    BasicRowColumnFormatAction other = (BasicRowColumnFormatAction) obj;
    if (sheetIndex != other.sheetIndex) return false;
    if (range == null) {
      if (other.range != null) return false;
    } else if (!range.equals(other.range)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + sheetIndex;
    result = prime * result + ((range == null) ? 0 : range.hashCode());
    return result;
  }
}
