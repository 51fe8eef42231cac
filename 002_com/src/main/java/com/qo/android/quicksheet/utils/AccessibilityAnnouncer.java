/*
 * Builds the spoken announcement strings for spreadsheet edits: each public static method takes
 * the details of one edit plus Android Resources, picks localized templates or fragments, and
 * joins them, mostly after a feature label. Several methods share an appState convention: when it
 * is 1, they first scan a per-cell change map for one value common to every cell and return a
 * "multiple ... applied" message when the values differ; otherwise they describe the single value
 * passed in. The range helpers describeRowRange, describeColumnRange and describeCellRange are
 * reused by the width, action, insert, merge and frozen-pane methods. The border and font methods
 * hand their checks to hasOuterBorder, hasInnerBorder and matchesFlag. The class has no fields, so
 * nothing carries over between calls, and methods build their own AccessibilityStrings from the
 * Resources they are given.
 */
package com.qo.android.quicksheet.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Pair;

import com.qo.android.R;
import com.qo.android.quickcommon.toolbox.AlignData;
import com.qo.android.quicksheet.dialogs.formatting.BorderSettings;
import com.qo.android.quicksheet.dragtoolbox.control.CellFormatUtils;
import com.qo.android.quicksheet.listeners.BordersChangeListener.AFFECTED_BORDERS;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ssf.IFont;
import org.apache.poi.ssf.IFont.AFFECTED_PROPS;

/**
 * 无障碍工具，生成操作和消息的描述
 */
public final class AccessibilityAnnouncer
{

    /**
     * 生成功能插入或删除的消息
     * @param appState
     * @param feature
     * @param resources
     * @return
     */
    public static String describeToggleState(final int appState, final String feature, final Resources resources) {
        // AccessibilityStrings is built from the given Resources on every call, so the wording
        // always follows the Resources passed in.
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        String result = "";
        // Only appState 2 selects the inserted wording; every other value, including 0 and 1,
        // yields the deleted wording after the feature label.
        boolean isShown = appState == 2;
        result = feature + " " + (isShown ? AccessibilityStrings.getInsertedActionText(strings) : AccessibilityStrings.getSelectionDeletedText(strings));
        return result;
    }

    /**
     * 生成行高消息
     * @return row range and height in points for use in output string
     */
    public static String describeRowWidth(final double endWidth, final org.apache.poi.ss.util.b endSelection, final Resources resources) {
        // The values of a() and c() serve as the first and last row bounds and go to
        // describeRowRange, which turns them into one-based numbers.
        int startrow = endSelection.a();
        int endRow = endSelection.c();
        double height = endWidth;
        String out = describeRowRange(startrow, endRow, resources);
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        // The size is rounded to the nearest whole number before formatting, so 15.4 is announced
        // as 15 and 15.5 as 16.
        out += " " + AccessibilityStrings.formatWidth(strings, (int) (Math.round(height)));
        return out;
    }

    /**
     * 生成列宽消息
     * @return column range and width in characters for use in output string
     */
    public static String describeColumnWidth(final double endWidth, final org.apache.poi.ss.util.b endSelection, final Resources resources) {
        int startColumn = endSelection.b();
        int endColumn = endSelection.f();
        // width scaled to 1/256 units, then divided by 7 and back
        int column_width = ((int) endWidth << 8) / 7 / 256;
        // The values of b() and f() serve as the column bounds here, where the row methods use a()
        // and c().
        String out = describeColumnRange(startColumn, endColumn, resources);
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        out += " " + AccessibilityStrings.formatWidth(strings, column_width);
        return out;
    }

    /**
     * 生成行范围的消息
     * @return row range for use in output string
     */
    public static String describeRowRange(final int startRow, final int endRow, final Resources resources) {
        String out = "";

        // Indexes arrive zero-based and are announced one-based: startRow 0 and endRow 4 fill the
        // plural template with 1 and 5, while equal bounds fill the single-row template.
        if (startRow == endRow) {
            out = resources.getString(R.string.accessibility_row_selection, startRow+1);
        } else {
            out = resources.getString(R.string.accessibility_rows_selection, startRow+1, endRow+1);
        }
        return out;
    }


    /**
     * 生成列范围的消息
     * @param startColumn
     * @param endColumn
     * @param resources
     * @return
     */
    public static String describeColumnRange(final int startColumn, final int endColumn, final Resources resources) {
        String out = "";

        if (startColumn == endColumn) {
            // Each bound is shifted to one-based and passed through a.b before it fills the
            // template; equal bounds select the singular template, otherwise both ends go into the
            // plural one.
            out = resources.getString(R.string.accessibility_column_selection, org.apache.poi.ssf.utils.a.b(startColumn+1));
        } else {
            out = resources.getString(R.string.accessibility_columns_selection, org.apache.poi.ssf.utils.a.b(startColumn+1), org.apache.poi.ssf.utils.a.b(endColumn+1));
        }
        return out;
    }
 
