package com.qo.android.quicksheet.dragtoolbox.border.ui;

import com.qo.android.quicksheet.dragtoolbox.border.control.BorderLineClickListener;

/**
 * Runnable class which will set new values for the view among the line styles
 */
final class TabViewUpdateTask implements Runnable {
    private QSBorderTabView tabView;
    TabViewUpdateTask(QSBorderTabView tabView){
        this.tabView = tabView;
    }
    public void run() {
        // first set the color
        tabView.colorButton.setColor(tabView.selectedColor);

        // now the system line style picker
        if (tabView.lastColor < 1){
            tabView.lastColor = 1;
        } else if (tabView.lastColor > 13){
            tabView.lastColor = 1;
        }
        
        // LINE_ICONS is zero-based while styles start at 1.
        tabView.borderListButton.setImageResource(BorderLineClickListener.LINE_ICONS[tabView.lastColor - 1]);
        
        tabView.borderListButton.setOnClickListener(tabView.styleClickListener);
       
        tabView.chooserView.setBorderColor(tabView.selectedColor);
        tabView.chooserView.setBorderStyle(tabView.lastColor);
    }
}
