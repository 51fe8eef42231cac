/*
 * Adapts cells of xssf-backed workbooks to the sheet view by building the text shown for a cell
 * and applying formatting edits. Most edits follow one sequence: create the cell through
 * getOrCreateCell when absent, pass the current style through workbook.a, change the returned
 * style, register it with workbook.addFormat and hand the returned index to cell.c.
 * applyFontChanges goes further: it rebuilds the cell's inline string as one run carrying the new
 * font, then resizes the row, while setWrapText re-fits the row. updateBorderColors gives all four
 * border colors the fill color of the cell's own style, or failing that its row's style.
 */
package com.qo.android.quicksheet;

import android.graphics.Color;

import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.ssf.IFont;
import org.apache.poi.xssf.usermodel.XPOIColor;
import org.apache.poi.xssf.usermodel.XPOIFill;
import org.apache.poi.xssf.usermodel.XPOIFont;
import org.apache.poi.xssf.usermodel.XPOIInlineString;
import org.apache.poi.xssf.usermodel.XPOIPatternFill;
import org.apache.poi.xssf.usermodel.XPOIRichTextRun;
import org.apache.poi.xssf.usermodel.XPOIRunProperties;

import com.qo.logger.Log2;
import com.qo.android.quicksheet.utils.AutoFitUtils;

/**
 * This class represents cells from xlsx workbooks
 */
public final class QSCell2007 extends SheetCell {
    public QSCell2007(int nRow, int nColumn, float scale, org.apache.poi.ssf.o rowStore, org.apache.poi.ssf.p fontKey,
            boolean forAutoFit) {
        super(nRow, nColumn, scale, rowStore, fontKey, null, null, forAutoFit);
    }

    public QSCell2007(org.apache.poi.ssf.b cell, float scale, org.apache.poi.ssf.o rowStore, org.apache.poi.ssf.p fontKey) {
        super(cell, scale, rowStore, fontKey);
    }

    /**
     * Returns 0 when fillColor or fillColor.a() is null; otherwise passes entries 0 to 3 of
     * clr.b(), in index order, to packArgb.
     */
    private int colorArgb(org.apache.poi.ssf.a fillColor) {
        int result = 0;
        org.apache.poi.ssf.g clr = null;
        short[] rgba;
        if (fillColor != null && (clr = fillColor.a()) != null) {
            rgba = clr.b();
            result = packArgb(rgba[0], rgba[1], rgba[2], rgba[3]);
        }
        return result;
    }

    @Override
    public String getDisplayText() {
        org.apache.poi.ssf.b cellData = getCell();
        org.apache.poi.ssf.d cellStyle = getCellStyle();
        String result = "";
        // Cells for which isEmptyCell is true, or that lack data or a style, show an empty string.
        if (!isEmptyCell() && cellData != null && cellStyle != null) {
            int type = cellData.e();
            String numberFormat = cellStyle.a();
            try {
                if (type == 0) {
                    // When HSSFDateUtil.a accepts the cell or the format contains '%', the text
                    // comes from cellData.a().b(cellData); any other number goes through
                    // formatNumber.
                    if (HSSFDateUtil.a(cellData) || numberFormat.indexOf("%") != -1) {
                        result = cellData.a().b(cellData);
                    } else {
                        result = formatNumber(cellData.getNumericCellValue());
                    }
                } else if (type == 1) {
                    result = cellData.c();
                } else if (type == 2) {
                    // Types 2 and 5 both show the formula with a leading "=".
                    result = "=" + cellData.getCellFormula();
                } else if (type == 3) {
                    result = cellData.c();
                } else if (type == 4) {
                    cellData.c();
                    // Type 4 shows the value text, replaced by "=" plus xssfCell.b() when the cell
                    // is an xssf cell whose a() is non-null.
                    result = cellData.getValueText();
                    if (cellData instanceof org.apache.poi.xssf.usermodel.e) {
                        // try to extract the formula
                        org.apache.poi.xssf.usermodel.e xssfCell = (org.apache.poi.xssf.usermodel.e) cellData;
                        if (xssfCell.a() != null) {
                            result = "=" + xssfCell.b();
                        }
                    }
                } else if (type == 5) {
                    result = "=" + cellData.getCellFormula();
                } else {
                    // Any other type shows its number, so 6 gives "type=6".
                    result = "type=" + type;
                }
            } catch (Exception e) {
                // A failure in any branch is logged and shown as an empty string instead of
                // propagating.
                Log2.logException(e);
                result = "";
            }
        }
        return result;
    }

