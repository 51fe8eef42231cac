/*
 * Turns a spreadsheet cell into styled Android text and draws it on a canvas. The constructor
 * stores the cell's pixel size only when isNumberCell accepts the cell, then setupText runs
 * updateLayoutMetrics for alignment and left padding and builds the text. buildText picks a path
 * by cellType, and every path hands character ranges to applyStyle, which adds color, weight,
 * strikeout, underline, size, typeface and script spans. The text, alignment, paddingLeft,
 * cellWidth and cellHeight fields are shared state that drawAligned and drawPlain read. Both draw
 * methods call prepareCanvas first, build a layout through createLayout, and translate the canvas
 * by a horizontal padding and a vertical offset before drawing.
 */
package com.qo.android.quicksheet;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.BoringLayout;
import android.text.BoringLayout.Metrics;
import android.text.Layout;
import android.text.Layout.Alignment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.google.android.apps.docs.quickoffice.text.FontLookup;
import com.qo.android.spans.QSSubscriptSpan;
import com.qo.android.spans.QSSuperscriptSpan;
import com.qo.android.spans.SpanMetrics;
import com.qo.android.quicksheet.utils.NumberFormatter;
import com.qo.logger.Log2;

import java.util.Iterator;
import java.util.List;

import org.apache.poi.ssf.IFont;
import org.apache.poi.util.exceptions.InvalidFormatException;
import org.apache.poi.xssf.usermodel.XPOIFont;
import org.apache.poi.xssf.usermodel.XPOIInlineString;
import org.apache.poi.xssf.usermodel.XPOIRichTextRun;
import org.apache.poi.xssf.usermodel.XPOIRunProperties;
import org.apache.poi.xssf.usermodel.XPOIStringItem;

/** This class renders cell text */
public class CellTextRenderer {
    /**
     * Shared by measuring and drawing; the constructor enables subpixel text, and buildText and
     * createLayout change its text size and baseline shift as side effects that persist for later
     * layouts.
     */
    protected final TextPaint paint;
    /**
     * The cell being rendered; most methods check it for null and then fall back to empty text or
     * default values.
     */
    protected SheetCell source;
    /**
     * Two codes from computeAlignment: index 0 is the horizontal code read by createLayout,
     * isDistributed and drawAligned, and index 1 is the vertical code read by getVerticalOffset.
     */
    protected short[] alignment;
    /**
     * Stays 0 unless the constructor accepts the cell as numeric; prepareCanvas later replaces 0
     * with the canvas width.
     */
    protected int cellWidth = 0; // cell width value in pixels
    protected int cellHeight = 0; // cell height value in pixels
    /**
     * The styled string that is measured and drawn; set by setupText and possibly replaced by
     * fillWithHashes.
     */
    private SpannableStringBuilder text;
    /**
     * True only for cells isNumberCell accepts; setupText requires it before replacing overflowing
     * text with hashes.
     */
    protected boolean widthLimited;
    /**
     * Horizontal indent in scaled pixels; left at its previous value when the horizontal code is
     * 2.
     */
    private int indent;
    /**
     * Sum of getLeadingPadding and indent, recomputed on each updateLayoutMetrics call.
     */
    protected float paddingLeft;

    /**
     * Passed to every subscript and superscript span applyStyle creates; getVerticalOffset reads
     * its ascent and descent, and prepareCanvas resets it before each draw.
     */
    private final SpanMetrics spanMetrics = new SpanMetrics();

    /**
     * Uses the cell's own pixel size rather than an explicit one.
     */
    public CellTextRenderer(SheetCell source) {
        this(source, false, 0, 0);
    }

    /**
     * When size is true, width and height replace the cell's pixel size; either way the size is
     * stored only for cells isNumberCell accepts, so other cells keep 0 until prepareCanvas takes
     * it from the canvas.
     */
    public CellTextRenderer(SheetCell source, boolean size, int width, int height) {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        widthLimited = false;

        this.source = source;
        if (source != null && source.getCell() != null) {
            if (isNumberCell(source.getCell())) {
                cellWidth = size ? width : source.getPixelWidth();
                cellHeight = size ? height : source.getPixelHeight();

                widthLimited = true;
            }
        }
        // setupText must come last because it reads cellWidth, widthLimited and the paint
        // configured above.
        paint.setSubpixelText(true);
        setupText();
    }

