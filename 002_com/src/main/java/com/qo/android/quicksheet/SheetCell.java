/*
 * Wraps one spreadsheet cell position for display and editing. It holds the row and column, the
 * model cell found or created on the sheet, and cached border styles, border colours and
 * background colour derived from the cell's style. Each constructor records its inputs and
 * resolves or adopts the cell, then refreshes the three caches in the order styles, colours,
 * background. Scale and workbook are static, so every construction replaces them for all
 * instances. Rendering draws these caches and a text renderer into an Android Picture, and the
 * getters turn model values into display text, pixel sizes and descriptions. Style edits copy the
 * effective style with workbook.a, change the copy, register it with addFormat and pass the
 * returned index to the cell's c(); text and formula input go through applyInput, which turns
 * signed arithmetic into formulas.
 */
package com.qo.android.quicksheet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Picture;

import com.qo.android.quicksheet.dialogs.formatting.BorderSettings;
import com.qo.android.quicksheet.listeners.BordersChangeListener;
import com.qo.android.quicksheet.utils.AutoFitUtils;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ssf.IFont;
import org.apache.poi.xssf.usermodel.XPOISheet;

public class SheetCell
{
    /**
     * Static, so each constructor call overwrites it for every SheetCell; getScale, getPixelWidth,
     * getPixelHeight and the auto-fit in setWrapText all read the latest value.
     */
    protected static float scale;
    
    /**
     * Position of this cell, used for every lookup through sheet.b(row) and then the row's
     * b(column); getOrCreateCell receives copies, so its increments never change these fields.
     */
    protected int row;
    protected int column;
    
    /**
     * Model cell, null until one is found or created; loadCellFromSheet, getOrCreateCell,
     * ensureCell and several style setters write it.
     */
    protected org.apache.poi.ssf.b cell;
    protected org.apache.poi.ssf.o sheet;
    
    /**
     * Caches filled by updateBorderStyles, updateBorderColors and applyBorderChange; every side
     * starts at zero and keeps its old value when an update returns early.
     */
    private BorderStyles borderStyles = new BorderStyles((short)0, (short)0, (short)0, (short)0);
    protected BorderColors borderColors = new BorderColors(0, 0, 0, 0);
    /**
     * Zero means no explicit fill; updateBackgroundColor resets it before recomputing, and
     * renderPicture paints white in that case.
     */
    private int backgroundColor;
    
    /**
     * Colours copied from neighbour cells only by the deprecated constructor; zero means no
     * neighbour value, and a nonzero value feeds this cell's left or top border in
     * updateBorderColors.
     */
    private int leftNeighborColor;
    private int rightNeighborColor;
    
    /**
     * Same role as the neighbour colours but for border styles, read by updateBorderStyles.
     */
    private short leftNeighborStyle = 0;
    private short rightNeighborStyle = 0;
    
    /**
     * One Paint shared by all callers of getFillPaint, created lazily on first use.
     */
    private static Paint fillPaint;
    
    /**
     * Written by every constructor, so the last SheetCell built decides which workbook all
     * instances use, including the static adjustRowHeight.
     */
    protected static org.apache.poi.ssf.p workbook; //shared workbook model ref
    
    /**
     * Packs four channels into one ARGB int without masking, so each argument must lie in 0..255
     * or it spills into the next channel; packArgb(255, 255, 255, 255) gives 0xFFFFFFFF, which is
     * -1 as an int.
     */
    public static int packArgb(int a, int r, int g, int b)
    {
        int rgb = (a << 24) |
                  (r << 16) |
                  (g << 8) |
                  (b);
        return rgb;
    }
    
    /**
     * Returns the shared Paint recoloured to color, so a Paint from an earlier call changes colour
     * too; renderPicture draws with each one before asking for the next colour.
     */
    public static Paint getFillPaint(int color)
    {
        if (fillPaint == null)
        {
            fillPaint = new Paint();
            fillPaint.setStyle(Style.FILL);
        }
        fillPaint.setColor(color);
        return fillPaint;
    }
    
    /**
     * Looks the cell up without creating it, so a missing cell stays null and the caches keep
     * their zero defaults.
     */
    public SheetCell(int row, int column, float scale, org.apache.poi.ssf.o sheet, org.apache.poi.ssf.p workbook)
    {
        this.row = row;
        this.column = column;
        SheetCell.scale = scale;
        this.sheet = sheet;
        SheetCell.workbook = workbook;

        loadCellFromSheet(false);
        
        this.updateBorderStyles();
        this.updateBorderColors();
        this.updateBackgroundColor();
    }

    /**
     * Copies border values from the two neighbours before the caches are built, so
     * updateBorderStyles and updateBorderColors can fall back on them; createOnNull true makes a
     * missing cell on the sheet.
     */
    @Deprecated
    public SheetCell(int row, int column, float scale, org.apache.poi.ssf.o sheet, org.apache.poi.ssf.p workbook, 
            SheetCell leftNeighbour, SheetCell rightNeighbour, boolean createOnNull)
    {
        this.row = row;
        this.column = column;
        SheetCell.scale = scale;
        this.sheet = sheet;
        SheetCell.workbook = workbook;
        
        if (leftNeighbour != null)
        {
            this.leftNeighborColor = leftNeighbour.getBorderColors().bottomBorderColor; //the neighbour's bottom border
            this.leftNeighborStyle = leftNeighbour.getBorderStyles().bottomBorderStyle; //the neighbour's bottom border
        }
        
        if (rightNeighbour != null)
        {
            this.rightNeighborColor = rightNeighbour.getBorderColors().rightBorderColor; //the neighbour's right border
            this.rightNeighborStyle = rightNeighbour.getBorderStyles().rightBorderStyle; //the neighbour's right border
        }

        loadCellFromSheet(createOnNull);
        
        this.updateBorderStyles();
        this.updateBorderColors();
        this.updateBackgroundColor();
    }

    /**
     * Same as the first constructor except that createOnNull true makes a missing cell; the
     * workbook assignment goes through this but still sets the static field.
     */
    public SheetCell(int row, int column, float scale, org.apache.poi.ssf.o sheet, org.apache.poi.ssf.p workbook, boolean createOnNull)
    {
        this.row = row;
        this.column = column;
        SheetCell.scale = scale;
        this.sheet = sheet;
        this.workbook = workbook;


        loadCellFromSheet(createOnNull);
        
        this.updateBorderStyles();
        this.updateBorderColors();
        this.updateBackgroundColor();
    }