    @Override
    public org.apache.poi.ssf.d getCellStyle() {
        // Returns null when there is no cell or cell.a() is null, so callers such as
        // NumberHashCell.buildText test for null first.
        if (cell != null && cell.a() != null) {
            return cell.a();
        } else {
            return null;
        }
    }

    @Override
    public void setBorderWidth(final int value) {
        if (cell != null) {

            // value is split as a packed ARGB int, so 0xFF00FF00 gives alpha 255, red 0, green 255
            // and blue 0.
            short alpha = (short) Color.alpha(value);
            short red = (short) Color.red(value);
            short green = (short) Color.green(value);
            short blue = (short) Color.blue(value);
            XPOIColor color = new XPOIColor(alpha, red, green, blue);

            org.apache.poi.xssf.usermodel.h style = (org.apache.poi.xssf.usermodel.h) getEffectiveStyle();
            org.apache.poi.ssf.d newStyle = workbook.a(style);

            XPOIFill fill = new XPOIFill();
            XPOIPatternFill pattern = fill.a();

            // A value of 0 calls pattern.b() and newStyle.a(0) instead of setting a color. Any
            // other value sets the color through both pattern.b(color) and pattern.a(color), which
            // is skipped when pattern is null.
            if (value == 0) {
                pattern.b();
                ((org.apache.poi.xssf.usermodel.h) newStyle).a(0);
            } else {
                if (pattern != null) {
                    pattern.b(color);
                    pattern.a(color);
                }
            }

            ((org.apache.poi.xssf.usermodel.h) newStyle).a(fill);

            int newStyleIdx = workbook.addFormat(newStyle);

            cell.c(newStyleIdx);

            // The cached border and background colors are recomputed after the new style index is
            // assigned, since updateBorderColors reads the cell's effective style.
            updateBorderColors();
            updateBackgroundColor();
        }
    }

    @Override
    public void setWrapText(SheetManager sheetManager, final boolean isWrapped) {
        // Formatting needs a cell object, so one is created at row and column when absent; if that
        // still yields null, nothing changes.
        if (cell == null) {
            cell = getOrCreateCell(row, column, sheet);
        }

        if (cell != null) {
            org.apache.poi.ssf.d effectiveStyle = getEffectiveStyle();
            org.apache.poi.ssf.d newStyle = workbook.a(effectiveStyle);
            newStyle.a(isWrapped);

            ((org.apache.poi.xssf.usermodel.h) newStyle).b(true);
            ((org.apache.poi.xssf.usermodel.h) newStyle).c(true);
            ((org.apache.poi.xssf.usermodel.h) newStyle).d(true);
            // The three true flags and the zero passed to d match setAlignment, so both edits set
            // the same style attributes besides their own.
            newStyle.d((short) 0);

            int newStyleIdx = workbook.addFormat(newStyle);
            cell.c(newStyleIdx);

            if (workbook != null && sheet != null) {
                // After the wrap flag changes, the row in the active sheet is auto-fitted at the
                // current scale, but only when workbook and sheet are both set.
                AutoFitUtils.autoFitRow(sheetManager, workbook.getActiveSheetIndex(), sheet.b(row), scale);
            }

        }
    }

