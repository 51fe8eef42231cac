/*
 * Turns a border palette choice into one undoable border change on the sheet's current selection.
 * Two static tables drive it: one maps each palette style to a numeric style id, the other maps a
 * border-type number to the set of border sides it touches. onBorderChanged reads the selection's
 * BorderSettings from the sheet's border formatter, sets width and color on those whose side is in
 * the chosen set, and passes the whole set to ActionsFactory as a single undo entry.
 */
package com.qo.android.quicksheet.actions.helpers;

import com.google.android.apps.docs.editors.menu.palettes.BorderStylePalette;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.SheetManager;
import com.qo.android.quicksheet.actions.ActionsFactory;
import com.qo.android.quicksheet.dialogs.formatting.BorderSettings;
import com.qo.android.quicksheet.listeners.BordersChangeListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import unnamed.ArgbColor;
import unnamed.BorderPaletteListener;
import unnamed.ColorChoice;
import unnamed.Preconditions;
import unnamed.UnionSetView;

public class QuicksheetsBorderPaletteListener
  implements BorderPaletteListener
{
  /**
   * Style id for each palette style; the id is later passed as the width argument of
   * setWidthAndColor, e.g. THICK gives 5.
   */
  private static final Map<BorderStylePalette.BorderStyle, Integer> borderStyleIds;
  /**
   * Border-type number to the sides it changes; only types 0 to 8 are filled here, and type 9 is
   * handled before this lookup.
   */
  private static final Map<Integer, Set<BordersChangeListener.AFFECTED_BORDERS>> affectedBordersByType;
  private final SheetManager sheet;

  static
  {
    Map styleIds = new HashMap();
    styleIds.put(BorderStylePalette.BorderStyle.THIN, Integer.valueOf(1));
    styleIds.put(BorderStylePalette.BorderStyle.MEDIUM, Integer.valueOf(2));
    styleIds.put(BorderStylePalette.BorderStyle.THICK, Integer.valueOf(5));
    styleIds.put(BorderStylePalette.BorderStyle.DASHED, Integer.valueOf(3));
    styleIds.put(BorderStylePalette.BorderStyle.DOTTED, Integer.valueOf(4));
    styleIds.put(BorderStylePalette.BorderStyle.DOUBLE, Integer.valueOf(6));
    styleIds.put(BorderStylePalette.BorderStyle.HAIR, Integer.valueOf(7));
    styleIds.put(BorderStylePalette.BorderStyle.MEDIUM_DASHED, Integer.valueOf(8));
    styleIds.put(BorderStylePalette.BorderStyle.DASH_DOT, Integer.valueOf(9));
    styleIds.put(BorderStylePalette.BorderStyle.MEDIUM_DASH_DOT, Integer.valueOf(10));
    styleIds.put(BorderStylePalette.BorderStyle.DASH_DOT_DOT, Integer.valueOf(11));
    styleIds.put(BorderStylePalette.BorderStyle.MEDIUM_DASH_DOT_DOT, Integer.valueOf(12));
    styleIds.put(BorderStylePalette.BorderStyle.SLANTED_DASH_DOT, Integer.valueOf(13));
    borderStyleIds = styleIds;

    // The outer set is the four edge sides and the inner set the horizontal and vertical interior
    // lines; the two share no member.
    ImmutableSet outerBorders = Sets.immutableEnumSet(BordersChangeListener.AFFECTED_BORDERS.TOP, new BordersChangeListener.AFFECTED_BORDERS[] { BordersChangeListener.AFFECTED_BORDERS.LEFT, BordersChangeListener.AFFECTED_BORDERS.BOTTOM, BordersChangeListener.AFFECTED_BORDERS.RIGHT });
    ImmutableSet innerBorders = Sets.immutableEnumSet(BordersChangeListener.AFFECTED_BORDERS.HORIZONTAL, new BordersChangeListener.AFFECTED_BORDERS[] { BordersChangeListener.AFFECTED_BORDERS.VERTICAL });

    Map bordersByType = new HashMap();
    Integer allBordersType = Integer.valueOf(0);
    Preconditions.checkNotNull(outerBorders);
    Preconditions.checkNotNull(innerBorders);
    // Type 0 gets a view built from three parts: the outer sides, the inner sides not already in
    // the outer set, and the inner sides.
    bordersByType.put(allBordersType, new UnionSetView(outerBorders, Sets.difference(innerBorders, outerBorders), innerBorders));

    bordersByType.put(Integer.valueOf(1), outerBorders);
    bordersByType.put(Integer.valueOf(2), innerBorders);
    // Types 5 to 8 each touch one edge: 7 top, 8 bottom, 5 left, 6 right.
    bordersByType.put(Integer.valueOf(7), Sets.newHashSet(new BordersChangeListener.AFFECTED_BORDERS[] { BordersChangeListener.AFFECTED_BORDERS.TOP }));

    bordersByType.put(Integer.valueOf(8), Sets.newHashSet(new BordersChangeListener.AFFECTED_BORDERS[] { BordersChangeListener.AFFECTED_BORDERS.BOTTOM }));

    bordersByType.put(Integer.valueOf(5), Sets.newHashSet(new BordersChangeListener.AFFECTED_BORDERS[] { BordersChangeListener.AFFECTED_BORDERS.LEFT }));

    bordersByType.put(Integer.valueOf(6), Sets.newHashSet(new BordersChangeListener.AFFECTED_BORDERS[] { BordersChangeListener.AFFECTED_BORDERS.RIGHT }));

    // Types 3 and 4 each touch one interior line: 3 vertical, 4 horizontal.
    Integer verticalType = Integer.valueOf(3);
    BordersChangeListener.AFFECTED_BORDERS[] borders = new BordersChangeListener.AFFECTED_BORDERS[1];
    borders[0] = BordersChangeListener.AFFECTED_BORDERS.VERTICAL;
    bordersByType.put(verticalType, Sets.newHashSet(borders));
    Integer horizontalType = Integer.valueOf(4);
    borders = new BordersChangeListener.AFFECTED_BORDERS[1];
    borders[0] = BordersChangeListener.AFFECTED_BORDERS.HORIZONTAL;
    bordersByType.put(horizontalType, Sets.newHashSet(borders));

    affectedBordersByType = bordersByType;
  }

  public QuicksheetsBorderPaletteListener(SheetManager sheetManager)
  {
    sheet = ((SheetManager)Preconditions.checkNotNull(sheetManager));
  }

  /**
   * The action gets the whole set, including settings that were left unchanged, and becomes one
   * undo entry.
   */
  private void executeFormattingAction(Set<BorderSettings> borderSettings)
  {
    Undoable action = ActionsFactory.getInstance().createBordersChangeAction(borderSettings, sheet);
    ActionsFactory.getInstance().addUndoEntry(action);
  }

  /**
   * colorChoice must be an ArgbColor, because it is cast without a check.
   */
  public void onBorderChanged(int borderType, BorderStylePalette.BorderStyle style, ColorChoice colorChoice)
  {
    // Style is looked up before anything else, and its id is used for every side the chosen type
    // covers.
    int styleId = ((Integer)borderStyleIds.get(style)).intValue();
    Set selectedBorders = sheet.getBorderFormatter().getBorders();
    // An empty selection returns early and adds no undo entry.
    if (selectedBorders.isEmpty())
      return;
    // type 9 clears every border of the selection
    if (borderType == 9)
    {
      for (BorderSettings borderSettings : (Set<BorderSettings>) selectedBorders)
        borderSettings.setWidthAndColor(0, 0);
      executeFormattingAction(selectedBorders);
      return;
    }
    // Each BorderSettings carries one side, and only settings whose side is in the chosen set are
    // changed; e.g. type 1 with THICK sets id 5 on top, left, bottom and right and leaves
    // horizontal and vertical as they were.
    Set affectedBorders = (Set)affectedBordersByType.get(Integer.valueOf(borderType));
    int color = ((ArgbColor)colorChoice).getColor();
    for (BorderSettings borderSettings : (Set<BorderSettings>) selectedBorders)
      if (affectedBorders.contains(borderSettings.getBorders()))
        borderSettings.setWidthAndColor(styleId, color);
    executeFormattingAction(selectedBorders);
  }
}
