/*
 * Holds the formula bar's text together with the grid cell that was selected when that text was
 * last set. It can also read a selected cell's text from a SheetManager on request. The controller
 * supplies the selection that setFormulaText records, while the separate formulaSource supplies
 * the selection that getCellFormula reads.
 */
package com.qo.android.quicksheet;

public final class BarModel
{
    private String formulaText;
    private int row;
    private int column;
    private final QuicksheetController controller;
    private final SheetManager formulaSource;

    public BarModel(QuicksheetController controller, SheetManager formulaSource )
    {
        super();
        this.controller = controller;
        this.formulaSource = formulaSource;

    }

    public int getRow()
    {
        return row;
    }

    public String getFormulaText()
    {
        return formulaText;
    }

    /**
     * Every text change also records the current selection.
     */
    public void setFormulaText(String cellContent)
    {
        formulaText = cellContent;
        row = controller.getSelectedRow();
        column = controller.getSelectedColumn();
    }

    public int getColumn()
    {
        return column;
    }

    public String getCellFormula()
    {
        // Stays empty when no SheetManager was given.
        String formula = "";
        if (formulaSource != null)
        {
            int r = formulaSource.getSelectedRow();
            int c = formulaSource.getSelectedColumn();
            formula = formulaSource.getCellText(r, c);
        }
        return formula;
    }
}