    @Override
    public void applyFontChanges(IFont font, Set<IFont.AFFECTED_PROPS> affectedProperties, Map<SheetCell, IFont> statusTMap) {
        if (cell == null) {
            cell = getOrCreateCell(row, column, sheet);
        }

        if (cell != null) {
            org.apache.poi.ssf.d effectiveStyle = getEffectiveStyle();

            // getEffectiveStyle may return null, in which case the cell's own style from cell.a()
            // is the starting point.
            org.apache.poi.ssf.d beforeStyle = (effectiveStyle == null) ? cell.a() : effectiveStyle;
            XPOIFont updatedFont = new XPOIFont((XPOIFont) beforeStyle.a(workbook));
            org.apache.poi.ssf.d afterStyle = workbook.a(beforeStyle);

            // The new style index is assigned before updatedFont is changed; the font is attached
            // later through cell.a().a(updatedFont).
            int appliedStyle = workbook.addFormat(afterStyle);
            cell.c(appliedStyle);

            // Properties recorded for this cell in statusTMap are carried into updatedFont first.
            // An e() of 700 sets c(true), a true c() sets a(true), a nonzero a() sets e(true) and
            // a true d() sets d(true). A non-null name is copied, and height and color are copied
            // whenever an entry exists.
            if (statusTMap != null) {
                if (statusTMap.get(this) != null && statusTMap.get(this).e() == 700) {
                    updatedFont.c(true);
                }

                if (statusTMap.get(this) != null && statusTMap.get(this).c() == true) {
                    updatedFont.a(true);
                }

                if (statusTMap.get(this) != null && statusTMap.get(this).a() != 0) {
                    updatedFont.e(true);
                }

                if (statusTMap.get(this) != null && statusTMap.get(this).d() == true) {
                    updatedFont.d(true);
                }

                if (statusTMap.get(this) != null && statusTMap.get(this).getFontName() != null) {
                    updatedFont.a(statusTMap.get(this).getFontName());
                }

                if (statusTMap.get(this) != null) {
                    updatedFont.a(statusTMap.get(this).getFontHeightInPoints());

                    short alpha = (short) Color.alpha(statusTMap.get(this).a(getWorkbook()));
                    short red = (short) Color.red(statusTMap.get(this).a(getWorkbook()));
                    short green = (short) Color.green(statusTMap.get(this).a(getWorkbook()));
                    short blue = (short) Color.blue(statusTMap.get(this).a(getWorkbook()));
                    XPOIColor color = new XPOIColor(alpha, red, green, blue);
                    updatedFont.a(color);

                }
            }

            // Requested changes come after statusTMap, so a property named in affectedProperties
            // overrides the recorded one. For AFFECTED_PROPS.a, a font whose e() is 400 gives
            // c(false), and any other value, such as 700, gives c(true).
            if (affectedProperties.contains(IFont.AFFECTED_PROPS.a)) {
                updatedFont.c(font.e() != 400 ? true : false);
            }

            if (affectedProperties.contains(IFont.AFFECTED_PROPS.b)) {
                updatedFont.a(font.c());
            }

            if (affectedProperties.contains(IFont.AFFECTED_PROPS.e)) {
                updatedFont.a(font.getFontName());
            }

            if (affectedProperties.contains(IFont.AFFECTED_PROPS.f)) {
                updatedFont.a(font.getFontHeightInPoints());
            }

            if (affectedProperties.contains(IFont.AFFECTED_PROPS.d)) {
                updatedFont.d(font.d());
            }

            if (affectedProperties.contains(IFont.AFFECTED_PROPS.c)) {
                updatedFont.e(font.a() != 0 ? true : false);
            }

            if (affectedProperties.contains(IFont.AFFECTED_PROPS.h)) {
                // This branch casts font to XPOIFont, so it needs an XPOIFont argument.
                updatedFont.a(((XPOIFont) font).getXPOIColor());
            }

            cell.a().a(updatedFont);

            XPOIInlineString inlineStr = ((org.apache.poi.xssf.usermodel.e) cell).getInlineString();
            // A cell without an inline string gets one holding the text from cell.c(), so the step
            // below has text to wrap in a run.
            if (inlineStr == null) {
                String t = cell.c();
                inlineStr = new XPOIInlineString();
                ((org.apache.poi.xssf.usermodel.e) cell).a(inlineStr);
                ((org.apache.poi.xssf.usermodel.e) cell).getInlineString().a(t);
            }
            inlineStr = ((org.apache.poi.xssf.usermodel.e) cell).getInlineString();

            // The inline string is replaced by a new one with a single run whose properties mirror
            // updatedFont, so the whole text takes one format. A nonzero a() maps to "single", and
            // an e() other than 400 gives rp.c(true).
            if (inlineStr != null) {
                XPOIInlineString IS = new XPOIInlineString();
                XPOIRichTextRun rr = new XPOIRichTextRun();
                XPOIRunProperties rp = new XPOIRunProperties();

                rp.c(updatedFont.e() != 400 ? true : false);
                rp.a(updatedFont.c());
                rp.b(updatedFont.a() != 0 ? "single" : "");
                rp.d(updatedFont.d());
                rp.a(updatedFont.getFontName());
                rp.a(updatedFont.getFontHeightInPoints());
                rp.a(updatedFont.getXPOIColor());
                rr.a(rp);
                rr.a(inlineStr.a());
                IS.a(rr);
                IS.b();
                ((org.apache.poi.xssf.usermodel.e) cell).a(IS);
            }

            org.apache.poi.ssf.m row1 = sheet.b(row);

            // Row height is adjusted for the new font only when the row exists and has no custom
            // height.
            boolean alterBorderWidth = hasStyledCell(row1);
            if (row1 != null && !row1.hasCustomHeight()) {
                adjustRowHeight(updatedFont, row1, alterBorderWidth);
            }
        }
    }

