/*
 * Builds Android drawing objects and accessibility-style text for a chart object of type g. The
 * static createRenderer picks a ChartSeriesRenderer subclass by testing the chart's runtime type.
 * renderPicture and describeChart both go through it, passing the zoom scale from the ZoomModel
 * given to the constructor. renderPicture records a white background and then the renderer's
 * series into a Picture. describeChart reads the same renderer's chart settings to decide which
 * label lines go into the text. The static Paint and Rect used for the background are shared by
 * every instance.
 */
package com.qo.android.quicksheet.chart.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;

import com.qo.android.R;
import com.qo.android.quickcommon.zoom.ZoomModel;
import com.qo.android.quicksheet.chart.ChartAdapter;
import com.qo.android.quicksheet.chart.dialog.ChartCatalog;
import com.qo.android.quicksheet.chart.dialog.ChartGridItem;
import com.qo.android.quicksheet.chart.render.common.ChartSeriesRenderer;
import com.qo.logger.Log2;

import org.apache.poi.ssf.chart.a;
import org.apache.poi.ssf.chart.d;
import org.apache.poi.ssf.chart.e;
import org.apache.poi.ssf.chart.g;
import org.apache.poi.ssf.chart.i;
import org.apache.poi.ssf.chart.j;
import org.apache.poi.ssf.chart.n;
import org.apache.poi.ssf.chart.q;
import org.apache.poi.ssf.chart.r;
import org.apache.poi.ssf.chart.u;
import org.apache.poi.ssf.chart.x;

/**
 * Creates renderers for drawing a view of chart
 *
 */
public final class ChartRendererFactory {

    // Used to fill the picture background
    private static final Paint paint = new Paint();
    /**
     * Only right and bottom are assigned in renderPicture, so left and top keep the Rect default
     * of 0 and the background always starts at the origin.
     */
    private static final Rect  bounds = new Rect();
    
    /**
     * May be null; getZoomScale then falls back to a scale of 1.0.
     */
    private ZoomModel zoom;
    
    public ChartRendererFactory(ZoomModel zoom){
        this.zoom=zoom;
    }

    private float getZoomScale(){
        if(zoom!=null){
            return zoom.getCurrentZoom();
        }
        return 1.0f;
    }

    /**
     * The checks run in this order and the first instanceof match wins, so a chart matching
     * several of these types gets the earlier renderer. Returns null for any other type, and both
     * callers below skip drawing or label text in that case.
     */
    public static ChartSeriesRenderer createRenderer(g chart, float scale) {
        if (chart instanceof i) {
            return new StackedColumnRenderer((i) chart, scale);
        } else if (chart instanceof d) {
            return new ColumnChartRenderer((d) chart, scale);
        } else if (chart instanceof n) {
            return new LineChartRenderer((n) chart, scale);
        } else if (chart instanceof a) {
            return new AreaChartRenderer((a) chart, scale);
        } else if (chart instanceof u) {
            return new LineChartRenderer2((u) chart, scale);
        } else if (chart instanceof j) {
            return new DoughnutChartRenderer((j) chart, scale);
        } else if (chart instanceof q) {
            return new PieChartRenderer((q) chart, scale);
        } else if (chart instanceof e) {
            return new StackedBarRenderer((e) chart, scale);
        } else if (chart instanceof r) {
            return new PieChartRenderer2((r) chart, scale);
        }
        return null;
    }

    public Picture renderPicture(g chart) {
        
        // Charts that are not of type x get null before any Picture is allocated.
        if(!(chart instanceof x)){
            return null;
        }
        
        Picture picture = new Picture();
        
        try {
            // Width comes from getStart() and height from getEnd() of a fresh ChartAdapter, each
            // multiplied by the zoom; for example a 400 by 300 chart at zoom 1.5 records 600 by
            // 450, truncated to int.
            int width = (int) (getZoomScale() * new ChartAdapter(chart).getStart());
            int height = (int) (getZoomScale() * new ChartAdapter(chart).getEnd());
            
            Canvas canvas = picture.beginRecording(width, height);

            bounds.right = width;
            bounds.bottom = height;

            // The white fill is painted before the series so that it sits underneath them.
            paint.setColor(Color.WHITE);
            canvas.drawRect(bounds, paint);

            ChartSeriesRenderer renderer = ChartRendererFactory.createRenderer(chart, getZoomScale());

            if (renderer != null) {
                boolean drawDefaultChartFrame = true;
                // For charts of type q or r the renderer is told not to draw its default frame.
                if(chart instanceof q || chart instanceof r){
                    drawDefaultChartFrame = false;
                }

                renderer.drawSeries(canvas, drawDefaultChartFrame);
            }
        } catch (Throwable e) {
            // An OutOfMemoryError keeps the picture so that whatever was recorded up to that point
            // is still returned; any other Throwable is logged and the result becomes null.
            if (!(e instanceof OutOfMemoryError)) {
                Log2.error(e.getMessage(), e);
                picture = null;
            }
            //Otherwise return the picture with partial data
        }
        
        if(picture == null){
            return null;
        }
        
        // endRecording is reached only when recording was not abandoned, so a returned Picture is
        // always closed.
        picture.endRecording();
        return picture;
    }

    /**
     * Creates text describing the chart
     * 
     * @param context
     * @param chart
     * @return the description, one element per line
     */
    public String describeChart(Context context, g chart) {
        // The text is built up one line at a time: catalog name plus the localized "chart" word,
        // then the title, then the axis and label lines that the renderer's settings allow.
        StringBuilder sb = new StringBuilder();

        ChartGridItem gridItem = ChartCatalog.getInstance(context).getChart(chart.c());
        if (gridItem != null) sb.append(gridItem.toString()).append(" ")
                                    .append(context.getResources().getString(R.string.chart)).append("\n");

        if (chart.getTitle() != null) sb.append(chart.getTitle().a()).append("\n");
        
        ChartSeriesRenderer renderer = ChartRendererFactory.createRenderer(chart, getZoomScale());
        if (renderer != null) {
            // This axis title line is written only when b() and its a() exist and the settings
            // report isReversed().
            if (chart.b() != null && chart.b().a() != null && renderer.getChartSettings().isReversed()) sb.append(chart.b().a().a()).append("\n");

            if(renderer.getChartSettings().hasSeries()) {
               	String[] legendLabels = renderer.getChartSettings().getLegendLabels();
               	if(legendLabels != null){
	                for(String legend : legendLabels){
	                   sb.append(" ").append(legend);
	                }
	                sb.append("\n");
               	}
            }
            
            
            // The value axis title is added only when it exists and the settings report
            // hasTitleOffset().
            if (chart.getValueAxis() != null && chart.getValueAxis().a() != null && renderer.getChartSettings().hasTitleOffset()) sb.append(chart.getValueAxis().a().a()).append("\n");
            
            // Each label row is written as a leading space before every label, followed by a
            // newline; for example labels Q1 and Q2 give " Q1 Q2".
            if(renderer.getChartSettings().isPrimaryVisible()){
            	String[] xLabels = renderer.getChartSettings().getCategoryLabels();
            	if(xLabels != null){
	                for(String xLabel : xLabels){
	                   sb.append(" ").append(xLabel);
	                }
	                sb.append("\n");
            	}
            }
            
            if(renderer.getChartSettings().isSecondaryVisible()){
            	String[] yLabels = renderer.getChartSettings().getSecondaryLabels();
            	if(yLabels != null){
		            for(String yLabel : yLabels){
		               sb.append(" ").append(yLabel);
		            }
		            sb.append("\n");
            	}
            }
        }
        
        return sb.toString();
    }
}