    /**
     * Adopts an existing model cell and takes row and column from it; loadCellFromSheet is not
     * called, so its step that hands an xssf workbook to an xssf cell does not run here.
     */
    public SheetCell(org.apache.poi.ssf.b poiCell, float scale, org.apache.poi.ssf.o sheet, org.apache.poi.ssf.p workbook)
    {
        this.cell = poiCell;
        this.row = this.cell.b();
        this.column = this.cell.d();
        SheetCell.scale = scale;
        this.sheet = sheet;
        SheetCell.workbook = workbook;
       
        this.updateBorderStyles();
        this.updateBorderColors();
        this.updateBackgroundColor();
    }
    
    /**
     * Computes a row value from fonts that never drops below row.b(): each styled cell contributes
     * its font's b(), times 1.2 when the font's a() is nonzero, and textStyle gives a start value
     * the same way. The largest of start, cell maximum and row.b() is written with row.a() only
     * when display is false. Example: a textStyle b() of 200 with a() nonzero starts at 240, a
     * cell maximum of 264 raises it to 264, and a row.b() of 300 keeps 300.
     */
    public static void adjustRowHeight(IFont textStyle, org.apache.poi.ssf.m row, boolean display)
    {
        double cellFontSize = 0;
        double minHeight = 0;
        // Indexes run up to and including getLastColumn; cells or styles that are null are
        // skipped.
        for(int i = 0; i <= row.getLastColumn(); i++)
        {
            org.apache.poi.ssf.b cell = row.b(i);
            if(cell == null)
            {
                continue;
            }
            org.apache.poi.ssf.d style = cell.a();
            if(style == null)
            {
                continue;
            }
            
            // The font is resolved through the static workbook, so it follows the most recently
            // constructed SheetCell.
            IFont font = style.a(workbook);                
            cellFontSize = font.b();
            if(font.a() != 0)
            {
                cellFontSize *= 1.2;
            }
            if(cellFontSize > minHeight)
            {
                minHeight = cellFontSize;
            }
        }    
        // This check comes after the loop has already called row.getLastColumn(), so a null row fails before
        // it is reached.
        if(row == null)
        {
            return;
        }
        // The 1.2 factor is applied before truncation to int and then to short.
        short rowHeight = (short)(textStyle.a() != 0 ? (int)(((double)textStyle.b()) * 1.2) : (int)textStyle.b());
        
        if (rowHeight < minHeight)
        {
            rowHeight = (short)(int)minHeight;
        }
        
        if(rowHeight < row.b())
        {
            rowHeight = row.b();
        }
        
        if(!display)
        {
            row.a(rowHeight);
        }
    }
    
    /**
     * Populates the <code>cell</code> field, based on the <code>row</code>, <code>column</code> and
     * <code>sheet</code> fields. If <code>createOnNull</code> is <code>true</code> and the cell
     * obtained in this way is null, it will be created. Otherwise <code>cell</code> is set to
     * whatever is found in the model.
     * 
     * @param createOnNull
     */
    private void loadCellFromSheet(boolean createOnNull)
    {
		org.apache.poi.ssf.b adoptedCell;
		// A null sheet or a missing row leaves the cell null before createOnNull is considered.
		if (sheet != null) {
			org.apache.poi.ssf.m poiRow = sheet.b(row);
			if (poiRow != null) {
				adoptedCell = poiRow.b(column);
			} else {
				adoptedCell = null;
			}
		} else {
			adoptedCell = null;
		}

		this.cell = adoptedCell;
        
        // get the cell if it exists, otherwise
        // create it
        if (createOnNull == true)
        {
            if (cell == null)
            {
                // getOrCreateCell itself calls loadCellFromSheet(false) after making the cell,
                // which sets this field before this assignment repeats it.
                this.cell = getOrCreateCell(row, column, sheet);
            }
        }
        
        if (cell != null)
        {
            // An xssf cell is handed the workbook only when the workbook is the matching xssf
            // type; other pairings are left as they are.
            if (cell != null && cell instanceof org.apache.poi.xssf.usermodel.e)
            {
                if(workbook instanceof org.apache.poi.xssf.usermodel.s)
                {    
                    ((org.apache.poi.xssf.usermodel.e)cell).a((org.apache.poi.xssf.usermodel.s) workbook);
                }
            }
        }
    }
    
    /**
     * Reports whether the formula can be passed to org.apache.poi.hssf.model.e.a; any Throwable,
     * including one from a null cell, gives false instead of propagating.
     */
    private boolean recalculate()
    {
        boolean result = true;
        try
        {
            org.apache.poi.hssf.model.e.a(cell.getCellFormula(), workbook);
        }
        catch (Throwable t)
        {
            result = false;
        }

        return result;
    }

    public float getScale()
    {
        return scale;
    }
    
    /**
     * * binds tighter than >>, so this is (7 * width) >> 8 before scaling. Example: a column width
     * of 2560 gives 17920 >> 8 = 70, and a scale of 1.5 yields 105 pixels.
     */
    public int getPixelWidth()
    {
        int width = (int)((7 * sheet.getColumnWidth(column) >> 8) * this.getScale());
        return width;
    }
    
