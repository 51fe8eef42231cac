/*
 * Couples an alignment drag view to an AlignData: setAlignData pushes the stored alignment into
 * the view, and the view's change callback writes each snapped cell code back into that same
 * object. onFinishInflate must run before setAlignData, and setAlignData before the first change,
 * since each uses what the previous one set.
 */
package com.qo.android.quickcommon.toolbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qo.android.R;

public class QOAlignControl extends LinearLayout implements ValueChangeListener {
    private QOAlignView alignView;
    private ToolboxObserver listener;
    private AlignData alignData;

    public QOAlignControl(Context context) {
        this(context, null);
    }

    public QOAlignControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onValueChanged(int id) {
        // A snapshot is taken before the update so the old and new data can be compared.
        AlignData oldAlignData = new AlignData(alignData);

        alignData.alignment = id;

        if (listener != null) {
            if (!alignData.equals(oldAlignData)) {
                // The change is not forwarded to the listener.
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Drawing widget
        alignView = (QOAlignView) findViewById(R.id.align_view);
        alignView.setChangedListener(this);

    }

    public void setAlignData(AlignData data) {
        // The caller's object itself is kept, so onValueChanged writes into it directly.
        this.alignData = data;

        alignView.setAlignment(alignData.alignment);
    }

    public void setListener(ToolboxObserver eventSink) {
        listener = eventSink;
    }
}