    /**
     * 行操作消息
     * @param isOpen
     * @param startRow
     * @param endRow
     * @param resources
     * @return
     */
    public static String describeRowAction(final boolean  isOpen, final int startRow, final int endRow, final Resources resources) {
        String out = "";
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        // With isOpen true the hidden text follows the range, with isOpen false the shown text,
        // separated by one space.
        out = describeRowRange(startRow, endRow, resources) + " " + (isOpen ? AccessibilityStrings.getHiddenActionText(strings) : 
            AccessibilityStrings.getShownActionText(strings));
        return out;
    }

    /**
     * 列操作消息
     * @param isOpen
     * @param startColumn
     * @param endColumn
     * @param resources
     * @return
     */
    public static String describeColumnAction(final boolean  isOpen, final int startColumn, final int endColumn, final Resources resources) {
        StringBuilder builder = new StringBuilder();
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        // Same mapping as describeRowAction: isOpen true appends the hidden text, false the shown
        // text; only the range helper differs.
        builder.append(describeColumnRange(startColumn, endColumn, resources)).append(" ").append( (isOpen ? AccessibilityStrings.getHiddenActionText(strings) :
            AccessibilityStrings.getShownActionText(strings)) );
        return builder.toString();
    }

    /**
     * 合并或拆分单元格的消息
     * @return 
     */
    public static String describeMergeAction(final boolean isMerge, final org.apache.poi.ss.util.b mergeRange, final Resources resources) {
        String out = "";
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        // The merged or split word comes after the range text from describeCellRange, separated by
        // a space.
        String mergeString = isMerge ? resources.getString(R.string.accessibility_action_merged) : resources.getString(R.string.accessibility_action_split);
        out = describeCellRange(mergeRange, resources) + " " + mergeString;
        return out;
    }

    /**
     * 生成单元格区域，如:A2:B3
     * @param resources
     * @return cell range (e.g. A2:B3) for use in output string
     */
    public static String describeCellRange(final org.apache.poi.ss.util.b range, final Resources resources) {
        // The formatted range is split on colons to tell one cell from a span; for example "A2:B3"
        // fills the range template with "A2" and "B3", while "A2" is returned unchanged.
        String out = range.formatAsString();
        final String[] arr = out.split(":");
        // Any split count other than one or two matches no case, and the raw formatted string is
        // returned as it is.
        switch (arr.length) {
            case 1: // no colon, just one element
                out = arr[0];
                break;
            case 2:  // deal with ranges
                AccessibilityStrings strings = new AccessibilityStrings(resources);
                out = resources.getString(R.string.accessibility_cell_range, arr[0], arr[1]);
                break;
        }
        return out;
    }
 
    /**
     * 生成插入或删除行(or列)操作的消息
     * @return with insert action consisting of number of rows/columns inserted and row range/column range at which insertion was made
     */
    public static String describeInsertAction(final boolean isInsert, final boolean isColumn, final org.apache.poi.ss.util.b insertRange, final Resources resources) {
        String out = "";
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        String resultString = "";
        // Insertion and deletion read the range differently: insertion announces a count and only
        // the starting row or column, while deletion announces the whole span.
        if (isInsert) {
            int rows = 0;
            String columnOrRowRange = "";
            int resultId = 0;

            if (isColumn) {
                // For columns the count comes from e(), for rows from d(); the same number fills
                // the template and picks singular or plural wording.
                rows = insertRange.e();
            } else {
                rows = insertRange.d();
            }

            if (isColumn) {
                // Start and end are the same value here, so the location always reads as a single
                // column or a single row.
                columnOrRowRange = describeColumnRange(insertRange.b(), insertRange.b(), resources);
            } else {
                columnOrRowRange = describeRowRange(insertRange.a(), insertRange.a(), resources);
            }

            if (isColumn) {
                // A count of exactly 1 selects the singular resource; any other count, including
                // 0, selects the plural one.
                resultId = (rows == 1) ? R.string.accessibility_insert_column_action : R.string.accessibility_insert_columns_action;
            } else {
                resultId = (rows == 1) ? R.string.accessibility_insert_row_action : R.string.accessibility_insert_rows_action;
            }
            // The template takes two arguments, the count first and the location text second.
            resultString = resources.getString(resultId, rows, columnOrRowRange);
            out = new StringBuilder().append(resultString).toString();
        } else {
            // For a deletion the span runs from b() to f() for columns or from a() to c() for
            // rows, and the deleted text is appended after a space.
            if (isColumn) {
                resultString = describeColumnRange(insertRange.b(), insertRange.f(), resources);
            } else {
                resultString = describeRowRange(insertRange.a(), insertRange.c(), resources);
            }
            resultString = resultString + " " + AccessibilityStrings.getSelectionDeletedText(strings);
            out = resultString;
        }
        return out;
    }

