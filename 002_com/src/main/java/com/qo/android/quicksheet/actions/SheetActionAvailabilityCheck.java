package com.qo.android.quicksheet.actions;

import unnamed.AvailabilityCheck;
import unnamed.DeviceUtils;

import com.qo.android.quicksheet.SheetManager;

/**
 * Action availability check that examines the general sheet state.
 */
final class SheetActionAvailabilityCheck implements AvailabilityCheck {

    private SheetManager sheet;

    /**
     * Creates a new availability check for a sheet.
     */
    SheetActionAvailabilityCheck(SheetManager sheet) {
	this.sheet = sheet;
    }

    /**
     * Check whether the sheet is available.
     */
    @Override
    public boolean isAvailable() {
	int state = sheet.getSheetState();
	// The sheet is available only on a supported device, when its state is neither 3 nor 4, when
	// it has a workbook, and when it is editable.
	return DeviceUtils.isSupported() && (state != 3) && (state != 4)
		&& (sheet.getWorkbook() != null) && !sheet.isLocked();
    }
}
