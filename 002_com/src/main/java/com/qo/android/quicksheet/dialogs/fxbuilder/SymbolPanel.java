/*
 * Wires ten symbol buttons in the sheet layout to click handlers and lets them insert symbols into
 * the formula bar. Each handler calls insertSymbol with a one-character string. insertSymbol
 * inserts the string at the formula bar's cursor, writes the text back through the formula
 * presenter and moves the cursor past the inserted symbol. The panel layout starts hidden and is
 * toggled with show and hide.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.text.Selection;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.qo.android.R;
import com.qo.android.quicksheet.FormulaBarPresenter;
import com.qo.android.quicksheet.Quicksheet;

import java.util.ArrayList;

public final class SymbolPanel {
    private final Quicksheet sheet;
    private final FormulaBarPresenter formulaHost;
    private final LinearLayout panelLayout;

    public SymbolPanel(Quicksheet sheet, FormulaBarPresenter formulaHost) {
        new ArrayList<SymbolPanelListener>();
        this.sheet = sheet;
        this.formulaHost = formulaHost;
        this.panelLayout = (LinearLayout) sheet.findViewById(R.id.symbol_panel);
        // The panel is hidden until show is called.
        this.panelLayout.setVisibility(View.GONE);

        ImageButton openParenthesis = (ImageButton) sheet.findViewById(R.id.button_open_parenthesis);
        openParenthesis.setOnClickListener(new OpenParenClickListener(this));

        ImageButton closeParenthesis = (ImageButton) sheet.findViewById(R.id.button_close_parenthesis);
        closeParenthesis.setOnClickListener(new CloseParenClickListener(this));

        ImageButton plusButton = (ImageButton) sheet.findViewById(R.id.button_plus);
        plusButton.setOnClickListener(new PlusClickListener(this));

        ImageButton minusButton = (ImageButton) sheet.findViewById(R.id.button_minus);
        minusButton.setOnClickListener(new MinusClickListener(this));

        ImageButton divideButton = (ImageButton) sheet.findViewById(R.id.button_divide);
        divideButton.setOnClickListener(new DivideClickListener(this));

        ImageButton multiplyButton = (ImageButton) sheet.findViewById(R.id.button_multiply);
        multiplyButton.setOnClickListener(new MultiplyClickListener(this));

        ImageButton comma = (ImageButton) sheet.findViewById(R.id.button_comma);
        comma.setOnClickListener(new CommaClickListener(this));

        ImageButton dollar = (ImageButton) sheet.findViewById(R.id.button_dollar);
        dollar.setOnClickListener(new DollarClickListener(this));

        ImageButton exclam = (ImageButton) sheet.findViewById(R.id.button_exclam);
        exclam.setOnClickListener(new ExclamClickListener(this));

        ImageButton colon = (ImageButton) sheet.findViewById(R.id.button_colon);
        colon.setOnClickListener(new ColonClickListener(this));
    }

    public void hide() {
        this.panelLayout.setVisibility(View.GONE);
    }

    /**
     * The symbol is inserted at the cursor, and the cursor then advances by one. For example, with
     * the text =SUM(A1 and the cursor at 7, inserting ) gives =SUM(A1) with the cursor at 8.
     */
    public void insertSymbol(String operator) {
        // Without a formula bar the call does nothing.
        if (formulaHost.getFormulaBar() != null) {
            int cursorIndex = formulaHost.getFormulaBar().getSelectionStart();
            StringBuilder sb = new StringBuilder(formulaHost.getFormulaText());

            // The cursor is clamped to the range from 0 to the text length. A value of -1, which
            // means no selection, is treated as the start.
            if (cursorIndex > sb.length()) {
                cursorIndex = sb.length();
            } else if (cursorIndex < 0) {
                cursorIndex = 0;
            }

            sb.insert(cursorIndex, operator);
            // The cursor moves by one, which matches the single-character symbols passed by every
            // handler in this package.
            ++cursorIndex;
            formulaHost.setDisplayText((CharSequence) sb.toString());
            // The cursor is set after the text is replaced, because setDisplayText rewrites the
            // whole content.
            Selection.setSelection(formulaHost.getFormulaBar().getEditableText(), cursorIndex);
        }
    }

    public boolean isShowing() {
        // Only VISIBLE counts as showing. INVISIBLE and GONE both return false.
        if (this.panelLayout.getVisibility() == View.VISIBLE)
            return true;
        else
            return false;
    }

    public void show() {
        this.panelLayout.setVisibility(View.VISIBLE);
    }

    public LinearLayout getPanelLayout() {
        return this.panelLayout;
    }
}
