/*
 * A single shared ChartFactory that forwards each call to a delegate chosen by setSheet: a
 * ChartTypeFactory when the sheet is in xlsx mode, otherwise a NullChartFactory. Before setSheet,
 * createChart throws IllegalStateException, while the other calls do nothing or return null. A
 * static table answers isUnsupportedType without any delegate.
 */
package com.qo.android.quicksheet.chart.factory;

import com.qo.android.quicksheet.SheetManager;

import java.util.ArrayList;

import org.apache.poi.ssf.chart.g;

public final class ChartFactoryProxy implements ChartFactory {
    /**
     * Each setSheet call replaces the delegate; the new one receives only the sheet, so any series
     * count and style passed earlier must be set again.
     */
    private ChartFactory delegate;
    
    ChartFactoryProxy() {
    }
    
    public static ChartFactory getInstance() {
        return ChartFactoryHolder.instance;
    }
    
    /**
     * Chart type codes the app does not support (the chart picker disables them); duplicates do not
     * change the result of contains.
     */
    private static ArrayList<Integer> supportedTypes = new ArrayList<Integer>();
    static {
        supportedTypes.add(62);
        supportedTypes.add(63);
        supportedTypes.add(64);
        supportedTypes.add(65);
        supportedTypes.add(65);
        supportedTypes.add(66);
        supportedTypes.add(67);
        supportedTypes.add(68);
        supportedTypes.add(69);
        supportedTypes.add(70);
        supportedTypes.add(71);
        supportedTypes.add(73);
        supportedTypes.add(74);
        supportedTypes.add(72);
        supportedTypes.add(71);
    }
    
    /**
     * Check if functionality of this type of chart is not supported
     * by this app.
     */ 
    public static boolean isUnsupportedType(int type) {
        // contains boxes the int and compares by value, so 65 matches even though it is listed
        // twice, and a code absent from the list, such as 61, gives false.
        return supportedTypes.contains(type);
    }
    
    @Override
    public g createChart(int type, org.apache.poi.ss.util.b range) {
        if (delegate == null) {
            throw new IllegalStateException("Original chart factory is not inited");
        }
        return delegate.createChart(type, range);
    }
    
    @Override
    public g changeChartType(g chart, int newType) {
        return delegate != null ? delegate.changeChartType(chart, newType) : null;
    }

    @Override
    public void setSeriesCount(int count) {
        if (delegate != null) {
            delegate.setSeriesCount(count);
        }
    }

    @Override
    public void setSheet(SheetManager sheet) {
        
        // sheet must not be null.
        if ( sheet.isXlsxMode() ) {
            delegate = new ChartTypeFactory();
        } else {
            delegate = new NullChartFactory();
        }
        // The delegate gets the sheet before the proxy registers as a listener, so forwarded
        // onChartModified calls reach a delegate that is already configured.
        delegate.setSheet(sheet);
        sheet.getChartManager().addSeriesListener(this);
    }
        
    @Override
    public void onChartModified(g chart) {
        if (delegate != null) {
            delegate.onChartModified(chart);
        }

    }
    
    @Override
    public void setChartStyle(int style) {
        if (delegate != null) {
            delegate.setChartStyle(style);
        }

    }
    
}