    /**
     * 自动调整的开关消息
     * @param feature
     * @param isOpen
     * @param resources
     * @return
     */
    public static String describeAutofit(final String feature, final boolean isOpen, final Resources resources) {
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        // The result is the feature, the autofit label, then the on or off text chosen by isOpen,
        // joined by single spaces.
        String result = feature + " " + resources.getString(R.string.autofit) + " " + (isOpen ? AccessibilityStrings.getOnText(strings) : AccessibilityStrings.getOffText(strings));
        return result;
    }

    /**
     * Returns true when both values are non-zero.
     * @param widthCheck
     * @param widthColorCheck
     * @return
     */
    public static boolean bothNonZero(final int widthCheck, final int widthColorCheck) {
        // True only when neither value is zero; for example (1, 0) gives false and (2, 5) gives
        // true.
        return !(widthCheck == 0 || widthColorCheck == 0);
    }

    /**
     * Whether any outer (left, top, right, bottom) border is set
     * @param borderSet
     * @return
     */
    public static boolean hasOuterBorder(final Set<BorderSettings> borderSet) {
        // These locals hold the width and color of the entry being checked for each side; they
        // feed bothNonZero and are not read once the loop ends.
        int maskCheckLeft = 0;
        int colorCheckLeft = 0;
        int maskCheckTop = 0;
        int colorCheckTop = 0;
        int maskCheckRight = 0;
        int colorCheckRight = 0;
        int maskCheckBottom = 0;
        int colorCheckBottom = 0;

        // The scan returns true at the first left, top, right or bottom entry whose width and
        // color are both non-zero; null entries and other border kinds are passed over, and an
        // empty set gives false.
        for (final BorderSettings border:borderSet) {
            if (border == null) {
                continue;
            }
            AFFECTED_BORDERS borders = border.getBorders();
            switch (borders) {
                case LEFT:  // LEFT
                    maskCheckLeft = border.getWidth();
                    colorCheckLeft = border.getColor();
                    if (bothNonZero(maskCheckLeft, colorCheckLeft)) {
                        return true;
                    }
                    break;
                case TOP:  // TOP
                    maskCheckTop = border.getWidth();
                    colorCheckTop = border.getColor();
                    if (bothNonZero(maskCheckTop, colorCheckTop)) {
                        return true;
                    }
                    break;
                case RIGHT:  // RIGHT
                    maskCheckRight = border.getWidth();
                    colorCheckRight = border.getColor();
                    if (bothNonZero(maskCheckRight, colorCheckRight)) {
                        return true;
                    }
                    break;
                case BOTTOM:  // BOTTOM
                    maskCheckBottom = border.getWidth();
                    colorCheckBottom = border.getColor();
                    if (bothNonZero(maskCheckBottom, colorCheckBottom)) {
                        return true;
                    }
                    break;
                default:
                    continue;
            }
        }
        return false;
    }

    /**
     * Whether any inner (horizontal, vertical) border is set
     * @param borderSet
     * @return
     */
    public static boolean hasInnerBorder(final Set<BorderSettings> borderSet) {
        // Follows the pattern of hasOuterBorder but looks only at horizontal and vertical entries;
        // the first one with non-zero width and color returns true.
        int maskCheckHorizontal = 0;
        int codeCheckHorizontal = 0;
        int maskCheckVertical = 0;
        int codeCheckVertical = 0;

        // Null entries are skipped, every kind other than horizontal and vertical falls to the
        // default branch, and an empty set returns false.
        for (final BorderSettings border:borderSet) {
            if (border == null) {
                continue;
            }
            AFFECTED_BORDERS borders = border.getBorders();
            switch (borders) {
                case HORIZONTAL:  // H
                    maskCheckHorizontal = border.getWidth();
                    codeCheckHorizontal = border.getColor();
                    if (bothNonZero(maskCheckHorizontal, codeCheckHorizontal)) {
                        return true;
                    }
                    break;
                case VERTICAL:  // V
                    maskCheckVertical = border.getWidth();
                    codeCheckVertical = border.getColor();
                    if (bothNonZero(maskCheckVertical, codeCheckVertical)) {
                        return true;
                    }
                    break;
                default:
                    continue;
            }
        }
        return false;
    }

