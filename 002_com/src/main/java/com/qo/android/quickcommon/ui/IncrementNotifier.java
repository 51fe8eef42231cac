package com.qo.android.quickcommon.ui;

/**
 * Notifies the widget's listener about new widget's value.
 */
final class IncrementNotifier implements Runnable {

    /**
     * Handles click on QOAdjustmentWidget.
     */
    private IncrementClickListener owner;

    /**
     * Saved new value of QOAdjustmentWidget.
     */
    private double value;

    /**
     * Constructor of {@link IncrementNotifier}.
     *
     * @param owner
     *        click listener, that handles click on adjustment widget.
     * @param value
     *        new QOAdjustmentWidget value.
     */
    IncrementNotifier(IncrementClickListener owner, double value) {
        // The value is kept so run can skip notifying after a newer change.
        this.owner = owner;
        this.value = value;
    }

    /**
     * Notifies the widget value listener about new value of QOAdjustmentWidget.
     */
    @Override
    public void run() {
        // Notifies only when no later change replaced the value, so rapid clicks give one callback
        // for the final value.
        if (owner.widget.valueListener != null && value == owner.widget.currentValue) {
            owner.widget.valueListener.onValueChanged(owner.widget.currentValue);
        }
    }
}