    @Override
    public void setAlignment(short hAlign, short vAlign) {
        if (cell == null) {
            cell = getOrCreateCell(row, column, sheet);
        }

        if (cell != null) {
            // Unlike setWrapText, the starting style is cell.a() rather than getEffectiveStyle().
            org.apache.poi.ssf.d styleBefore = cell.a();
            org.apache.poi.ssf.d styleAfter = workbook.a(styleBefore);

            styleAfter.b(hAlign);
            styleAfter.c(vAlign);

            ((org.apache.poi.xssf.usermodel.h) styleAfter).b(true);
            ((org.apache.poi.xssf.usermodel.h) styleAfter).c(true);
            ((org.apache.poi.xssf.usermodel.h) styleAfter).d(true);
            styleAfter.d((short) 0);

            int newStyleIdx = workbook.addFormat(styleAfter);
            cell.c(newStyleIdx);
        }
    }

    @Override
    protected void updateBorderColors() {
        // All four colors are reset to 0 first, so they stay 0 when neither the cell nor its row
        // supplies a style.
        borderColors.setLeftBorderColor(0);
        borderColors.setRightBorderColor(0);
        borderColors.setTopBorderColor(0);
        borderColors.setBottomBorderColor(0);

        org.apache.poi.xssf.usermodel.h style1 = null;

        if (sheet != null && cell != null) {
            style1 = (org.apache.poi.xssf.usermodel.h) getEffectiveStyle();
            boolean singleUpdate = false;

            // A style other than the workbook's default is used directly; otherwise the
            // row's style supplies the colors.
            if ((style1 != null) && (style1.getIndex() != sheet.getWorkbook().getDefaultStyle().getIndex())) {
                singleUpdate = true;
            }

            // Every side receives the same color, taken from the style's fill through colorArgb.
            if (singleUpdate) {
                borderColors.setLeftBorderColor(colorArgb(style1.getFill()));
                borderColors.setRightBorderColor(colorArgb(style1.getFill()));
                borderColors.setTopBorderColor(colorArgb(style1.getFill()));
                borderColors.setBottomBorderColor(colorArgb(style1.getFill()));
            } else {
                // fall back to the row's style
                org.apache.poi.ssf.m row1 = sheet.b(row);
                // The row's style applies only when the row exists and its a() is non-null;
                // otherwise the colors remain 0.
                if (row1 != null && (style1 = (org.apache.poi.xssf.usermodel.h) row1.a()) != null) {
                    borderColors.setLeftBorderColor(colorArgb(style1.getFill()));
                    borderColors.setRightBorderColor(colorArgb(style1.getFill()));
                    borderColors.setTopBorderColor(colorArgb(style1.getFill()));
                    borderColors.setBottomBorderColor(colorArgb(style1.getFill()));
                }
            }
        }
    }

    @Override
    public void setNumberFormat(String numberFormatString) {
        // A null format is logged and ignored, leaving the cell unchanged.
        if (numberFormatString == null) {
            Log2.warn("QSCell2007.refreshNumberFormat: input parameter is null!");
            return;
        }

        if (cell == null) {
            cell = getOrCreateCell(row, column, sheet);
        }

        cell.e(numberFormatString);
    }

}