    /**
     * 边框样式消息
     * @param appState
     * @param borderChanges
     * @param feature
     * @param resources
     * @param sbs
     * @return
     */
    public static String describeBorderStyle(final int appState, final HashMap<org.apache.poi.ss.util.a, HashSet<BorderSettings>> borderChanges, final String feature, final Resources resources, final Set<BorderSettings> sbs) {
        Set<BorderSettings> borderSet = sbs;
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        // In appState 1 the passed set sbs is set aside, and the sets recorded per cell in
        // borderChanges are compared instead.
        if (appState == 1) {
            if (borderChanges == null) {
                borderSet = null;
            } else {
                // The first non-null entry's set becomes the reference and each later set must
                // equal it; one mismatch clears the reference and ends the scan.
                Iterator<Map.Entry<org.apache.poi.ss.util.a, HashSet<BorderSettings>>> it = borderChanges.entrySet().iterator();
                Set<BorderSettings> pairStyle = null;
                while (it.hasNext()) {
                    Map.Entry<org.apache.poi.ss.util.a, HashSet<BorderSettings>> e = it.next();
                    if (e != null) {
                        if (pairStyle == null) {
                            pairStyle = e.getValue();
                        }
                        if (!pairStyle.equals(e.getValue())) {
                            pairStyle = null;
                            break;
                        }
                    }
                }
                // A null map, an empty map or sets that differ all leave borderSet null, and that
                // case returns the multiple-border-styles message.
                borderSet = pairStyle;
            }
            if (borderSet == null) {
                String out = feature + " "+ strings.resources.getString(R.string.accessibility_multiple_border_styles_applied);
                return out;
            }
        }

        // Outer borders are checked before inner ones, so a set that has both is announced as
        // outer only; a set with neither gets the no-border text, which is still followed by the
        // on text.
        if (hasOuterBorder(borderSet)) {
            String out = feature + " " + strings.resources.getString(R.string.accessibility_outer_border) + " " + AccessibilityStrings.getOnText(strings);
            return out;
        } else if (hasInnerBorder(borderSet)) {
            String out = feature + " " + strings.resources.getString(R.string.accessibility_inner_border) + " " + AccessibilityStrings.getOnText(strings);
            return out;
        } else {
            String out = feature + " " + strings.resources.getString(R.string.accessibility_action_no_border) + " " + AccessibilityStrings.getOnText(strings);
            return out;
        }
    }

    /**
     * 自动换行消息
     * @param appState
     * @param wrapTextChanges
     * @param feature
     * @param resources
     * @param swt
     * @return
     */
    public static String describeTextWrap(final int appState, final HashMap<org.apache.poi.ss.util.a, Boolean> wrapTextChanges, final String feature, final Resources resources, final boolean swt) {
        // Outside appState 1 the announced state is the passed flag swt.
        Boolean sbt = new Boolean(swt);
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        switch (appState) {
            case 1:
                // In appState 1 the value starts as false, so a null or empty map announces text
                // wrap off rather than the multiple message.
                sbt = new Boolean(false);

                if(wrapTextChanges!= null && wrapTextChanges.size() > 0){
                    // CommonAttributes.commonBoolean supplies the shared value; a null result
                    // returns the multiple-text-wrap message.
                    sbt = CommonAttributes.commonBoolean(wrapTextChanges);
                }
                if (sbt == null) {

                    final String out = feature + " "+ strings.resources.getString(R.string.accessibility_multiple_text_wrap_applied);
                    return out;
                }
                break;
            default:
                break;
        }
        // sbt is unboxed here; it cannot be null at this point because the null case has already
        // returned.
        String out = feature + " " + strings.resources.getString(R.string.accessibility_action_text_wrap) + " " + (sbt ? AccessibilityStrings.getOnText(strings) : AccessibilityStrings.getOffText(strings));
        return out;
    }