    /**
     * @param cellWidth
     * @param cellHeight
     * @param heightOnly
     * @return a picture of the cell
     */
    public Picture renderPicture(int cellWidth, int cellHeight, boolean heightOnly)
    {
        // Without a cell or a style there is nothing to draw, so callers must handle a null
        // picture.
        if (this.getCell() == null || this.getCellStyle() == null)
        {
            return null;
        }
        
        Picture picture = null;
        
        int textWidth = 0;
        CellTextRenderer formattedText = null;

        // Repeat-fill cells use NumberHashCell; every other cell uses a CellTextRenderer sized to
        // the cell.
        if (this.hasRepeatFill())
        {
        	formattedText = new NumberHashCell(this, (byte) 0);
        }
        else
        {
            formattedText = new CellTextRenderer(this, heightOnly, cellWidth, cellHeight);
        }

        textWidth = formattedText.getTextWidth();        
      
        picture = new Picture();
        
        Canvas canvas;
        int width = textWidth;
        org.apache.poi.ssf.d format = this.getEffectiveStyle();
        // Unwrapped text outside height-only mode may overflow, so the picture widens to the text;
        // wrapped text, height-only rendering or a missing style clip to cellWidth. Example: text
        // 150 wide in a 100-wide cell gives a 150-wide picture unless wrapping is on.
        if (format != null)
        {        
            if (format.isWrapText() == false && !heightOnly)
            {
                width = Math.max(width, cellWidth);
            }
            else
            {
                width = cellWidth;
            }
        }
        else
        {
            width = cellWidth;
        }
        
        canvas = picture.beginRecording(width, cellHeight);

        //get the cell color
        //if it is 0 (transparent), use white
        int temp = this.getBackgroundColor();
        int backColor = (temp == 0) ? packArgb(255, 255, 255, 255) : temp;
           
        // When the picture is as wide as the text, the whole text area is painted white first; in
        // the 150/100 example the strip from 100 to 149 stays white behind the overflowing text.
        if (textWidth == width)
        {
            canvas.drawRect(0, 0, textWidth-1, cellHeight-1, getFillPaint(packArgb(255, 255, 255, 255)));
        }
        
        // Drawn after the white strip so the cell's own area carries its background colour.
        canvas.drawRect(0, 0, cellWidth-1, cellHeight-1, getFillPaint(backColor));
        
        // Text is recorded last so it sits on top of both fills.
        formattedText.drawAligned(canvas);
        
        // Recording must end before the Picture is drawn elsewhere.
        picture.endRecording();
        return picture;
    }

    public BorderColors getBorderColors()
    {
        return borderColors;
    }

    public BorderStyles getBorderStyles()
    {
        return borderStyles;
    }

    /**
     * Returns an empty string when the position holds no cell or the cell has no style, otherwise
     * text chosen by the cell's type code; any exception is logged and leaves the result as "".
     */
    public String getDisplayText()
    {
        String returnValue = "";
        org.apache.poi.ssf.b cell = this.getCell();
        org.apache.poi.ssf.d style = this.getCellStyle();
        
        // isEmptyCell reads the sheet itself, so a cell object held here but absent from the sheet
        // still yields "".
        if (this.isEmptyCell() || cell == null || style == null)
        {
            return "";
        }

        int type = cell.e();
        String formatString = style.a();

        try
        {
            switch (type) 
            {
                case 0:
                    // Date values and formats containing % go through the style's own formatting
                    // of the cell; other numbers use formatNumber.
                    if (HSSFDateUtil.a(cell) || formatString.indexOf("%") != -1)
                    {
                        returnValue = cell.a().b(cell);
                    }
                    else
                    {
                        returnValue = formatNumber(cell.getNumericCellValue());
                    }
                    break;
                    
                case 1:
                    returnValue = cell.c();
                    break;
                    
                case 2:
                    returnValue = "=" + cell.getCellFormula();
                    break;
                    
                case 3:
                    returnValue = "";
                    break;
                    
                case 4:
                    returnValue = cell.getValueText();
                    break;
                    
                case 5:
                    returnValue = org.apache.poi.hssf.usermodel.n.a(cell.getErrorCellValue());
                    break;
                    
                // Unrecognised codes show as type=N, for example type=7.
                default:
                    returnValue = "type=" + type;
            }
        }
        catch (Exception e)
        {
                com.qo.logger.Log2.logException(e);
        }

        return returnValue;
    }

    /**
     * Integral values below org.apache.poi.ssf.utils.a.a print without a decimal part; others pass
     * Double.toString through utils.a.d. Example: 42.0 becomes "42"; -7.0 has remainder -0.0,
     * which equals 0, so it becomes "-7"; 3.5 takes the second path.
     */
    protected String formatNumber(double d)
    {
        String value;
        
        if (d % 1.0 == 0 && d < org.apache.poi.ssf.utils.a.a)
        {
            value = Long.toString((long) d);
        }
        else
        {
            value = org.apache.poi.ssf.utils.a.d(Double.toString(d));
        }
        
        return value;
    }

    public org.apache.poi.ssf.b getCell()
    {
        return cell;
    }

    /**
     * Returns the cell at the given position, creating it if it does not exist.
     * 
     * @return the cell, or null if there is no sheet
     */
    protected org.apache.poi.ssf.b getOrCreateCell(int row, int column, org.apache.poi.ssf.o sheet)
    {
        if (sheet == null)
        {
            return null;
        }
        
        // Three outcomes: the existing cell is returned, a missing cell is added to an existing
        // row, or a new row and cell are made.
        org.apache.poi.ssf.m poiRow = sheet.b(row);
        
        org.apache.poi.ssf.b cell = null;

        if (poiRow != null)
        {
            cell = poiRow.b(column);
            
            if (cell == null)
            {
                // The same xssf workbook hand-off as in loadCellFromSheet is applied to a freshly
                // made cell.
                cell = poiRow.a(column);
                if (cell != null && cell instanceof org.apache.poi.xssf.usermodel.e)
                {
                	if(workbook instanceof org.apache.poi.xssf.usermodel.s)
                    {
                        ((org.apache.poi.xssf.usermodel.e)cell).a((org.apache.poi.xssf.usermodel.s) workbook);
                    }
                }
            }
        }
        else
        {
            poiRow = sheet.createRow(row);
            cell = poiRow.a(column);
            if (cell != null && cell instanceof org.apache.poi.xssf.usermodel.e)
            {
            	if(workbook instanceof org.apache.poi.xssf.usermodel.s)
                {
                    ((org.apache.poi.xssf.usermodel.e)cell).a((org.apache.poi.xssf.usermodel.s) workbook);
                }
            }
        }

        // Reloading sets this.cell as a side effect, so this method updates the field even when a
        // caller only uses the return value.
        if (cell != null)
        {
            loadCellFromSheet(false);
        }

        // Only the local copies change: for an XPOISheet the comparisons below use row and column
        // plus one, so column 4 is compared as 5.
        if (sheet instanceof XPOISheet)
        {
            column++;
            row++;
        }
        // Runs whether or not a cell was created: if sheet.g() is below the column,
        // sheet.e(column) is called, and rows follow the same rule with b() and f().
        if (sheet.g() < column)
        {
            sheet.e(column);
        }
        if (sheet.b() < row)
        {
            sheet.f(row);
        }
        
        return cell;
    }

