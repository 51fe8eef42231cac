/*
 * Inserts the text of a newly selected range into the formula bar at the cursor while a formula is
 * being typed. It chooses a prefix from the character before the cursor and may first remove the
 * reference inserted on the previous selection change. It then inserts the new text and moves the
 * cursor past it. State carried between runs lives on FormulaInputHandler: previousFormula and
 * lastRange are read here and rewritten at the end of every run that gets past the early returns.
 */
package com.qo.android.quicksheet;

import android.text.Editable;

final class FormulaTextUpdater implements Runnable {

  private FormulaInputHandler owner;

  private org.apache.poi.ss.util.b range;

  FormulaTextUpdater(FormulaInputHandler owner, org.apache.poi.ss.util.b range) {
    this.owner = owner;
    this.range = range;
  }

  @Override
  public void run() {
    final FormulaInputHandler owner = this.owner;
    final org.apache.poi.ss.util.b range = this.range;

    if (owner.editor == null
        || owner.editor.getController() == null
        || owner.editor.getController().getSheetView() == null
        || range.contains(owner.editor.getController().getSheetView().getDocumentController()
                                                                    .getSelectedRow(),
                                                                    owner.editor.getController().getSheetView()
                                                                       .getDocumentController()
                                                                       .getSelectedColumn()))
    {
      // no editor, or user selected current input cell: do nothing for formula input
      return;
    }

    // A negative selection start means the bar has no cursor, so nothing is inserted.
    int cursorPosition = owner.editor.getSelectionStart();
    if (cursorPosition < 0) {
      return;
    }
    String prefix = "";
    String text = owner.editor.getFormulaBar().getText().toString();

    // After a letter or digit, the prefix is c.a() when a '(' lies between index 1 and the cursor,
    // otherwise "+" for a single cell and nothing for a real range; after any other character it
    // stays empty. Example: "=A1" with cursor 3 ends in '1' and has no '(', so a single-cell pick
    // gets "+".
    if (text.length() > 0 && cursorPosition - 1 > 0) {
      final char ch = text.charAt(cursorPosition - 1);
      boolean after_open_bracket = false;
      if (Character.isDigit(ch) || Character.isLetter(ch)) {
        for (int j = cursorPosition; j > 0; j--) {
          if (j < text.length()) {
            if (text.charAt(j) == '(') {
              after_open_bracket = true;
              break;
            }
          }
        }
        if (after_open_bracket) {
          prefix = org.apache.poi.ss.util.c.a() + "";
        }
        else if (range.a() == range.c() &&
            range.b() == range.f()) {

          // NOT a range
          prefix = "+";
        }
      }
    }
    else {
      // Empty text or a cursor at 0 or 1 starts a new formula with "=", unless the one character
      // before the cursor is already "=".
      prefix = "=";
      if (text.length() > 0 && cursorPosition - 1 == 0) {
        if (text.charAt(0) == '=') {
          prefix = "";
        }
      }
    }

    owner.formulaText = prefix + range.formatAsString();

    String all;

    int pos = cursorPosition;

    // Replace path: when text was inserted last time and range.b(lastRange) holds, that text is
    // cut out first. Example: bar "=A1+B2" with previousFormula "+B2" finds it at 3, so the bar
    // becomes "=A1", the cursor returns to 3, and the new reference goes in there.
    if (owner.previousFormula != null
        && owner.lastRange != null
        && range.b(owner.lastRange)) {
      final String value = owner.editor.getFormulaBar().getText().toString();
      pos = value.length();
      final StringBuilder builder = new StringBuilder();
      final int previousIndexPos = owner.indexOfWithLimit(value, owner.previousFormula, pos);
      pos = previousIndexPos + owner.previousFormula.length();
      if (previousIndexPos >= 0) {
        builder.append(value.substring(0, previousIndexPos));
        if (pos < value.length()) {
          final String end = value.substring(pos);
          builder.append(end);
        }
      }
      else {
        builder.append(value);
      }
      all = builder.toString();

      owner.editor.getFormulaBar().setText(all);
      cursorPosition = owner.indexOfWithLimit(value, owner.previousFormula, value.length());
      // If the old text can no longer be found, insertion falls back to the end of the bar.
      if (cursorPosition == -1) {
        value.indexOf(')');
        cursorPosition = value.length();
      }

      // A leading c.a() is kept only if the text being replaced also started with one.
      if (!owner.previousFormula.startsWith(org.apache.poi.ss.util.c.a() + "") &&
          owner.formulaText.startsWith(org.apache.poi.ss.util.c.a() + "")) {

        owner.formulaText = owner.formulaText.substring(1);
      }
      // The "=" that opened the formula went out with the reference it replaces, so it comes back.
      if (owner.previousFormula.startsWith("=") && !owner.formulaText.startsWith("=")) {
        owner.formulaText = "=" + owner.formulaText;
      }
    }

    // Saved before the selection branch, so previousFormula holds the prefixed text even when only
    // the bare reference is inserted below.
    owner.previousFormula = owner.formulaText;
    final Editable editable = owner.editor.getFormulaBar().getText();

    if (owner.editor.hasSelection()) {
      editable.delete(owner.editor.getSelStart(), owner.editor.getSelEnd());
      // Replacing a selection inserts only the reference, without any prefix.
      editable.insert(owner.editor.getSelStart(),
          owner.formulaText.substring(owner.formulaText.length() - range.formatAsString().length()));

      owner.editor.resetSelection();
    }
    else {
      editable.insert(cursorPosition, owner.formulaText);
    }

    // The cursor is placed after the inserted text, counted from cursorPosition using the full
    // prefixed length.
    pos = cursorPosition + owner.formulaText.length();
    owner.editor.setCursorPosition(pos);
    // Stored so the next run can compare the new range against it.
    owner.lastRange = range;
  }
}