    /**
     * 字体属性变化消息
     * @param appState
     * @param style
     * @param sbf
     * @param fontChanges
     * @param numberFormatHandler
     * @param feature
     * @param resources
     * @return
     */
    public static String describeFontChange(final int appState, final Set<AFFECTED_PROPS> style, IFont sbf, HashMap<org.apache.poi.ss.util.a, IFont> fontChanges, org.apache.poi.ssf.k numberFormatHandler, final String feature, final Resources resources) {

        AccessibilityStrings strings = new AccessibilityStrings(resources);

        IFont sbft = sbf;

        // This stays null when none of the tested properties is in style, and the method then
        // returns null.
        String targetResultForStyle = null;

        // Properties are tested in the order a, b, d, c, h, e, f, and only the first one present
        // in style is announced; the others are ignored.
        if (style.contains(AFFECTED_PROPS.a)) {
            // The value of e() is compared as text with "700". With appState 2 a match announces
            // checked, while any other appState inverts the test through matchesFlag, so a match
            // announces unchecked.
            final String weightCode = String.valueOf(sbft.e());
            if (matchesFlag(appState, weightCode.compareTo("700") == 0)) {
                targetResultForStyle = resources.getString(R.string.format_checked, strings.getBoldText());
            } else {
                targetResultForStyle = resources.getString(R.string.format_unchecked,strings.getBoldText());
            }
        } else if (style.contains(AFFECTED_PROPS.b)) {
            if (matchesFlag(appState, sbft.c())) {
                targetResultForStyle = resources.getString(R.string.format_checked, strings.getItalicText());
            } else {
                targetResultForStyle = resources.getString(R.string.format_unchecked, strings.getItalicText());
            }
        } else if (style.contains(AFFECTED_PROPS.d)) { 
            if (matchesFlag(appState, sbft.d())) {
                targetResultForStyle = resources.getString(R.string.format_checked, strings.getStrikethroughText());
            } else {
                targetResultForStyle = resources.getString(R.string.format_unchecked, strings.getStrikethroughText());
            }
        } else if (style.contains(AFFECTED_PROPS.c)) {
            // Only a() equal to 1 counts as set; any other value counts as unset before
            // matchesFlag applies appState.
            if (matchesFlag(appState, sbft.a() == 1)) {
                targetResultForStyle = resources.getString(R.string.format_checked, strings.getUnderlineText());
            } else {
                targetResultForStyle = resources.getString(R.string.format_unchecked, strings.getUnderlineText());
            }
        } else if (style.contains(AFFECTED_PROPS.h)) {
            // Outside appState 1 this color, read from the passed font, is the one announced.
            int colorcode = sbft.a(numberFormatHandler);
            
            if (appState == 1) {
                if(fontChanges!= null && fontChanges.size() > 0){
                    Iterator<Map.Entry<org.apache.poi.ss.util.a, IFont>> it = fontChanges.entrySet().iterator();
                    // Zero marks both "not yet set" and "colors differ": the first non-null font
                    // sets the reference, null fonts are skipped, and any font with a different
                    // color resets it to zero and ends the scan.
                    colorcode = 0;
                    while (it.hasNext()) {
                        Map.Entry<org.apache.poi.ss.util.a, IFont> e = it.next();
                        IFont sf = e.getValue();
                        if(sf==null)
                            continue;
                        if(colorcode== 0)
                            colorcode = sf.a(numberFormatHandler);
                        if (sf.a(numberFormatHandler) != colorcode) {
                            colorcode = 0;
                            break;
                        }
                    }
                }else{
                    // 0xFF000000, opaque black
                    colorcode = -16777216;
                }
                // Zero after the scan announces multiple font colors; any other value goes to
                // getColorText with false as its last argument.
                if(colorcode== 0){
                    targetResultForStyle = new StringBuilder().append(strings.resources.getString(R.string.accessibility_multiple_font_colors_applied)).toString();
                } else {
                    targetResultForStyle = AccessibilityStrings.getColorText(strings, colorcode, false);
                }
            } else {
                targetResultForStyle = AccessibilityStrings.getColorText(strings, colorcode, false);
            }
        } else if (style.contains(AFFECTED_PROPS.e)) {
            String fontname = sbft.getFontName();
            // In appState 1 the name is replaced by CommonAttributes.commonFontName over the
            // change map; a null result announces multiple font styles.
            if (appState == 1 && (fontname = CommonAttributes.commonFontName(fontChanges)) == null) {
                targetResultForStyle = new StringBuilder().append(strings.resources.getString(R.string.accessibility_multiple_font_styles_applied)).toString();
            } else {
                targetResultForStyle =  fontname + " " + AccessibilityStrings.getOnText(strings);
            }
        } else if (style.contains(AFFECTED_PROPS.f)) {
            // The size comes from getFontHeightInPoints. In appState 1 it is replaced by
            // CommonAttributes.commonFontSize, and a null result announces multiple sizes; a size
            // of 11 reads "11pt" followed by the on text.
            String fontSize = String.valueOf(sbft.getFontHeightInPoints());
            if (appState == 1 && (fontSize = CommonAttributes.commonFontSize(fontChanges)) == null) {
                targetResultForStyle = new StringBuilder().append(strings.resources.getString(R.string.accessibility_multiple_font_sizes_applied)).toString();
            } else {
                targetResultForStyle = fontSize + "pt " + AccessibilityStrings.getOnText(strings);
            }
        }
        String out = null;
        // The feature label is added only when some property produced text; otherwise the method
        // returns null.
        if(targetResultForStyle != null){
            out = feature + " " + targetResultForStyle;
        }
        return out;
    }

    /**
     * appState 2 passes the flag through unchanged and every other appState inverts it; for
     * example matchesFlag(2, true) is true and matchesFlag(1, true) is false.
     */
    private static boolean matchesFlag(final int appState, final boolean value) {
        switch (appState) {
            case 2:
                return value;
            default:
                return (!value);
        }
    }