    /**
     * Builds the styled string for a cellType 1 cell, choosing by concrete cell class: one class
     * supplies the object from getRichText with font runs, the other is passed to buildRichText
     * with its string value.
     */
    private SpannableStringBuilder buildCellText(org.apache.poi.ssf.b cell, IFont defaultCellStyleFont) {
        SpannableStringBuilder displayText;

        if (cell instanceof org.apache.poi.hssf.usermodel.e) {
            org.apache.poi.hssf.usermodel.D rtt = ((org.apache.poi.hssf.usermodel.e) cell).getRichText();
            displayText = new SpannableStringBuilder(rtt.getString());

            // With runs, the range before the first run start gets the default font; run i then
            // covers its start up to the next run's start, and the last run ends at rtt.a(). With
            // starts 0 and 5 and rtt.a() equal to 9, run 0 covers 0..5 and run 1 covers 5..9.
            if (rtt.b() > 0) {
                applyStyle(displayText, defaultCellStyleFont, 0, rtt.a(0), 0);
                int numRuns = rtt.b();

                for (int i = 0; i < numRuns; i++) {
                    short idx = rtt.b(i);
                    int start = rtt.a(i);
                    int end = i == numRuns - 1 ? rtt.a() : rtt.a(i + 1);
                    // Each run's font is looked up in the workbook by the run's idx value.
                    IFont font = source.getWorkbook().a(idx);

                    applyStyle(displayText, font, start, end, 0);
                }
            } else {
                // Without runs, the whole string gets the cell style's font.
                applyStyle(displayText, defaultCellStyleFont, 0, rtt.a(), 0);
            }
        } else if (cell instanceof org.apache.poi.xssf.usermodel.e) {
            // A failed read leaves the value empty, so buildRichText yields an empty string.
            String value = "";
            try {
                value = cell.c();
            } catch (InvalidFormatException e) {
                Log2.logException(e);
            }
            displayText = buildRichText(cell, defaultCellStyleFont, value);
        } else {
            // Any other cell class yields empty text without spans.
            Log2.errorMessage("Error!!! Cell instance can't be null!");
            displayText = new SpannableStringBuilder("");
        }

        return displayText;
    }

    /**
     * Styles value run by run, taking runs from the inline string when present and otherwise from
     * the string item; runs are laid end to end from position 0 in list order, each covering as
     * many characters as its own text. With no runs or neither source, the default font covers the
     * whole text.
     */
    private SpannableStringBuilder buildRichText(org.apache.poi.ssf.b cell, IFont defaultCellStyleFont, String value) {

        SpannableStringBuilder displayText = new SpannableStringBuilder(value);

        XPOIStringItem srt = null;
        XPOIInlineString inlineStr = null;
        try {
            srt = ((org.apache.poi.xssf.usermodel.e) cell).getStringItem();
            inlineStr = ((org.apache.poi.xssf.usermodel.e) cell).getInlineString();
            if (srt != null || inlineStr != null) {

                List<XPOIRichTextRun> runs;

                if (inlineStr != null) {
                    runs = inlineStr.a_();
                } else {
                    runs = srt.a_();
                }

                if (runs.size() > 0) {

                    int currentPos = 0;
                    int currentRunIdx = 0;

                    Iterator<XPOIRichTextRun> iter = runs.iterator();

                    while (iter.hasNext()) {
                        XPOIRichTextRun run = iter.next();

                        XPOIRunProperties properties = run.a();

                        int numberOfChars = run.getText().length();

                        // Clamps a run that would pass the end of the text; with 10 characters,
                        // currentPos 8 and a 5-character run, only 2 characters are styled.
                        if (currentPos + numberOfChars > displayText.length()) {
                            // To prevent rewrite of text. It may occur in cases when numberOfChars are longer than text lengths
                            numberOfChars = displayText.length() - currentPos;
                        }

                        IFont font;
                        // A run without properties takes the font from the cell style.
                        if (properties == null) {
                            // Set default font
                            font = source.getCellStyle().a((org.apache.poi.ssf.p) null);
                        } else {
                            // Otherwise a new font is filled from the run properties so applyStyle
                            // can read them through the IFont interface.
                            font = new XPOIFont();
                            ((XPOIFont) font).a(properties.getFontName());
                            ((XPOIFont) font).b(properties.c());
                            ((XPOIFont) font).c(properties.isBold());
                            ((XPOIFont) font).a(properties.isItalic());
                            ((XPOIFont) font).a(properties.getSize());
                            ((XPOIFont) font).d(properties.isStrikeout());
                            ((XPOIFont) font).a(properties.getColor());
                            ((XPOIFont) font).a(properties.a());
                            boolean underline;
                            // Underline is off when properties.c() is none or empty and on for any
                            // other value.
                            if (properties.c().equals("none") || properties.c().equals("")) {
                                underline = false;
                            } else {
                                underline = true;
                            }
                            ((XPOIFont) font).e(underline);

                            // When the last run with properties ends short of value, it is
                            // stretched to the end; value length 12, currentPos 4 and a run of 6
                            // give 8 characters instead of 6.
                            if (currentRunIdx == runs.size() - 1 && currentPos + numberOfChars < value.length()) {
                                // Need to set longer style for last run

                                numberOfChars = value.length() - currentPos;
                            }
                        }
                        // Apply a style even if it's without properties
                        applyStyle(displayText, font, currentPos, currentPos + numberOfChars, 0);

                        // Advancing by the styled length makes the next run start where this one
                        // ended.
                        currentPos += numberOfChars;
                        currentRunIdx++;
                    }
                } else {
                    applyStyle(displayText, defaultCellStyleFont, 0, displayText.length(), 0);
                }
            } else {
                applyStyle(displayText, defaultCellStyleFont, 0, displayText.length(), 0);
            }
        } catch (InvalidFormatException e) {
            e.printStackTrace();
        }
        return displayText;
    }

