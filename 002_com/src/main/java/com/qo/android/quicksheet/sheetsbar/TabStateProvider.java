/*
 * Builds the menu state for the active tab from the document controller. It supplies the sheet
 * title, the saved row and column (0 when nothing is saved), the grid scroll offsets, and whether
 * drag, move and delete are allowed. Moving and deleting are allowed only on tablets.
 */
package com.qo.android.quicksheet.sheetsbar;

import com.qo.android.quicksheet.SheetManager;

import unnamed.DeviceUtils;
import unnamed.TabMenuState;
import unnamed.TabStateSource;

final class TabStateProvider implements TabStateSource {
    private SheetsBarController controller;

    TabStateProvider(SheetsBarController controller) {
        this.controller = controller;
    }

    @Override
    public TabMenuState getState() {
        SheetManager sheetManager = controller.quicksheet.getGridController().getDocumentController();
        int index = sheetManager.getActiveSheet();
        int sheetsCount = sheetManager.getWorkbook().getNumberOfSheets();
        org.apache.poi.ss.util.a savedAddress = sheetManager.getSavedAddress(index);
        // A right move needs a tab after the active one; with 4 tabs, indexes 0 to 2 qualify. The
        // tab count comes from the view map, while delete uses the workbook's sheet count.
        boolean canMoveRight = DeviceUtils.isTablet() && index < controller.viewIndexMap.size() - 1;
        boolean canMoveLeft = DeviceUtils.isTablet() && index > 0;

        return TabMenuState.builder().setTitle(controller.sheetNames.get(index)).setDraggable(DeviceUtils.isTablet())
                .setRow(null == savedAddress ? 0 : savedAddress.a()).setColumn(null == savedAddress ? 0 : savedAddress.b())
                .setScrollX(controller.quicksheet.getGridController().getScrollManager().getScrollX()).setScrollY(controller.quicksheet.getGridController().getScrollManager().getScrollY()).setCanMoveRight(canMoveRight).setCanMoveLeft(canMoveLeft).setCanDelete(DeviceUtils.isTablet() && sheetsCount > 1).build();
    }
    
}
