package com.qo.android.quickcommon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.R;

import java.util.Timer;

import unnamed.DeviceUtils;

/**
 * {@link FrameLayout} compound control having 2 buttons and {@link TextView}
 * between them. Buttons are increasing/decreasing value appearing in
 * {@link TextView}. It is possible to hold a button for faster changes. Widget
 * has bounding values min/max and a current.
 *
 *
 */
public class QOAdjustmentWidget extends FrameLayout {

    private static float smallTextSize = 10;
    private static float largeTextSize = 14;

    ImageButton leftButton;
    AdjustmentListener valueListener;

    ImageButton rightButton;
    private TextView labelView;
    /**
     * Volatile because long-press repeat can update it from a timer thread while the UI thread
     * reads it.
     */
    volatile double currentValue = 0;
    private double minValue = 0;
    private double maxValue = 10;
    double step = 1;
    TextView valueView;
    String valueFormat;
    long longClickDelay = 200;
    Timer repeatTimer;

    private LinearLayout contentLayout;

    private String text = "";

    /**
     * Constructor
     *
     * Creates a new QOAdjustmentWidget instance.
     *
     * @param context
     * @param attrs
     */
    public QOAdjustmentWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Constructor
     *
     * Creates a new QOAdjustmentWidget instance.
     *
     * @param context
     */
    public QOAdjustmentWidget(final Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.adjustment_widget, this);
        contentLayout = (LinearLayout) findViewById(R.id.adjustment_widget);
    }

    /**
     * Sets a listener for widget action
     *
     *
     */
    public void setValueListener(final AdjustmentListener valueListener) {
        this.valueListener = valueListener;
    }

    public boolean isLeftButtonEnabled() {
        return leftButton.isEnabled();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        leftButton = (ImageButton) contentLayout.findViewById(R.id.adjustment_widget_left_button);
        rightButton = (ImageButton) contentLayout.findViewById(R.id.adjustment_widget_right_button);
        labelView = (TextView) contentLayout.findViewById(R.id.adjustment_widget_text);
        valueView = (TextView) contentLayout.findViewById(R.id.adjustment_widget_value);

        // Smaller text sizes apply only to non-tablet, medium-density screens; everything else
        // keeps the layout's sizes.
        if (!DeviceUtils.isTablet(getResources())) {
            if (getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                labelView.setTextSize(smallTextSize);
                valueView.setTextSize(largeTextSize);
            }
        }

        // The left button is wired to increment and the right to decrement.
        leftButton.setOnClickListener(new IncrementClickListener(this));
        leftButton.setOnLongClickListener(new IncrementLongClickListener(this));
        rightButton.setOnClickListener(new DecrementClickListener(this));
        rightButton.setOnLongClickListener(new DecrementLongClickListener(this));
    }

    /**
     * Enables/disables the left button
     *
     * @param enable
     *            sets enabled/disabled state
     */
    public void setLeftButtonEnabled(final boolean enable) {
        leftButton.setEnabled(enable);
    }

    /**
     * Sets the time of long press before quick adjustment starts
     *
     * @param delay
     */
    public void setLongClickDelay(final long delay) {
        longClickDelay = delay;
    }

    /**
     * Sets the bounds and the step of the adjustment
     *
     * @param min
     *            minimum value
     * @param max
     *            maximum value
     * @param step
     *            step of the adjustment
     */
    public void setParameters(final double min, final double max, final double step) {
        // Bounds with min greater than max are ignored and the old bounds stay.
        if (min <= max) {
            minValue = min;
            maxValue = max;
        }
        // Compares against the new max - min even if those bounds were rejected; a step not
        // smaller than that range is ignored.
        if (Math.abs(step) < (max - min)) {
            this.step = step;
        }
        // Clamps the stored value into the bounds but does not refresh the displayed text.
        if (currentValue < minValue) {
            currentValue = minValue;
        }
        if (currentValue > maxValue) {
            currentValue = maxValue;
        }

        // Get the number of decimals in the step.
        int numDecimals = -1;
        // Finds the smallest power of ten that makes step whole, e.g. step 0.25 gives 2 and format
        // "%.2f", step 1 gives "%.0f". A step without an exact binary form, such as 0.1, may need
        // more digits than it appears to have.
        do {
            numDecimals++;
        } while (this.step * Math.pow(10, numDecimals) != (int) (this.step * Math.pow(10, numDecimals)));

        valueFormat = "%." + numDecimals + "f";
    }

    /**
     * Disables/enables all buttons
     *
     * @param state
     *            sets enabled/disabled state
     */
    public void setState(final boolean state) {
        leftButton.setEnabled(state);
        rightButton.setEnabled(state);
    }

    /**
     * Sets a text to a label
     *
     * @param resId
     *            resource id of a string
     */
    public void setText(final int resId) {
        labelView.setText(resId);
        // Keeps the resolved string so the text field matches what the label shows.
        text = labelView.getText().toString();
    }

    /**
     * Sets a text to a label
     *
     * @param text
     */
    public void setText(final String text) {
        this.text = text;
        labelView.setText(this.text);
    }

    /**
     * Sets or clears value view of the widget
     *
     * @param undefined
     */
    public void setUndefined(final boolean undefined) {
        if (undefined) {
            // Posted so the clear runs on the UI thread after any value update posted before it.
            valueView.post(new TextClearer(this));
        } else {
            // Shows the stored value again, re-clamped to the current bounds.
            setValue(currentValue);
        }
    }

    /**
     * Sets the current value of the widget
     *
     * @param value
     */
    public void setValue(double value) {
        // Out-of-range values are clamped rather than rejected, e.g. 12 with max 10 becomes 10.
        if (value < minValue) {
            value = minValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        currentValue = value;

        // Captures the value now so the posted update shows this value even if currentValue
        // changes before it runs.
        double valueCopy = currentValue;
        valueView.post(new ValueTextUpdater(this, valueCopy));
    }

}