    /**
     * 单元格对齐方式消息
     * @param appState
     * @param horizontal
     * @param vertical
     * @param alignmentChanges
     * @param resources
     * @param cellData
     * @param feature
     * @return
     */
    public static String describeAlignment(final int appState, short horizontal, short vertical, final HashMap<org.apache.poi.ss.util.a, Pair<Short, Short>> alignmentChanges, final Resources resources, final org.apache.poi.ssf.b cellData, final String feature) {
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        // appState 1 replaces the horizontal and vertical arguments with the pair shared by every
        // changed cell.
        if (appState == 1) {
            // This pair applies when the map is null or empty. Parsed, it gives horizontal 1 and
            // vertical 2, which the chain below turns into code 3, left bottom.
            Pair<String, String> defaultAlignment = new Pair<String, String>("1", "2");
            Pair<String, String> commonAlignment;
            if (alignmentChanges != null && alignmentChanges.size() > 0) {
                commonAlignment = CommonAttributes.commonPair(alignmentChanges);
            } else {
                commonAlignment = defaultAlignment;
            }
            // A null result from CommonAttributes.commonPair returns the multiple-alignments
            // message, which starts with a newline like the normal result.
            if (commonAlignment == null) {
                return new StringBuilder("\n").append(feature).append(" ").append(new StringBuilder().append(strings.resources.getString(R.string.accessibility_multiple_text_alignments_applied)).toString()).toString();
            }
            // The pair holds strings, so each is parsed to a short; text that is not a number
            // makes parseShort throw NumberFormatException.
            horizontal = Short.parseShort(commonAlignment.first);
            vertical = Short.parseShort(commonAlignment.second);
        }
        // AlignData serves only as a holder here; its alignment field carries the chosen code into
        // the switch below.
        AlignData alignment = new AlignData();
        // This starting code is kept only when no branch of the chain below matches, for example
        // when vertical lies outside 0 to 2 or horizontal outside 0 to 3.
        if (CellFormatUtils.isDefaultFormat(cellData)) {
            alignment.alignment = 9;
        } else {
            alignment.alignment = 3;
        }
        // horizontal 0 (general) counts as left or right depending on the cell
        if ((horizontal == 1 || (horizontal == 0 && !CellFormatUtils.isDefaultFormat(cellData))) && vertical == 0) {
            alignment.alignment = 1;
        } else if ((horizontal == 1 || (horizontal == 0 && !CellFormatUtils.isDefaultFormat(cellData))) && vertical == 1) {
            alignment.alignment = 2;
        } else if ((horizontal == 1 || (horizontal == 0 && !CellFormatUtils.isDefaultFormat(cellData))) && vertical == 2) {
            alignment.alignment = 3;
        } else if (horizontal == 2 && vertical == 0) {
            alignment.alignment = 4;
        } else if (horizontal == 2 && vertical == 1) {
            alignment.alignment = 5;
        } else if (horizontal == 2 && vertical == 2) {
            alignment.alignment = 6;
        } else if ((horizontal == 3 || (horizontal == 0 && CellFormatUtils.isDefaultFormat(cellData))) && vertical == 0) {
            alignment.alignment = 7;
        } else if ((horizontal == 3 || (horizontal == 0 && CellFormatUtils.isDefaultFormat(cellData))) && vertical == 1) {
            alignment.alignment = 8;
        } else if ((horizontal == 3 || (horizontal == 0 && CellFormatUtils.isDefaultFormat(cellData))) && vertical == 2) {
            alignment.alignment = 9;
        }
        StringBuilder builder = new StringBuilder("\n").append(feature).append(" ");
        int alignmentTextId;
        // Each grid code maps to one resource naming the alignment, and that text fills the
        // format_aligned template after the newline and the feature label.
        switch (alignment.alignment) {
            case 1:
                alignmentTextId = R.string.accessibility_align_left_top;
                break;
            case 2:
                alignmentTextId = R.string.accessibility_align_left_center;
                break;
            case 3:
                alignmentTextId = R.string.accessibility_align_left_bottom;
                break;
            case 4:
                alignmentTextId = R.string.accessibility_align_center_top;
                break;
            case 5:
                alignmentTextId = R.string.accessibility_align_center;
                break;
            case 6:
                alignmentTextId = R.string.accessibility_align_center_bottom;
                break;
            case 7:
                alignmentTextId = R.string.accessibility_align_right_top;
                break;
            case 8:
                alignmentTextId = R.string.accessibility_align_right_center;
                break;
            case 9:
                alignmentTextId = R.string.accessibility_align_right_bottom;
                break;
            case 10:
                alignmentTextId = R.string.accessibility_align_justify_top;
                break;
            case 12:
                alignmentTextId = R.string.accessibility_align_justify_bottom;
                break;
            case 13:
                alignmentTextId = R.string.accessibility_align_justify_center;
                break;
            default:
                alignmentTextId = 0;
                break;
        }
        return builder.append(strings.resources.getString(R.string.format_aligned, strings.resources.getString(alignmentTextId))).toString();
    }

    /**
     * handle name changes,which will match screen reader read out 
     * @param stringResources
     * @param nameChange
     * @return
     */
    public static String describeSheetRename(final Resources stringResources, final String nameChange) {
        AccessibilityStrings strings = new AccessibilityStrings(stringResources);
        // The new sheet name fills the rename template directly, and no feature label is added.
        final String out = new StringBuilder().append(strings.resources.getString(R.string.accessibility_sheet_name_changed_to,nameChange)).toString();
        return out;
    }