    /**
     * Reads the style stored on the cell only; row and column styles are not consulted, unlike
     * getEffectiveStyle.
     */
    public org.apache.poi.ssf.d getCellStyle()
    {
    	org.apache.poi.ssf.d format = null;
        if (cell != null)
        {
            format = cell.a();
        }
        return format;
    }

    public org.apache.poi.ssf.p getWorkbook()
    {
        return workbook;
    }

    /**
     * Requires both a cell and a style on it; with either missing the call throws a
     * NullPointerException.
     */
    public short getStyleIndex()
    {
        return (short) this.cell.a().getIndex();
    }

    /**
     * Recalculates through the workbook's calculator when there is one, logs any failure as a
     * warning, then normalises the formula.
     */
    public void finishEditing()
    {
        org.apache.poi.ssf.e engine;

        try
        {
            engine = workbook.getCalculator();
            if (engine != null)
            {
                engine.recalculate(workbook, cell);
            }
        }
        catch (Throwable t)
        {
            com.qo.logger.Log2.warn(t.getLocalizedMessage());
        }

        // Runs even after a failed recalculation, because normalizeFormula makes its own check
        // first.
        this.normalizeFormula();
    }

    /**
     * Derives a new style from the effective style with three border setters changed and applies
     * it; nothing happens without a cell, since none is created here.
     */
    public void setBorderWidth(int width)
    {
        if (cell != null)
        {
            org.apache.poi.ssf.d oldStyle = getEffectiveStyle();
            org.apache.poi.ssf.d newStyle = workbook.a(oldStyle);
            // Zero resets m, o and n to 0; any other width sets m to 1 and passes the index from
            // findSimilarColor(width) to o and n.
            if (width == 0)
            { 
                ((org.apache.poi.hssf.usermodel.g) newStyle).m((short) 0);
                ((org.apache.poi.hssf.usermodel.g) newStyle).o((short) 0);
                ((org.apache.poi.hssf.usermodel.g) newStyle).n((short) 0);
            }
            else
            {
                short index = ((org.apache.poi.hssf.usermodel.N) workbook).findSimilarColor(width); 
                ((org.apache.poi.hssf.usermodel.g) newStyle).m((short)1);
                ((org.apache.poi.hssf.usermodel.g) newStyle).o(index);
                ((org.apache.poi.hssf.usermodel.g) newStyle).n(index);
            }
            
            int index = workbook.addFormat(newStyle);
            cell.c(index);
            
            // Only the colour and background caches refresh; borderStyles keeps its values until
            // updateBorderStyles runs.
            this.updateBorderColors();
            this.updateBackgroundColor();
        }
    }


    /**
     * Updates one side, or all four for NONE, both in the cached borderStyles and borderColors and
     * in a style copy, then registers the copy and applies it through ensureCell, which creates
     * the cell if absent.
     */
    public void applyBorderChange(BorderSettings borderSettings)
    {
        org.apache.poi.ssf.d oldStyle = getEffectiveStyle();
        org.apache.poi.ssf.d newStyle = workbook.a(oldStyle);
        newStyle.a(oldStyle);

        // A null argument returns after the copy is made but before anything is registered or
        // applied.
        if (borderSettings == null)
        {
            return;
        }

        BordersChangeListener.AFFECTED_BORDERS affectedBorder = borderSettings.getBorders();
        // The width is stored directly as the border style value.
        short style = (short) borderSettings.getWidth();
        
        // The ARGB colour is split with Android's Color helpers because the style setters take
        // separate channels.
        int alpha = Color.alpha(borderSettings.getColor());
        int red = Color.red(borderSettings.getColor());
        int green = Color.green(borderSettings.getColor());
        int blue = Color.blue(borderSettings.getColor());

        switch (affectedBorder)
        {
            case LEFT: 
                borderStyles.leftBorderStyle = style;
                borderColors.leftBorderColor = borderSettings.getColor();
                
                newStyle.e(style);
                newStyle.a(alpha, red, green, blue);
                break;
                
            case TOP:
                borderStyles.topBorderStyle = style;
                borderColors.topBorderColor = borderSettings.getColor();
                
                newStyle.g(style);
                newStyle.c(alpha, red, green, blue);
                break;
                
            case RIGHT:
                borderStyles.rightBorderStyle = style;
                borderColors.rightBorderColor = borderSettings.getColor();
                
                newStyle.f(style);
                newStyle.b(alpha, red, green, blue);
                break;
                
            case BOTTOM:
                borderStyles.bottomBorderStyle = style;
                borderColors.bottomBorderColor = borderSettings.getColor();
                
                newStyle.h(style);
                newStyle.d(alpha, red, green, blue);
                break;
                
            // NONE gives every side the same style and colour, in the order left, top, bottom,
            // right.
            case NONE:
                borderStyles.leftBorderStyle = style;
                borderColors.leftBorderColor = borderSettings.getColor();
                
                newStyle.e(style);
                newStyle.a(alpha, red, green, blue);
                
                
                borderStyles.topBorderStyle = style;
                borderColors.topBorderColor = borderSettings.getColor();
                
                newStyle.g(style);
                newStyle.c(alpha, red, green, blue);
                
                
                borderStyles.bottomBorderStyle = style;
                borderColors.bottomBorderColor = borderSettings.getColor();
                
                newStyle.h(style);
                newStyle.d(alpha, red, green, blue);
                
                borderStyles.rightBorderStyle = style;
                borderColors.rightBorderColor = borderSettings.getColor();
                
                newStyle.f(style);
                newStyle.b(alpha, red, green, blue);

                break;
        }

        // The index from addFormat goes to the cell's c(), the same final step the other style
        // edits use.
        int index = workbook.addFormat(newStyle);
        this.ensureCell().c(index);
    }

    /**
     * Creates the cell if needed, sets wrapping on a copy of the effective style, applies it, then
     * auto-fits the cell's row on the workbook's active sheet with the static scale.
     */
    public void setWrapText(SheetManager textCalculator, boolean wrap)
    {
        if (cell == null)
        {
            cell = getOrCreateCell(row, column, sheet);
        }

        if (cell != null)
        {
            org.apache.poi.ssf.d oldStyle = getEffectiveStyle();
            org.apache.poi.ssf.d newStyle = workbook.a(oldStyle);
            newStyle.a(wrap);
            int index = workbook.addFormat(newStyle);
            cell.c(index);

            // Auto-fit needs both the workbook and the sheet; the row is fetched fresh, after
            // getOrCreateCell may have made it.
            if(workbook != null && sheet != null)
            {
                org.apache.poi.ssf.m pRow = sheet.b(row);
                AutoFitUtils.autoFitRow(textCalculator, workbook.getActiveSheetIndex(), pRow, scale);
            }
        }
    }