    /** @return the string value of the cell, or an empty string if it can't be read */
    private String getCellString(org.apache.poi.ssf.b cell) {
        try {
            return cell.c();
        } catch (InvalidFormatException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decides whether the cell gets a stored pixel size and the hash overflow check: cellType 1
     * and text-format cells are rejected, cellType 2 is accepted only when f() is 0, and cellType
     * 0 is accepted; anything else, or an exception, gives false. IllegalStateException is dropped
     * silently while other exceptions are logged.
     */
    private boolean isNumberCell(org.apache.poi.ssf.b cell) {
        try {
            // String cells get no alignment of numbers.
            if (cell == null || cell.e() == 1) {
                return false;
            }
            // If Text, then no need for alignment
            if (isTextFormat(cell)) {
                return false;
            }

            // Formula cells are aligned as numbers if their result is numeric.
            if (cell.e() == 2) {
                if (cell.f() == 0)
                    return true;
                else
                    return false;
            }
            // If Numeric, then Alignment of Numbers.
            if (cell.e() == 0) {
                return true;
            }
        } catch (Exception e) {
            if (! (e instanceof IllegalStateException)) {
                Log2.error(e.getMessage(), e);
            }
        }
        return false;
    }

    /**
     * True only when the effective style exists and the result of its a(workbook) reports c() as
     * true; getTextWidth, drawAligned and drawPlain then adjust widths by one average character.
     */
    private boolean isScaledFormat() {
        org.apache.poi.ssf.d style = source.getEffectiveStyle();
        if (style == null || !style.a(source.getWorkbook()).c()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only a cellType 0 cell whose format string is exactly @ counts as text format; a null format
     * object or string gives false, and exceptions are handled as in isNumberCell.
     */
    private boolean isTextFormat(org.apache.poi.ssf.b cell) {
        try {
            if (cell == null || cell.a() == null) {
                return false;
            }
            if ((cell.e() == 0)) {
                org.apache.poi.ssf.d format = cell.a();
                if (format == null) {
                    return false;
                }
                String formatStr = format.a();
                if (formatStr == null) {
                    return false;
                }

                return formatStr.equals("@");
            }
        } catch (Exception e) {
            if (! (e instanceof IllegalStateException)) {
                Log2.error(e.getMessage(), e);
            }
        }
        return false;
    }

    /** @return average character width of the text */
    private int getHashWidth() {
        // Average width is the desired width of the whole text divided by its character count; 60
        // pixels over 12 characters gives 5.
        return (int) (BoringLayout.getDesiredWidth(text, paint) / text.length());
    }

    /** Fills text with hashes # */
    private void fillWithHashes() {
        text = new SpannableStringBuilder();
        // The count is truncated so the row of hashes stays within cellWidth; an 80-pixel cell
        // with a 7-pixel hash gets 11 of them.
        int count = (int) (cellWidth / paint.measureText("#"));
        for (int i = 0; i < count; i++) {
            text.append("#");
        }
    }

    /** @return leading space value */
    protected float getLeadingPadding() {
        // Leading padding is 20% of the style font's height in points, so a 10-point font gives 2;
        // without a source or style it is 0.
        float result = 0;
        if (source != null) {
            org.apache.poi.ssf.d cellFormat = source.getCellStyle();
            if (cellFormat != null)
                result = (float) (0.2 * source.getCellStyle().a(source.getWorkbook()).getFontHeightInPoints());
        }
        return result;
    }

    /**
     * @return the vertical offset of the text inside the cell for the given vertical alignment
     */
    protected float getVerticalOffset(int cellHeight, short[] alignment, int textHeight) {
        // Vertical code 0 returns the absolute ascent; 2 places the text bottom at the cell bottom
        // less the descent; 1 centers with a 4-pixel allowance; other codes keep -4. A 40-pixel
        // cell with 20-pixel text centered gives |(40-20-4)/2| = 8.
        float verticalOffset = -4;
        float d = spanMetrics.getDescent();
        float a = spanMetrics.getAscent();
        if (alignment[1] == 2) {
            verticalOffset = cellHeight - textHeight - d;
        } else if (alignment[1] == 1) {
            verticalOffset = Math.abs((cellHeight - textHeight - 4) / 2.0f);
        }
        if (alignment[1] == 0)
            return Math.abs(a);

        return verticalOffset;
    }

    /** @return width of text */
    public int getTextWidth() {
        // Measures the whole styled text as one line with the current paint; for scaled formats
        // one average character is added, so 100 pixels over 10 characters becomes 110 before
        // rounding up.
        float width = BoringLayout.getDesiredWidth(text, paint);

        if (isScaledFormat()) {

            float additSpacing = width / text.length();
            width += additSpacing;
        }
        return (int) Math.ceil(width);
    }

    /** @param width Calculates line count of the text */
    public int getLineCount2(int width) {
        // Reads the horizontal code set by updateLayoutMetrics, so alignment must be computed
        // before this is called.
        Layout layout = createLayout(text, width, alignment[0], paint);
        return layout.getLineCount();
    }

    /**
     * Returns the text color for the font as an ARGB value
     * 
     * @param font from style
     * @param textColor Color of text if present
     * @return color as ARGB value
     */
    protected int getStyleColor(IFont font, int textColor) {
        // Resolves the font's color index through the workbook palette into opaque ARGB; a nonzero
        // textColor overrides it, and without a source the result stays opaque black.
        int color = 255 << 24; // opaque black by default
        if (source != null) {
            short colorIndex = font.getColor();
            org.apache.poi.ssf.g colorEnt = source.getWorkbook().getPalette().a(colorIndex);
            if (colorEnt != null) {

                short[] colorRGB = colorEnt.a();
                // Masking with 0xFF keeps each short palette component in 0..255 before packing
                // with full alpha.
                color = SheetCell.packArgb(255, 0xFF & colorRGB[0], 0xFF & colorRGB[1], 0xFF & colorRGB[2]);
            }
            if (textColor != 0) {
                color = textColor;
            }
        }
        return color;
    }

    /** @return layout with correct alignment and style */
    public Layout createLayout(SpannableStringBuilder text, int lineWidth, int textAlignment, TextPaint paint) {
        SpannableStringBuilder displayText = text;
        // Leading spaces are removed for cells whose cellType is not 1; delete works on the passed
        // builder itself, so the caller's text loses them too.
        if (source.getCell().e() != 1) {
            while (text.toString().startsWith(" ")) {
                displayText = text.delete(0, 1);
            }
        }
        // Horizontal codes 2 and 6 center, 3 uses the opposite edge, and every other code keeps
        // the normal edge.
        Alignment alignment = Alignment.ALIGN_NORMAL;
        if (textAlignment == 2)
            alignment = Alignment.ALIGN_CENTER;
        else if (textAlignment == 6)
            alignment = Alignment.ALIGN_CENTER;
        else if (textAlignment == 3)
            alignment = Alignment.ALIGN_OPPOSITE;

        org.apache.poi.ssf.d cellFormat = null;
        if (source != null)
            cellFormat = source.getCellStyle();
        // The shift is 20% of the style font's height in points, so an 11-point font gives 2.
        if (cellFormat != null && source != null) {
            IFont font = cellFormat.a(source.getWorkbook());
            // The shift is set on the paint that was passed in, so it persists for later layouts
            // using that paint. It is 20% of the style font's size, rounded.
            paint.baselineShift = (int) Math.round(0.2 * font.getFontHeightInPoints());
        }

        // A single-line BoringLayout is used when the style does not wrap or cellType is 0,
        // provided isBoring returns metrics; otherwise a StaticLayout wraps at lineWidth.
        if (cellFormat != null && (!cellFormat.isWrapText() || source.getCell().e() == 0)) {

            Metrics boring = BoringLayout.isBoring(displayText, paint);
            if (boring != null) {
                return new BoringLayout(displayText, paint, lineWidth, alignment, 1, 1, boring, false);
            }
        }
        // Spacing multiplier 1, no extra spacing, and font padding included.
        return new StaticLayout(displayText, paint, lineWidth, alignment, 1, 1, true);
    }

    /** @return SpannableStringBuilder with styles and values */
    public SpannableStringBuilder getDisplayText(boolean showValue) {
        // Always asks buildText to fit numbers to the cell width.
        return buildText(showValue, true);
    }

    /**
     * @return SpannableStringBuilder with styles and values. fit method take into account if value should be fitted and if cell width in pixels is known
     */
    public SpannableStringBuilder buildText(boolean showValue, boolean resizeNumber) {
        // With showValue false the value stays empty, so number, error-free and plain-value paths
        // produce empty strings; string cells still read their own content.
        SpannableStringBuilder displayText;
        SheetCell activeSheetCell = source;
        if (activeSheetCell != null) {
            String value = "";
            org.apache.poi.ssf.b activeHSSFCell = activeSheetCell.getCell();
            org.apache.poi.ssf.d activeHSSFCellStyle = activeSheetCell.getCellStyle();
            if (activeHSSFCell != null && activeHSSFCellStyle != null) {

                IFont defFont = activeHSSFCellStyle.a(activeSheetCell.getWorkbook());

                String format = activeHSSFCellStyle.a();
                if (showValue) {
                    value = activeHSSFCell.getValueText();
                }

                int cellType = activeHSSFCell.e();

                // cellType 2 is resolved through f(): 0 continues as a number, 1 as a string, 5
                // shows #ERROR, and any other result shows value unchanged.
                if (cellType == 2) {
                    int er = activeHSSFCell.f();
                    switch (er) {
                    case 0:
                        cellType = 0;
                        break;
                    case 1:
                        cellType = 1;
                        break;
                    case 5:
                        displayText = new SpannableStringBuilder("#ERROR");
                        applyStyle(displayText, defFont, 0, displayText.length(), 0);
                        return displayText;

                    default:
                        displayText = new SpannableStringBuilder(value);
                        applyStyle(displayText, defFont, 0, displayText.length(), 0);
                        return displayText;
                    }

                    // Even when f() is 0 or 1, a c() string equal to #ERROR short-circuits to the
                    // error text.
                    if (activeHSSFCell.c().equals("#ERROR")) {
                        displayText = new SpannableStringBuilder("#ERROR");
                        applyStyle(displayText, defFont, 0, displayText.length(), 0);
                        return displayText;
                    }
                }

                if (cellType == 0) {
                    // Handling If format is Text.
                    if (format.equals("@")) {
                        // With format @ a number shows as text with a trailing separator and zeros
                        // removed: 12.000 becomes 12 while 3.50 stays 3.50.
                        displayText = new SpannableStringBuilder(
                                    NumberFormatter.replaceAllPattern(value, "[.,]0*$", ""));
                        applyStyle(displayText, defFont, 0, displayText.length(), 0);
                        return displayText;
                    }
                    int textColor = 0;
                    double number = activeHSSFCell.getNumericCellValue();
                    // Negative numbers turn red only when the format contains [Red]; applyStyle
                    // lets this color override the font color.
                    if (number < 0 && format.contains("[Red]"))
                        textColor = Color.RED;

                    float textSize = activeSheetCell.getFontSize();
                    // A font size of -1 leaves the paint size unchanged; otherwise it is
                    // multiplied by the source scale.
                    if (textSize != -1) {
                        paint.setTextSize(textSize * source.getScale());
                    }
                    // The width of a styled 0 serves as the per-digit unit for fitting.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("0");
                    applyStyle(spannableStringBuilder, defFont, 0, spannableStringBuilder.length(), textColor);
                    float desiredWidth = BoringLayout.getDesiredWidth(spannableStringBuilder, paint);
                    int fitLength;
                    // With a decimal separator the digit count rounds up, otherwise down;
                    // cellWidth 50 and a 7-pixel digit give 8 or 7.
                    if (value.indexOf(NumberFormatter.symbols.getDecimalSeparator()) != -1) {
                        // number with a decimal

                        fitLength = (int) Math.ceil(cellWidth / desiredWidth);
                    } else {
                        fitLength = (int) (cellWidth / desiredWidth);
                    }

                    // Only when resizeNumber is true are the NumberFormatter steps in fitText
                    // applied.
                    if (resizeNumber) {
                        value = fitText(value, fitLength);
                    }

                    displayText = new SpannableStringBuilder(value);
                    applyStyle(displayText, defFont, 0, displayText.length(), textColor);
                    return displayText;
                }

                // Handling if it is String

                if (cellType == 1) {
                    return buildCellText(activeHSSFCell, defFont);
                }

                // cellType 4 shows the value text unchanged.
                if (cellType == 4) {
                    displayText = new SpannableStringBuilder(value);
                    applyStyle(displayText, defFont, 0, displayText.length(), 0);
                    return displayText;
                }

                // cellType 5 shows #ERROR whatever the value is.
                if (cellType == 5) {
                    displayText = new SpannableStringBuilder("#ERROR");
                    applyStyle(displayText, defFont, 0, displayText.length(), 0);
                    return displayText;
                }

                // cellType 3 shows getCellString for cells other than the hssf e class and empty
                // text for that class.
                if (cellType == 3) {

                    String fString = "";
                    if (! (activeHSSFCell instanceof org.apache.poi.hssf.usermodel.e)) {
                        fString = getCellString(activeHSSFCell);
                    }

                    displayText = new SpannableStringBuilder(fString);
                    applyStyle(displayText, defFont, 0, displayText.length(), 0);
                    return displayText;

                }
            } else {
                // A missing cell or style gives empty text without spans.
                return new SpannableStringBuilder("");
            }

        }

        // Reached with no source, or with a cellType that none of the branches above handle.
        displayText = new SpannableStringBuilder("");
        return displayText;
    }

    /**
     * @param value
     * @return value formatted to fit the given number of characters
     */
    protected String fitText(String value, int fitLength) {
        // Runs the NumberFormatter steps in a fixed order, each taking the previous result; only
        // applyGeneralDecimals receives fitLength. Without a cell or style the value comes back
        // unchanged.
        if (source != null) {
            org.apache.poi.ssf.b activeHSSFCell = source.getCell();
            org.apache.poi.ssf.d activeHSSFCellStyle = source.getCellStyle();
            if (activeHSSFCell != null && activeHSSFCellStyle != null) {

                double number = activeHSSFCell.getNumericCellValue();
                String format = activeHSSFCellStyle.a();

                value = NumberFormatter.applyElapsedTime(format, value, number);
                value = NumberFormatter.applyGeneralDecimals(format, value, number, fitLength);
                value = NumberFormatter.stripNegativeSign(format, value);

                value = NumberFormatter.applyCurrencyDecimalPoint(format, value);
                value = NumberFormatter.applyFractionFormat(format, value, number);
                value = NumberFormatter.fixExponentSign(format, value);
                value = NumberFormatter.stripFillSpacing(format, value);

            } else {
                Log2.debug("activeHSSFCell or activeHSSFCellStyle can't be null! May be you try using uninited QSCell2003");
            }
        }

        return value;
    }

    protected void setupText() {
        // Alignment and padding come first, then the display text with numbers fitted to the cell.
        updateLayoutMetrics();
        text = getDisplayText(true);
        SpannableStringBuilder textToCut;
        // For the General format a second text is built without number fitting.
        if (source != null && source.getCell() != null && source.getCell().a() != null
                    && source.getCell().a().a() != null && source.getCell().a().a().equals("General")) {
            textToCut = buildText(true, false);
        } else {
            textToCut = new SpannableStringBuilder(text);
        }
        // Only width-limited cells with a known width are checked; 120 pixels of text in an
        // 80-pixel cell turns the whole text into hashes.
        if (cellWidth != 0 && widthLimited) {
            if(getTextWidth() > cellWidth)   {
            // Replace the Decimal Points with ### if Number is more than
            // the Column Width

            fillWithHashes();
            }
        }

    }

    /** draws this object on canvas */
    public void drawAligned(Canvas canvas) {
        // prepareCanvas runs first so a zero cellWidth or cellHeight takes the canvas size before
        // widths are derived.
        prepareCanvas(canvas);
        TextPaint textPaint = paint;

        // The layout width is the cell width less the rounded-up left padding; scaled formats with
        // horizontal code 3 also lose one average character.
        int textWidth = cellWidth - getPaddingLeft();

        if (isScaledFormat()) {

            if (isDistributed()) {
                textWidth -= getHashWidth();
            }
        }
        Layout layout = createLayout(text, textWidth, alignment[0], textPaint);
        int textHeight = layout.getHeight();
        float verticalOffset = getVerticalOffset(cellHeight, alignment, textHeight);
        // Restoring to the saved count keeps the translation from affecting later drawing on the
        // canvas.
        int count = canvas.save();
        float[] offset = new float[] { 0, 0 + verticalOffset };
        // Code 3 starts at x 0 and relies on the layout's opposite alignment within textWidth;
        // code 2 shifts by half the padding; other codes shift by the full paddingLeft.
        if (isDistributed()) {
            // right alignment
            canvas.translate(offset[0], offset[1]);
        } else {
            boolean asForNumbers = alignment[0] == 2;

            if (asForNumbers) {
                offset[0] = 0 + getPaddingLeft() / 2.0f;
                canvas.translate(offset[0], offset[1]);
            } else {
                canvas.translate(0 + paddingLeft, offset[1]);
            }
        }
        layout.draw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Applies styles using spans to given Spannable for specific range
     * 
     * @param displayText
     * @param style Style to apply
     * @param start index of range
     * @param end index of range
     * @param textColor color of a text as resolved in parent method
     */
    protected void applyStyle(Spannable displayText, IFont style, int start, int end, int textColor) {
        // Skips null text or font, reversed ranges, and empty ranges that start after 0. Every
        // span uses SPAN_INCLUSIVE_EXCLUSIVE, so text inserted at the range start takes the style
        // and text inserted at the end does not.
        if (displayText != null && style != null && start <= end && (start <= 0 || start < end)) {
            int color;
            if (source != null) {
                // QSCell2007 sources read RGB directly from the font; others go through the
                // palette index.
                if (source instanceof QSCell2007) {
                    color = getFontColor(style, textColor);
                } else {
                    color = getStyleColor(style, textColor);
                }

                displayText.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Set bold
                boolean bold = 700 == style.e();
                boolean italic = style.c();
                if (bold && italic) {
                    displayText.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (bold) {
                    displayText.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (italic) {
                    displayText.setSpan(new StyleSpan(Typeface.ITALIC), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (style.d()) {
                    displayText.setSpan(new StrikethroughSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                if (style.a() != 0) {
                    displayText.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                // Size is style.b() divided by 20, truncated, then scaled and truncated again; 220
                // at scale 1.5 gives 11 and then 16.
                displayText.setSpan(new AbsoluteSizeSpan((int) ((int) (style.b() / 20f) * source.getScale())), start,
                            end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // The typeface is looked up by the font name through FontLookup.
                displayText.setSpan(new CustomTypefaceSpan(FontLookup.fontForName(style.getFontName())), start, end,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // Subscript takes precedence over superscript; both spans share spanMetrics, which
                // getVerticalOffset reads.
                if (style.isSubscript()) {
                    displayText.setSpan(new QSSubscriptSpan(spanMetrics), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                } else if (style.isSuperscript()) {
                    displayText.setSpan(new QSSuperscriptSpan(spanMetrics), start, end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    /**
     * Horizontal code 3 is the case drawAligned places at x 0 and createLayout maps to the
     * opposite edge.
     */
    protected boolean isDistributed() {
        return alignment[0] == 3; // right alignment
    }

    public short[] computeAlignment() {
        // Defaults to horizontal 0 and vertical 2 when the source, cell or style is missing or the
        // cellType is not listed below.
        short[] alignmentResult = new short[] { 0, 2 };
        if (source != null) {
            org.apache.poi.ssf.b activeHSSFCell = source.getCell();
            org.apache.poi.ssf.d activeHSSFCellStyle = source.getCellStyle();
            if (activeHSSFCell != null && activeHSSFCellStyle != null) {

                int cellType = activeHSSFCell.e();
                // The style's own codes are read for cellType 0, 1, 2 and 4, and for 3 only with
                // the xssf e class.
                if ((cellType == 1 || (activeHSSFCell instanceof org.apache.poi.xssf.usermodel.e && cellType == 3))
                            || cellType == 0 || cellType == 2 || cellType == 4) {
                    String format = activeHSSFCellStyle.a();
                    alignmentResult[0] = activeHSSFCellStyle.getHorizontalAlign();
                    alignmentResult[1] = activeHSSFCellStyle.getVerticalAlign();

                    // A cellType 0 cell with horizontal 0 becomes 3 unless its format is @.
                    if (alignmentResult[0] == 0 && cellType == 0) {
                        if (!format.equals("@")) {
                            alignmentResult[0] = 3; // right alignment for numbers
                        }
                    }
                    // A cellType 2 cell with format @ gets code 1 whatever the style said.
                    if (cellType == 2 && format.equals("@"))
                        alignmentResult[0] = 1;
                    // Otherwise a cellType 2 cell with horizontal 0 becomes 3 when f() is 0.
                    if (cellType == 2 && alignmentResult[0] == 0) {
                        if (activeHSSFCell.f() == 0)
                            alignmentResult[0] = 3; // right alignment for numbers
                        if (activeHSSFCell.f() == 1 && format.equals("@")) {
                            alignmentResult[0] = 1;
                            return alignmentResult;
                        }

                    }

                }
            } else {
                Log2.debug("activeHSSFCell or activeHSSFCellStyle can't be null! May be you try using uninited QSCell2003");
            }
        }

        return alignmentResult;
    }

    /** @return value of left padding */
    public int getPaddingLeft() {
        // Rounded up so integer widths never cut into the padding; 2.2 becomes 3.
        return (int) Math.ceil(paddingLeft);
    }

    /**
     * Packs the font's RGB triple with full alpha; null RGB stays opaque black, and a nonzero
     * textColor overrides either result.
     */
    protected int getFontColor(IFont style, int textColor) {
        short[] colorData = style.getColorRgb();
        int color = 255 << 24; // opaque black by default
        if (colorData != null) {

            color = SheetCell.packArgb(255, colorData[0], colorData[1], colorData[2]);
        }
        if (textColor != 0) {
            color = textColor;
        }
        return color;
    }

    
    /** Updates layout values that are used when drawing text */
    protected void updateLayoutMetrics() {
        alignment = computeAlignment();
        short horisontalAlign = alignment[0];

        // The indent is 11 pixels per indention level times the scale, so level 2 at scale 1.5
        // gives 33; with horizontal code 2 the previous indent is kept, which is 0 on first use.
        if (source != null && horisontalAlign != 2) {

            if (source != null && source.getCellStyle() != null)
                indent = (int) ((11 * source.getCellStyle().getIndention()) * source.getScale());
            else
                indent = 0;
        }

        // The leading padding is added without the scale factor, unlike the indent.
        paddingLeft = getLeadingPadding() + indent;
    }

    /**
     * Lays the text out at its own measured width instead of the cell width and always shifts by
     * paddingLeft, so horizontal alignment only places text within that width.
     */
    public void drawPlain(Canvas canvas) {
        prepareCanvas(canvas);
        TextPaint textPaint = paint;
        int textWidth = getTextWidth();

        // For scaled formats this takes back the average character getTextWidth added, apart from
        // rounding.
        if (isScaledFormat()) {

            textWidth -= getHashWidth();
        }
        Layout layout = createLayout(text, textWidth, alignment[0], textPaint);
        int textHeight = layout.getHeight();
        float verticalOffset = getVerticalOffset(cellHeight, alignment, textHeight);
        int count = canvas.save();
        canvas.translate(0 + paddingLeft, verticalOffset + 0);
        layout.draw(canvas);
        canvas.restoreToCount(count);
    }

    /**
     * Must precede each draw: it fills a zero cell size from the canvas, so the first canvas sets
     * the size for later draws, and it resets spanMetrics before new layouts.
     */
    protected void prepareCanvas(Canvas canvas) {
        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        if (cellWidth == 0) {
            cellWidth = canvasWidth;
        }
        if (cellHeight == 0) {
            cellHeight = canvasHeight;
        }

        spanMetrics.reset();
    }
}
