/*
 * Classifies one sheet cell for autofill, fixing in the constructor its CellType, numeric value,
 * time in milliseconds, capitalization and date subtype. The stored cell type decides first. Text
 * falls back to a plain number, then DateHelper, then the NamedDateParser. An ambiguous named date
 * stays pending until setType resolves it once.
 */
package com.qo.android.quicksheet.autofill.instrumentation;

import com.qo.android.quicksheet.SheetCell;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.poi.hssf.usermodel.HSSFDateUtil;

public final class AutofillCell {
    private final NamedDateParser lookup;
	private final SheetCell sourceCell;
	/**
	 * Non-null only after the three-argument constructor, and isEmpty throws otherwise.
	 */
	private Boolean completelyEmpty;
    private CellType cellType = CellType.NULL;
    private CellSubType subType = CellSubType.NONE;
    /**
     * Both keep -1 unless the branch that classifies the cell sets them.
     */
    private long timeMillis = -1;
    private double numericValue = -1;
    private boolean cciPending;
    private CapitalizationType capitalization = CapitalizationType.UNKNOWN;

	public AutofillCell(NamedDateParser lookup, SheetCell cell, boolean isCompletelyEmpty) {
		this(lookup, cell);
		completelyEmpty = Boolean.valueOf(isCompletelyEmpty);
	}

	/**
	 * With no source cell or no underlying cell, the type stays NULL and the constructor returns
	 * at once.
	 */
	public AutofillCell(NamedDateParser lookup, SheetCell sheetCell) {
		this.lookup = lookup;
		this.sourceCell = sheetCell;

        if (sourceCell == null || sourceCell.getCell() == null)
            return;

        // formula or error cell
        if ( sourceCell.getCell().e() == 2 || sourceCell.getCell().e() == 5 ) {
			cellType = CellType.FORMULA;
			return;
		}
		
		// blank cell
		if (sourceCell.getCell().e() == 3) {
			cellType = CellType.EMPTY;
			return;
		}

		// boolean cell
		if (sourceCell.getCell().e() == 4) {
			cellType = CellType.PROCESS_AS_CONST;
			return;
		}
		
		// numeric cell: check the date format first
		if (0 == sourceCell.getCell().e()) {
			sourceCell.getCellStyle().a();
			if (HSSFDateUtil.a(sourceCell.getCell())) {
				timeMillis = sourceCell.getCell().getDateCellValue().getTime();
				Calendar c = Calendar.getInstance();
				c.setTime(sourceCell.getCell().getDateCellValue());
				// A date whose year is before 1900 is classed as TIME and any later one as DATE.
				// timeMillis is set in both cases.
				if (c.get(Calendar.YEAR) < 1900) {
					cellType = CellType.TIME;
				}
				else {
					cellType = CellType.DATE;
				}
			}
			else {
				cellType = CellType.NUMERIC;
				numericValue = sourceCell.getCell().getNumericCellValue();
			}
			return;
		}

		// No inference on number cell format. dig deeper into string content

		String content = sourceCell.getCell().c();

		// Reached for any other type code. An empty string becomes EMPTY here, which also keeps
		// CapitalizationType.detect from throwing.
		if (content.length() == 0) {
			cellType = CellType.EMPTY;
			return;
		}

		capitalization = CapitalizationType.detect(content);
		// Mixed forms fold into the types that CapitalizationType.convert accepts: "AbC" becomes
		// FIRST_IS_CAPITAL and "aBc" becomes ALL_SMALL.
		if (capitalization == CapitalizationType.MIXED_FIRST_CAPITAL)
			capitalization = CapitalizationType.FIRST_IS_CAPITAL;
		else if (capitalization == CapitalizationType.MIXED_FIRST_LOWER)
			capitalization = CapitalizationType.ALL_SMALL;

		try {
			// Text that Double.parseDouble accepts, such as "12" or "1e3", is NUMERIC. Anything
			// else throws and moves on to the date parsers.
			double val = Double.parseDouble(content);
			cellType = CellType.NUMERIC;
			numericValue = val;
			return;
		} catch (Throwable ex) {

			CellValue dateTimeParseResult = DateHelper.parseDateOrTime(content);
			if (dateTimeParseResult != null) {
				cellType = dateTimeParseResult.getType();
				subType = dateTimeParseResult.getSubType();
				timeMillis = dateTimeParseResult.getValue();
				return;
			}

			// Only this path sets cciPending. It leaves subType at NONE, as setType requires.
			if ((dateTimeParseResult = lookup.parseCell(content)) != null) {

				cellType = dateTimeParseResult.getType();
				timeMillis = dateTimeParseResult.getValue();
				cciPending = dateTimeParseResult.isAmbiguous();
				return;
			}
			cellType = CellType.PROCESS_AS_CONST;
		}

	}

	/**
	 * Walks from start to end inclusive and keeps, in order, only cells that have a sheet cell and
	 * a type other than NULL or EMPTY.
	 */
	public static ArrayList<AutofillCell> collectCells(IndexedList<AutofillCell> _fillingCells, int start, int end) {
		ArrayList<AutofillCell> window = new ArrayList<AutofillCell>(_fillingCells.size());
		
		for (int i = start; i <= end; ++i) {
			AutofillCell c = _fillingCells.get(i);
			if (c.getType() == CellType.NULL || c.getType() == CellType.EMPTY || c.getSheetCell() == null)
				continue;

			window.add(c);
		}
		
		return window;
	}

	public double getNumericValue() {
		return numericValue;
	}

	public long getTimeMillis() {
		return timeMillis;
	}

	public CapitalizationType getCapitalization() {
		return capitalization;
	}

	public CellSubType getSubType() {
		return subType;
	}

	public CellType getType() {
		return cellType;
	}

	public SheetCell getSheetCell() {
		return sourceCell;
	}
	
	/**
	 * Resolves a pending named date once. Clearing cciPending makes any second call throw.
	 */
	public void setType(CellType unifiedType) {
		if (!cellType.isDateName() || subType != CellSubType.NONE || !cciPending)
			throw new RuntimeException("CCI state is not applicable for setNameType()");
			
		if (!unifiedType.isDateName())
			throw new RuntimeException("invalid args");
		
		cellType = unifiedType;
		cciPending = false;
	}

	public boolean isEmpty() {
		if (completelyEmpty == null)
			throw new RuntimeException("Use of isCellCompletelyEmpty() method is not applicable for this object.");

		return completelyEmpty.booleanValue();
	}

	public boolean isCciPending() {
		return cciPending;
	}

	/**
	 * Needs no constructor flag, unlike isEmpty. A missing source or underlying cell counts the
	 * same as an EMPTY or NULL type.
	 */
	public boolean isBlank() {
		return ( cellType == CellType.EMPTY ) 
		|| ( cellType == CellType.NULL ) 
		|| ( sourceCell == null ) 
		|| ( sourceCell.getCell() == null );
	}

}