    /**
     * worksheet rearranged
     * @return
     */
    public static String describeSheetMove(final Resources resources, final String feature, final int sheetFrom, final int sheetTo, final boolean isOrder) {

        AccessibilityStrings strings = new AccessibilityStrings(resources);
        StringBuilder builder = new StringBuilder();
        builder.append(feature).append(" ");
        // With isOrder the zero-based target index is announced one-based, so sheetTo 2 reads as
        // position 3.
        if (isOrder) {
            final int to = sheetTo + 1;
            builder.append(resources.getString(R.string.accessibility_sheet_order_to, to));
        } else {
            // Otherwise only the direction is announced: sheetFrom greater than sheetTo reads as
            // moved left, and an equal or smaller value reads as moved right.
            builder.append(sheetFrom > sheetTo ? strings.resources.getString(R.string.accessibility_sheet_moved_left_action) :
                strings.resources.getString(R.string.accessibility_sheet_moved_right_action));
        }
        return builder.toString();
    }

    /**
     * hyperlink added, removed or updated
     * @return
     */
    public static String describeHyperlinkChange(final Resources resources, final String hyperlink, final String hyperlinkChange) {
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        StringBuilder builder = new StringBuilder();
        builder.append(resources.getString(R.string.accessibility_hyper_link)).append(" ");
        // The checks run in order: an empty hyperlink gives the on text, otherwise an empty
        // hyperlinkChange gives the off text, otherwise the updated text; a null value never
        // equals "" and so passes on to the next check.
        if ("".equals(hyperlink)) {
            builder.append(AccessibilityStrings.getOnText(strings));
        } else if ("".equals(hyperlinkChange)) {
            builder.append(AccessibilityStrings.getOffText(strings));
        } else {
            builder.append(strings.resources.getString(R.string.accessibility_action_updated));
        }
        return builder.toString();
    }

    /**
     * text inserted into a cell
     * @param appState
     * @param textChange
     * @param accessibilityModel
     * @param cellLocation
     * @param resources
     * @return
     */
    public static String describeTextInsert(final int appState, final String textChange, final String accessibilityModel, final org.apache.poi.ss.util.a cellLocation, final Resources resources) {
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        String editOrClear = "";
        // appState 1 judges the edit by textChange and any other state by accessibilityModel; the
        // chosen string decides between the deleted and changed wording.
        switch (appState) {
            case 1:
                editOrClear = describeEditOrClear(textChange, strings);
                break;
            default:
                editOrClear = describeEditOrClear(accessibilityModel, strings);
                break;
        }
        // The text from cellLocation.a() leads the message, followed by the insert-text label and
        // the edit-or-clear word.
        String out =  cellLocation.a() + " " + resources.getString(R.string.insert_text) + " " + editOrClear;
        return out;
    }

    /**
     * @return deleted text for empty cell text, otherwise changed text
     */
    private static String describeEditOrClear(final String cellText, final AccessibilityStrings strings) {
        String result;
        // cellText must be non-null because length() is called on it; an empty string announces
        // deleted, and any other content announces changed.
        if (cellText.length() == 0) {
            result = AccessibilityStrings.getSelectionDeletedText(strings);
        } else {
            result = strings.resources.getString(R.string.accessibility_action_changed);
        }
        return result;
    }

    /**
     * @return number format description, or null if the format is unknown
     */
    public static String describeNumberFormat(final int appState, final String feature, final  HashMap<org.apache.poi.ss.util.a, String> numberFormatCode, final String formatCode, final Context context) {
        String finalFormatCode = formatCode;
        final AccessibilityStrings strings = new AccessibilityStrings(context.getResources());
        // Only appState 1 has a case here; every other state keeps formatCode as given.
        switch (appState) {
            case 1:
                    // numberFormatCode must be non-null in this branch. The first non-null entry
                    // sets the reference code and any different value clears it, so an empty map
                    // and mixed codes both reach the multiple-formats message.
                    final Iterator<Map.Entry<org.apache.poi.ss.util.a, String>> it = numberFormatCode.entrySet().iterator();
                    String newformat = null;
                    while (it.hasNext()) {
                        final Map.Entry<org.apache.poi.ss.util.a, String> entry = it.next();
                        if (entry != null) {
                            if (newformat == null) {
                                newformat = entry.getValue();
                            }
                            if (!entry.getValue().equals(newformat)) {
                                newformat = null;
                                break;
                            }
                        }
                    }
                    finalFormatCode = newformat;
                    if (finalFormatCode == null) {
                        return feature + " " + strings.resources.getString(R.string.accessibility_multiple_number_formats_applied);
                    }
                break;
        }
        // The method returns null when NumberFormatInfo.parse returns null, and also when the
        // category falls outside 0 to 8.
        final NumberFormatInfo numberFormatHandler = NumberFormatInfo.parse(finalFormatCode, context);
        String out = null;
        if(numberFormatHandler == null){
            out = null;
        }else{
            String outFormat = null;
                final Resources resources = context.getResources();
            final AccessibilityStrings localStrings = new AccessibilityStrings(resources);
            // Category 1 announces only the number-format text, while categories 0 and 2 to 8 each
            // put their own label in front of it.
            switch (numberFormatHandler.getCategory()) {
                case 0:
                    outFormat = localStrings.resources.getString(R.string.format_general) + " " + localStrings.getNumberFormatText();
                    break;
                case 1:
                    outFormat = localStrings.getNumberFormatText();
                    break;
                case 2:
                    outFormat = localStrings.resources.getString(R.string.format_currency) + " " + localStrings.getNumberFormatText();
                    break;
                case 3:
                    outFormat = localStrings.resources.getString(R.string.format_accounting) + " " + localStrings.getNumberFormatText();
                    break;
                case 4:
                    outFormat = localStrings.resources.getString(R.string.format_date) + " " + localStrings.getNumberFormatText();
                    break;
                case 5:
                    outFormat = localStrings.resources.getString(R.string.format_time) + " " + localStrings.getNumberFormatText();
                    break;
                case 6:
                    outFormat = localStrings.resources.getString(R.string.format_percentage) + " " + localStrings.getNumberFormatText();
                    break;
                case 7:
                    outFormat = localStrings.resources.getString(R.string.format_scientific) + " " + localStrings.getNumberFormatText();
                    break;
                case 8:
                    outFormat = localStrings.resources.getString(R.string.format_text) + " " + localStrings.getNumberFormatText();
                    break;
                default:
                    outFormat = null;
                    break;
            }
            if (outFormat != null) {
                // The final form is the feature, the format text and the on text, joined by
                // spaces; category 2, for example, reads feature, currency label, number-format
                // text, on.
                out = feature + " " + outFormat + " " + AccessibilityStrings.getOnText(strings);
            }
        }
        return out;
    }