    /**
     * Typed text goes through applyInput on the useSetCellValue branch, so signed arithmetic
     * becomes a formula before it is stored.
     */
    public void setText(String text)
    {
        applyInput(text, true);
    }

    /**
     * Applies each setting in turn; with two settings for the same side, the later one in the
     * set's iteration order wins.
     */
    public void applyBorderChanges(Set<BorderSettings> changes)
    {
        for (BorderSettings bs : changes)
        {
            this.applyBorderChange(bs);
        }
    }
    
    /**
     * Builds the new font in three layers: the cell's current font, or workbook font 0 when the
     * cell has no style; then values from this cell's proofreading entry; then each property
     * flagged in changes, taken from newFont. The result goes onto a style copy that is registered
     * and applied.
     */
    public void applyFontChanges(IFont newFont, final Set<IFont.AFFECTED_PROPS> changes, Map<SheetCell, IFont> proofReadingModels)
    {
            // The effective style is read before the cell may be created, so a new cell starts
            // from its row or column style.
            org.apache.poi.ssf.d oldStyle = getEffectiveStyle();
            org.apache.poi.ssf.d newStyle = workbook.a(oldStyle);
            if (cell == null)
            {
                cell = getOrCreateCell(row, column, sheet);
            }

            if (cell != null)
            {
                org.apache.poi.hssf.usermodel.s oldFontModel; 
                if(cell.a() != null)
                {
                	oldFontModel = (org.apache.poi.hssf.usermodel.s)cell.a().a(workbook);
                }
                else
                {
                	oldFontModel = (org.apache.poi.hssf.usermodel.s)((org.apache.poi.hssf.usermodel.N)workbook).a((short)0);
                }
                // Stays null when no old font is found, and is then passed to the style as is.
                org.apache.poi.hssf.usermodel.s newFontModel = null;
                
                if (oldFontModel != null)
                {
                    short boldWeight = oldFontModel.e();                    
                    boolean italic = oldFontModel.c();
                    byte underline = oldFontModel.a();                    
                    boolean strikeout = oldFontModel.d();
                    String fontName = oldFontModel.getFontName();
                    short fontSize = oldFontModel.b();
                    short color = oldFontModel.getColor();
                    // Alignment comes only from the old font; neither the proofreading entry nor
                    // newFont changes it.
                    short allignment = oldFontModel.f();

                    // The map is keyed by SheetCell, which does not override equals or hashCode,
                    // so only this exact instance matches. Bold is taken only for 700, italic and
                    // strikeout only when true, underline only when nonzero and the name only when
                    // not null, while size and colour are always taken from an entry.
                    if(proofReadingModels != null)
                    {
                        boldWeight = proofReadingModels.get(this) != null && proofReadingModels.get(this).e() == 700 ? 700 : boldWeight;
                        italic = proofReadingModels.get(this) != null && proofReadingModels.get(this).c() ? true : italic;
                        underline = proofReadingModels.get(this) != null && proofReadingModels.get(this).a() != 0 ? proofReadingModels.get(this).a() : underline;
                        strikeout = proofReadingModels.get(this) != null && proofReadingModels.get(this).d() ? true : strikeout;
                        fontName = proofReadingModels.get(this) != null && proofReadingModels.get(this).getFontName() != null ? proofReadingModels.get(this).getFontName() : fontName;
                        fontSize = proofReadingModels.get(this) != null ? proofReadingModels.get(this).b() : fontSize;
                        color = proofReadingModels.get(this) != null ? proofReadingModels.get(this).getColor() : color;
                    }
                    
                    
                    if (changes.contains(IFont.AFFECTED_PROPS.a))
                    {
                        boldWeight = newFont.e();
                    }
                    
                    if (changes.contains(IFont.AFFECTED_PROPS.b))
                    {
                        italic = newFont.c();
                    }
                    
                    if (changes.contains(IFont.AFFECTED_PROPS.e))
                    {
                        fontName = newFont.getFontName();
                    }
                    
                    if (changes.contains(IFont.AFFECTED_PROPS.f))
                    {
                        fontSize = newFont.b();
                    }
                    
                    if (changes.contains(IFont.AFFECTED_PROPS.d))
                    {
                        strikeout = newFont.d();
                    }
                    
                    if (changes.contains(IFont.AFFECTED_PROPS.c))
                    {
                        underline = newFont.a();
                    }
                    
                    if (changes.contains(IFont.AFFECTED_PROPS.h))
                    {
                        color = newFont.getColor();
                    }

                    newFontModel = ((org.apache.poi.hssf.usermodel.N) workbook).a(
                            boldWeight, color, fontSize,
                            fontName, italic, strikeout,
                            allignment, underline);

                    // When no font comes back, a new one is filled field by field; the size is
                    // divided by 20 first, so 240 is passed as 12, and alignment is not set on
                    // this path.
                    if (newFontModel == null)
                    {
                    	newFontModel = ((org.apache.poi.hssf.usermodel.N)workbook).a();
                        newFontModel.d(boldWeight);
                        newFontModel.a(italic);
                        newFontModel.a(underline);
                        newFontModel.b(strikeout);
                        newFontModel.a(fontName);
                        newFontModel.b((short)(fontSize / 20));
                        newFontModel.c(color);
                    }    
                    
                }

                // For type code 1 cells whose rich text has b() above zero, the new font is
                // applied to the rich text as well.
                if(cell.e() == 1)
                {
                	org.apache.poi.hssf.usermodel.D richText = ((org.apache.poi.hssf.usermodel.e)cell).getRichText();
                	if(richText.b() > 0)
                	{
                		richText.a(newFontModel);
                	}
                }
                newStyle.a(newFontModel);
               
                int index = workbook.addFormat(newStyle);
                cell.c(index);
            }
    }

    /**
     * Sets horizontal and vertical alignment on a copy of the effective style, creating the cell
     * first if needed; d is set to 0 on every call.
     */
    public void setAlignment(short hAlign, short vAlign)
    {
        if (cell == null)
        {
            cell = getOrCreateCell(row, column, sheet);
        }
        
        if (cell != null)
        {
            org.apache.poi.ssf.d oldStyle = null;
            oldStyle = getEffectiveStyle();
            org.apache.poi.ssf.d newStyle = workbook.a(oldStyle);
            
            newStyle.b(hAlign);
            newStyle.c(vAlign);
            newStyle.d((short) 0);
            
            int index = workbook.addFormat(newStyle);
            cell.c(index);
        }
    }
    
    /**
     * Needs a cell and a style, which renderPicture checks before calling. True only when the
     * style's format string contains '*' and the cell's value text contains 'A'.
     */
    public boolean hasRepeatFill()
    {
        String value = getCell().getValueText();
        int indexOfStar = getCellStyle().a().indexOf('*');
        int indexOfFormat = value.indexOf('A');
        
        return indexOfStar != -1 && indexOfFormat != -1;
    }
    
    /**
     * Despite its name, checks wrapping: true as soon as any cell up to getLastColumn has a style
     * with wrap text on; a null row gives false.
     */
    protected boolean hasStyledCell(org.apache.poi.ssf.m row)
    {
        if (row != null)
        {
            for(int i = 0; i <= row.getLastColumn(); i++)
            {
                org.apache.poi.ssf.b cell = row.b(i);
                if(cell != null && cell.a() != null && cell.a().isWrapText())
                {
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public float getFontSize()
    {
        // Stays -1 when there is no cell style or no font, otherwise it takes the font's height in
        // points.
        float fontSize = -1;
        org.apache.poi.ssf.d cellStyle = getCellStyle();
        if (cellStyle != null)
        {
            IFont font = cellStyle.a(this.getWorkbook());
            if (font != null)
            {
                fontSize = font.getFontHeightInPoints();
            }
        }
        return fontSize;
    }

    /**
     * Same sign handling as setText, but the result goes to the other store branch of applyInput.
     */
    public void setFormula(String value)
    {
        applyInput(value, false);
    }
    
    /**
     * Uses the sheet's default row height unless the row exists, in which case the row's b()
     * replaces it; the value is divided by 20, truncated, then scaled. Example: 300 gives 15, and
     * a scale of 2 yields 30 pixels.
     */
    public int getPixelHeight()
    {
        org.apache.poi.ssf.m row;
        int rowHeight = sheet.getDefaultRowHeight();

        row = sheet.b(this.row);

        // check for null here
        if (row != null)
        {
            rowHeight = row.b();
        }
        
        final int pixelHeight = (int)(scale * (((int) (rowHeight / 20f))));
        return pixelHeight;
    }
    
    /**
     * Empty when there is no cell. Formula cells, and xssf cells whose a() is not null, first get
     * a newline and the display text passed through org.apache.poi.ss.util.c.a; each description
     * then ends with a newline and the value text.
     */
    public String getCellDescription()
    {
    	StringBuilder output = new StringBuilder();
        
    	if(cell != null)
    	{
    		if(cell.e() == 2 || (cell instanceof org.apache.poi.xssf.usermodel.e && ((org.apache.poi.xssf.usermodel.e)this.cell).a() != null))
    		{
    			String formula = getDisplayText();
                output.append("\n").append(org.apache.poi.ss.util.c.a(formula));
    		}
    		output.append("\n").append(cell.getValueText());
    	}

        return output.toString();
    }

    /**
     * Returns the cached cell or creates it on the sheet; still null when there is no sheet.
     */
    public org.apache.poi.ssf.b ensureCell()
    {
        if (this.cell == null)
        {
            this.cell = getOrCreateCell(row, column, sheet);
        }
        return this.cell;
    }

    /**
     * Returns the style of the this cell. The following hierarchy is assumed:
     * <ul>
     * <li> effective style = <b>cell</b> style ?? <b>row</b> style ?? <b>column</b> style </li>
     * <li> <b>cell</b> style = getCellStyle() </li>
     * <li> <b>row</b> style = the style of the sheet row </li>
     * <li> <b>column</b> style = the column style of the sheet </li>
     * </ul>
     * 
     * @return The effective style of this cell.
     */
    public org.apache.poi.ssf.d getEffectiveStyle()
    {
        org.apache.poi.ssf.d style = null;
        // A null sheet gives a null style.
        if (sheet != null)
        {
            org.apache.poi.ssf.m r = this.sheet.b(row);
            org.apache.poi.ssf.d cellStyle = getCellStyle();
            org.apache.poi.ssf.d rowStyle = null;

            if (r != null)
            {
                rowStyle = r.a();
            }

            org.apache.poi.ssf.d columnStyle = sheet.a(column);

            // 1) if it is a non-default cell style, give it priority over all
            if (cellStyle != null && cellStyle.getIndex() != sheet.getWorkbook().getDefaultStyle().getIndex())
            {
                style = cellStyle;
            }
            // 2) else, if it belongs to a row, give it priority
            else if (rowStyle == null || rowStyle.getIndex() == sheet.getWorkbook().getDefaultStyle().getIndex())
            {
                // 3) else, it it belongs to a column, give it priority
                if (columnStyle != null && columnStyle.getIndex() != sheet.getWorkbook().getDefaultStyle().getIndex())
                {
                    style = columnStyle;
                }
                else
                {
                    // Reached when the row has no style or a default one and the column style is
                    // missing or default, so the result may be null or the default row style.
                    style = rowStyle;
                }
            }
            else
            {
                // A non-default row style beats any column style; for example a row style at index
                // 3 wins over a column style at index 5.
                style = rowStyle;
            }
        }
        
        return style;
    }

    /**
     * Converts the function name of the formula to upper case.
    */
    public void normalizeFormula()
    {
        // recalculate acts as a guard: with a null cell or a formula it cannot process, nothing
        // changes. Only the text before the first '(' is upper-cased, so "if(a1>0,sum(b1),0)"
        // becomes "=IF(a1>0,sum(b1),0)".
        if (recalculate())
        {
            org.apache.poi.ssf.b c = this.cell;
            if (c.e() == 2)
            {
                String formula = c.getCellFormula();
                if (formula != null)
                {
                    int pos = formula.indexOf('(');
                    if (pos != -1)
                    {
                        // Locale.ROOT keeps the result independent of the device locale, whose
                        // case rules can map letters such as i differently.
                        String function = formula.substring(0, pos).toUpperCase(Locale.ROOT);
                        c.a("=" + function + formula.substring(pos));
                    }
                }
            }
        }
    }

    /**
     * Passes result to the cell's c(), the call the style setters use with a format index; nothing
     * happens without a cell.
     */
    public void setCellType(int result)
    {
        if (cell != null)
        {
            cell.c(result);
        }
    }

    /**
     * Reads the sheet directly instead of the cached field, so a missing sheet or row counts as
     * empty.
     */
    public boolean isEmptyCell()
    {
        if (sheet != null)
        {
            org.apache.poi.ssf.m row = sheet.b(this.row);
            if (row != null)
            {
                org.apache.poi.ssf.b cell = row.b(column);
                if (cell != null)
                {
                    return false;
                }
            }
        }

        return true;
    }

    public int getBackgroundColor()
    {
        return backgroundColor;
    }

    /**
     * Recomputes the cached border colours; a missing sheet or cell returns at once and leaves the
     * earlier values.
     */
    protected void updateBorderColors()
    {
        if (sheet == null || cell == null)
        {
            return;
        }

        org.apache.poi.ssf.b currentCell = getCell();
        org.apache.poi.ssf.m poiRow = sheet.b(row);

        // Without a cell, the row style's values are applied and then the column style's values
        // overwrite them when both exist; each pass lets nonzero neighbour colours replace left
        // and top.
        if (currentCell == null)
        {
            if (poiRow != null)
            {
                org.apache.poi.ssf.d rowStyle = poiRow.a();
                if (rowStyle != null)
                {
                    int fillColor;
                    if (rowStyle.o() != 0)
                    {
                        fillColor = rowStyle.a(rowStyle.q(), 0, workbook);
                    }
                    else
                    {
                        fillColor = 0;
                    }
                    borderColors.leftBorderColor = rowStyle.a(workbook, rowStyle.k(), fillColor, false);
                    borderColors.rightBorderColor = rowStyle.a(workbook, rowStyle.l(), fillColor, false);
                    borderColors.topBorderColor = rowStyle.a(workbook, rowStyle.m(), fillColor, false);
                    borderColors.bottomBorderColor = rowStyle.a(workbook, rowStyle.n(), fillColor, false);
                    if (rightNeighborColor != 0)
                    {
                        borderColors.leftBorderColor = rightNeighborColor;
                    }
                    if (leftNeighborColor != 0)
                    {
                        borderColors.topBorderColor = leftNeighborColor;
                    }
                }
            }
            if (sheet.a(column) != null)
            {
                org.apache.poi.ssf.d columnStyle = sheet.a(column);
                if (columnStyle != null)
                {
                    int fillColor;
                    if (columnStyle.o() != 0)
                    {
                        fillColor = columnStyle.a(columnStyle.q(), 0, workbook);
                    }
                    else
                    {
                        fillColor = 0;
                    }
                    borderColors.leftBorderColor = columnStyle.a(workbook, columnStyle.k(), fillColor, false);
                    borderColors.rightBorderColor = columnStyle.a(workbook, columnStyle.l(), fillColor, false);
                    borderColors.topBorderColor = columnStyle.a(workbook, columnStyle.m(), fillColor, false);
                    borderColors.bottomBorderColor = columnStyle.a(workbook, columnStyle.n(), fillColor, false);
                    if (rightNeighborColor != 0)
                    {
                        borderColors.leftBorderColor = rightNeighborColor;
                    }
                    if (leftNeighborColor != 0)
                    {
                        borderColors.topBorderColor = leftNeighborColor;
                    }
                }
            }
        }
        else
        {
            org.apache.poi.ssf.d cellStyle = getCellStyle();
            int fillColor;
            // Blank cells use fill colour 0; other cells resolve their fill from the style's q()
            // index.
            if (currentCell.isBlank())
            {
                fillColor = 0;
            }
            else
            {
                org.apache.poi.ssf.b activeCell = getCell();
                org.apache.poi.ssf.d activeStyle = getCellStyle();
                if (activeCell != null && activeStyle != null)
                {
                    short fillColorIndex = activeStyle.q();
                    fillColor = activeStyle.a(fillColorIndex, 0, workbook);
                    // 64 marks an automatic border color
                    if (activeCell.isBlank() && activeStyle.k() == 64 || activeStyle.l() == 64 || activeStyle.m() == 64 || activeStyle.n() == 64)
                    {
                        fillColor = activeStyle.a(fillColorIndex, -16777216, workbook);
                    }
                    if (!activeCell.isBlank() && activeStyle.k() == 64 || activeStyle.l() == 64 || activeStyle.m() == 64 || activeStyle.n() == 64)
                    {
                        fillColor = activeStyle.a(fillColorIndex, -16777216, workbook);
                    }
                }
                else
                {
                    com.qo.logger.Log2.errorMessage("activeHSSFCell or activeHSSFCellStyle can't be null! May be you try using uninited QSCell2003");
                    fillColor = 0;
                }
            }

            // When o() is 1, only sides with a nonzero colour index are updated; otherwise each
            // side is gated by its flag, b() left, c() right, d() top, e() bottom, and adjustColor
            // is true for non-blank cells.
            if (cellStyle != null && cellStyle.o() == 1)
            {
                if (cellStyle.k() != 0)
                {
                    borderColors.leftBorderColor = cellStyle.a(workbook, cellStyle.k(), fillColor, false);
                }
                if (cellStyle.l() != 0)
                {
                    borderColors.rightBorderColor = cellStyle.a(workbook, cellStyle.l(), fillColor, false);
                }
                if (cellStyle.m() != 0)
                {
                    borderColors.topBorderColor = cellStyle.a(workbook, cellStyle.m(), fillColor, false);
                }
                if (cellStyle.n() != 0)
                {
                    borderColors.bottomBorderColor = cellStyle.a(workbook, cellStyle.n(), fillColor, false);
                }
            }
            else
            {
                boolean adjustColor = !currentCell.isBlank();
                if (cellStyle != null)
                {
                    if (cellStyle.b())
                    {
                        borderColors.leftBorderColor = cellStyle.a(workbook, cellStyle.k(), fillColor, adjustColor);
                    }
                    if (cellStyle.c())
                    {
                        borderColors.rightBorderColor = cellStyle.a(workbook, cellStyle.l(), fillColor, adjustColor);
                    }
                    if (cellStyle.d())
                    {
                        borderColors.topBorderColor = cellStyle.a(workbook, cellStyle.m(), fillColor, adjustColor);
                    }
                    if (cellStyle.e())
                    {
                        borderColors.bottomBorderColor = cellStyle.a(workbook, cellStyle.n(), fillColor, adjustColor);
                    }
                }
            }
        }

        // unset left and top borders fall back to the neighbours' borders
        if (borderColors.leftBorderColor == 0 && rightNeighborColor != 0)
        {
            borderColors.leftBorderColor = rightNeighborColor;
        }
        if (borderColors.topBorderColor == 0 && leftNeighborColor != 0)
        {
            borderColors.topBorderColor = leftNeighborColor;
        }
    }

    /**
     * A null format is logged and ignored; otherwise the cell is created if needed and a style
     * copy carrying the format string is applied.
     */
    public void setNumberFormat(String numberFormat)
    {
        if (numberFormat == null)
        {
            com.qo.logger.Log2.warn("QSCell2003.refreshNumberFormat: input parameter is null!");
            return;
        }

        if (cell == null)
        {
            cell = getOrCreateCell(row, column, sheet);
        }

        if (cell != null)
        {
            org.apache.poi.ssf.d oldFormat = getEffectiveStyle();
            org.apache.poi.ssf.d newFormat = workbook.a(oldFormat);

            newFormat.a(numberFormat);

            int index = workbook.addFormat(newFormat);
            cell.c(index);            
        }
    }

    public boolean hasNumberFormat()
    {
        // False for a missing effective style or when its o() is zero.
        org.apache.poi.ssf.d cellStyle = getEffectiveStyle();
        if (cellStyle == null || cellStyle.o() == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public int getRow()
    {
        return row;
    }

    /**
     * Reads the effective style, so row or column borders count for a cell with a default style,
     * while updateBorderColors reads the cell's own style; only sides whose flag is set are copied
     * and the others keep earlier values.
     */
    protected void updateBorderStyles()
    {
        if (sheet == null || cell == null)
        {
            return;
        }

        org.apache.poi.ssf.d cellStyle = getEffectiveStyle();

        if (cellStyle != null)
        {
            if (cellStyle.b())
            {
                borderStyles.leftBorderStyle = cellStyle.getBorderLeft();
            }
            if (cellStyle.c())
            {
                borderStyles.rightBorderStyle = cellStyle.getBorderRight();
            }
            if (cellStyle.d())
            {
                borderStyles.topBorderStyle = cellStyle.i();
            }
            if (cellStyle.e())
            {
                borderStyles.bottomBorderStyle = cellStyle.j();
            }
        }

        // the left border takes the style of the neighbour's right border
        if (rightNeighborStyle != 0)
        {
            borderStyles.leftBorderStyle = rightNeighborStyle;
        }

        // the top border takes the style of the neighbour's bottom border
        if (leftNeighborStyle != 0)
        {
            borderStyles.topBorderStyle = leftNeighborStyle;
        }
    }

    public boolean hasFormula()
    {
        if (cell != null && cell.e() == 2)
        {
            return true;
        }
        return false;
    }

    public int getColumn()
    {
        return column;
    }

    /**
     * Only an explicit, non-automatic fill sets a colour; the channels are packed with alpha 255,
     * so [255, 0, 0] becomes 0xFFFF0000.
     */
    public void updateBackgroundColor()
    {
        // Reset first so every early return leaves 0, which renderPicture paints as white.
        backgroundColor = 0;

        if (sheet == null || cell == null)
        {
            return;
        }

        org.apache.poi.ssf.d cellStyle = getEffectiveStyle();

        if (cellStyle != null)
        {
            org.apache.poi.ssf.g colorMark = cellStyle.getFillColor();
            if (colorMark != null && colorMark.isAuto() == false)
            {
                short[] rgbArray = colorMark.a();
                backgroundColor = packArgb(255, rgbArray[0], rgbArray[1], rgbArray[2]);
            }
        }
    }

    /**
     * Null input does nothing. Sign handling: "+12" is stored as "12", "-12" stays unchanged,
     * "+2-1" and "-5*2" become "=+2-1" and "=-5*2", and a lone "+" stays as it is.
     */
    private void applyInput(String value, boolean useSetCellValue)
    {
        String valueWithFormatString = null;
        if (value != null)
        {
            if (cell == null)
            {
                // Read before the cell is created, while the effective style still comes from the
                // row or column, so the new cell gets a registered copy of it.
                org.apache.poi.ssf.d format = getEffectiveStyle();
                cell = getOrCreateCell(row, column, sheet);

                if (format != null)
                {
                    org.apache.poi.ssf.d newFormat = workbook.a(format);
                    newFormat.a(format);
                    int index = workbook.addFormat(newFormat);
                    cell.c(index);
                }
            }

            //match '+12345'
            boolean containsOnlyPlusNumbers = value.length() > 1 && value.startsWith("+");
            //match '-12345'
            boolean containsOnlyMinusNumbers = value.length() > 1 && value.startsWith("-");

            //match '+233 -100'
            boolean formulaWithPlusNumbers = containsOnlyPlusNumbers && (value.substring(1).contains("+") ||
                                             value.substring(1).contains("-") ||
                                             value.substring(1).contains("*") ||
                                             value.substring(1).contains("/"));
                    
            //match '-100 -10 +90'
            boolean formulaWithMinusNumbers = containsOnlyMinusNumbers && (value.substring(1).contains("+") ||
                                             value.substring(1).contains("-") ||
                                             value.substring(1).contains("*") ||
                                             value.substring(1).contains("/"));
            
            // Any text after a leading sign is checked, not only digits: "-1e-5" becomes a formula
            // and "+abc" is stored as "abc".
            if ((formulaWithPlusNumbers || formulaWithMinusNumbers)) 
            {
                valueWithFormatString = "=" + value;
            }
            else
            {
                if (containsOnlyPlusNumbers)
                {
                    valueWithFormatString = value.substring(1);
                }
                else
                {
                    valueWithFormatString = value;
                }
            }

            // cell can still be null when there is no sheet, and the input is then dropped.
            if (cell != null)
            {
                // true is the setText path, false the setFormula path.
                if(useSetCellValue)
                {
                    cell.a(valueWithFormatString);
                }
                else
                {
                    cell.b(valueWithFormatString);
                }
            }
        }
    }
}