    /**
     * 冻结或取消冻结窗格的消息
     * @return
     */
    public static String describeFrozenPanes(final boolean isFrozen, final int rows, final int columns, final Resources resources) {
        AccessibilityStrings strings = new AccessibilityStrings(resources);
        StringBuilder temp = new StringBuilder();
        // A positive count n is described as the single row at index n - 1, which describeRowRange
        // shows one-based as n; for example rows 3 names row 3.
        if (rows > 0) {
            String rowSelection = AccessibilityAnnouncer.describeRowRange(rows-1, rows-1, resources);
            temp.append(rowSelection);
        }
        if (columns > 0) {
            String columnSelection = AccessibilityAnnouncer.describeColumnRange(columns-1, columns-1, resources);
            // The space is added even when no row text comes before it, so a result with only
            // columns begins with a space.
            temp.append((" ")).append(columnSelection);
        }
        final String result = temp.toString();
        // When both counts are zero or negative nothing is appended, and the method returns null.
        if ((result == null) || result.length() <= 0) {
            return null;
        } else {
            String out = "";
            // The combined row and column text fills the frozen template when isFrozen is true and
            // the unfrozen template otherwise.
            if (isFrozen) {
                out = new StringBuilder().append(strings.resources.getString(R.string.accessibility_frozen, result)).toString();
            } else {
                out = new StringBuilder().append(strings.resources.getString(R.string.accessibility_unfrozen, result)).toString();
            }
            return out;
        }
    }

    /**
     * 填充颜色消息
     * @param appState
     * @param fillColor
     * @param fillColorChanges
     * @param feature
     * @param resources
     * @return
     */
    public static String describeFillColor(final int appState, final int fillColor, final HashMap<org.apache.poi.ss.util.a, Integer> fillColorChanges, final String feature, final Resources resources) {
        // The color is handled as a decimal string through the appState 1 comparison and parsed
        // back with Integer.parseInt before getColorText.
        String strColorCode = String.valueOf(fillColor);

        AccessibilityStrings strings = new AccessibilityStrings(resources);
        
        if (appState == 1) {
            // fillColorChanges must be non-null in appState 1. The first non-null entry sets the
            // reference and a later entry with a different value clears it; an empty map also
            // leaves it null, which gives the multiple-fill-colors message.
            Iterator<Map.Entry<org.apache.poi.ss.util.a, Integer>> it = fillColorChanges.entrySet().iterator();
            String newColorCode = null;
            while (it.hasNext()) {
                Map.Entry<org.apache.poi.ss.util.a, Integer> e = it.next();
                if (e != null) {
                    if (newColorCode == null) {
                        newColorCode = String.valueOf(e.getValue());
                    } else if (!String.valueOf(e.getValue()).equals(newColorCode)) {
                        newColorCode = null;
                        break;
                    }
                }
            }
            strColorCode = newColorCode;
            if(strColorCode == null){
                final String out = new StringBuilder().append(feature).append(" ").append(strings.resources.getString(R.string.accessibility_multiple_fill_colors_applied)).toString();
                return out;                    
            }
        }
        
        // getColorText receives true as its last argument here, while describeFontChange passes
        // false for font colors.
        final String result = feature + " " + AccessibilityStrings.getColorText(strings, Integer.parseInt(strColorCode), true);
        return result;
    }

}
