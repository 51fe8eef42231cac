/*
 * Shows either a palette grid or a free color picker for one of two targets, text color or
 * highlight color, which the user picks with two checkbox buttons. setColorData stores the
 * incoming ColorData and its two colors, and updateView then sets each child's visibility and
 * checked state from textMode, hasColorData and that data. The grid adapter, picker and button
 * listeners are all built with this control. onFinishInflate must run before setColorData or
 * updateView, since both use the buttons it looks up.
 */
package com.qo.android.quickcommon.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.qo.android.R;

/**
 * Color control with a palette grid, a color picker and text/highlight mode buttons.
 */
public class QOColorControl extends LinearLayout implements ToolboxObserver {
    /**
     * Sixteen colors: the eight basic colors ending in white, then eight darker and gray tones.
     */
    public static int[] PALETTE_DEFAULT = {
            Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.MAGENTA, Color.BLUE,
            Color.CYAN, Color.WHITE,
            Color.rgb(128, 0, 0), Color.rgb(128, 128, 0),
            Color.rgb(0, 128, 0), Color.rgb(128, 0, 128),
            Color.rgb(0, 0, 128), Color.rgb(0, 128, 128),
            Color.rgb(128, 128, 128), Color.rgb(192, 192, 192),
    };

    /**
     * Sixteen slots like the default, but transparent comes first and white is dropped.
     */
    public static int[] PALETTE_WITH_NONE = {
            Color.TRANSPARENT,
            Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.MAGENTA, Color.BLUE,
            Color.CYAN,
            Color.rgb(128, 0, 0), Color.rgb(128, 128, 0),
            Color.rgb(0, 128, 0), Color.rgb(128, 0, 128),
            Color.rgb(0, 0, 128), Color.rgb(0, 128, 128),
            Color.rgb(128, 128, 128), Color.rgb(192, 192, 192),
    };

    /**
     * The default sixteen followed by 24 further tones, 40 entries in all.
     */
    public static int[] PALETTE_EXTENDED = {
            Color.BLACK, Color.RED, Color.YELLOW,
            Color.GREEN, Color.MAGENTA, Color.BLUE,
            Color.CYAN, Color.WHITE,
            Color.rgb(128, 0, 0), Color.rgb(128, 128, 0),
            Color.rgb(0, 128, 0), Color.rgb(128, 0, 128),
            Color.rgb(0, 0, 128), Color.rgb(0, 128, 128),
            Color.rgb(128, 128, 128), Color.rgb(192, 192, 192),
            Color.rgb(153, 153, 255), Color.rgb(153, 51, 102), Color.rgb(0xff, 0xff, 0xcc), Color.rgb(0xcc, 0xff, 0xff),
            Color.rgb(0x66, 0x00, 0x66), Color.rgb(0xff, 0x80, 0x80), Color.rgb(0x00, 0x66, 0xcc), Color.rgb(0xcc, 0xcc, 0xff),
            Color.rgb(0x00, 0xcc, 0xff), Color.rgb(0xcc, 0xff, 0xcc), Color.rgb(0xff, 0xff, 0x99),
            Color.rgb(0x99, 0xcc, 0xff), Color.rgb(0xff, 0x99, 0xcc), Color.rgb(0xcc, 0x99, 0xff), Color.rgb(0xff, 0xcc, 0x99),
            Color.rgb(0x33, 0x66, 0xff), Color.rgb(0x33, 0xcc, 0xcc), Color.rgb(0x99, 0xcc, 0x00), Color.rgb(0xff, 0xcc, 0x00),
            Color.rgb(0xff, 0x99, 0x00), Color.rgb(0xff, 0x66, 0x00), Color.rgb(0x66, 0x66, 0x99), Color.rgb(0x96, 0x96, 0x96),
            Color.rgb(0x00, 0x33, 0x66)
    };

    /**
     * true targets the text color, false the highlight; it chooses which color and type updateView
     * uses.
     */
    boolean textMode = true;
    /**
     * Working colors for each target, reloaded from the data by setColorData; white until then.
     */
    int textColor;
    /**
     * setColorData points both colorData and currentColorData at the same object; colorData
     * decides the More button's enabled state, currentColorData the display mode.
     */
    ColorData colorData;
    int highlightColor;
    ColorData currentColorData;
    /**
     * While false, updateView uses mode 0, the palette grid, whatever the data's color types are,
     * and leaves More unchecked.
     */
    boolean hasColorData = false;
    ColorSelectionCallback listener;
    private CheckBox textButton;
    private CheckBox highlightButton;
    private CheckBox moreButton;

    public QOColorControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        textColor = Color.WHITE;
        highlightColor = Color.WHITE;
    }

    protected void updateView() {
        int mode = 0;
        int color = 0;

        GridView gridView = (GridView) findViewById(R.id.color_gridview);
        QOColorPicker pickerView = (QOColorPicker) findViewById(R.id.color_pickerview);
        FrameLayout pickerViewFrame = (FrameLayout) findViewById(R.id.color_pickerview_frame);

        // The active target decides both the mode and the color; e.g. the highlight target with
        // hasColorData true and highlightColorType 2 shows the picker set to highlightColor.
        if (textMode) {
            mode = hasColorData ? currentColorData.textColorType : 0;
            color = textColor;
        } else {
            mode = hasColorData ? currentColorData.highlightColorType : 0;
            color = highlightColor;
        }

        // Mode 2 shows the free color picker instead of the palette grid
        if (mode == 2) {
            gridView.setVisibility(View.INVISIBLE);
            pickerViewFrame.setVisibility(View.VISIBLE);
            pickerView.setVisibility(View.VISIBLE);
            pickerView.setColor(color);
            pickerView.invalidate();
        } else {
            // The frame is GONE so it takes no layout space, while the picker inside it is only
            // made INVISIBLE.
            pickerView.setVisibility(View.INVISIBLE);
            pickerViewFrame.setVisibility(View.GONE);
            // The grid's adapter must be the ColorGridAdapter set in onFinishInflate; it receives
            // the mode and color and then rebinds its cells.
            gridView.setVisibility(View.VISIBLE);
            ((ColorGridAdapter) gridView.getAdapter()).setMode(mode);
            ((ColorGridAdapter) gridView.getAdapter()).setSelectedColor(color);
            ((ColorGridAdapter) gridView.getAdapter()).notifyDataSetChanged();
            gridView.invalidate();
        }

        // The two target buttons form a pair with exactly one of them checked.
        textButton.setChecked(textMode);
        highlightButton.setChecked(!textMode);

        // More is shown only for the text target, yet its enabled flag is updated for both: it is
        // enabled when that target's type in colorData is nonzero.
        if (textMode) {
            moreButton.setEnabled(colorData.textColorType != 0);
            moreButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setEnabled(colorData.highlightColorType != 0);
            moreButton.setVisibility(View.GONE);
        }

        // The checked state follows hasColorData alone, not the mode.
        moreButton.setChecked(hasColorData);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        GridView gridView = (GridView) findViewById(R.id.color_gridview);
        getContext();
        // The adapter and its selection listener are both built with this control, and the
        // listener also gets the grid.
        ColorGridAdapter colorGridAdapter = new ColorGridAdapter(this);
        colorGridAdapter.setSelectionListener(new ColorGridSelectionListener(this, gridView));

        gridView.setAdapter(colorGridAdapter);
        gridView.setOnItemClickListener(new NoOpItemClickListener());
        gridView.setVisibility(View.VISIBLE);

        QOColorPicker pickerView = (QOColorPicker) findViewById(R.id.color_pickerview);
        ColorControlListener pickerListener = new ColorControlListener(this);
        getContext();
        // The picker starts at color 0 and hidden; updateView shows it only in mode 2.
        pickerView.setListenerAndColor(pickerListener, 0);
        pickerView.setVisibility(View.INVISIBLE);

        // moreButton has to be found before setColorData below, which sets its enabled state.
        moreButton = (CheckBox) findViewById(R.id.more_button);
        moreButton.setText(R.string.tbl_toolbox_more);
        moreButton.setOnClickListener(new ColorToggleClickListener(this));

        textButton = (CheckBox) findViewById(R.id.text_button);
        textButton.setText(R.string.tbl_toolbox_text);

        highlightButton = (CheckBox) findViewById(R.id.highlight_button);
        highlightButton.setText(R.string.tbl_toolbox_highlight);

        textButton.setOnClickListener(new ColorSelectClickListener(this));
        highlightButton.setOnClickListener(new ColorDeselectClickListener(this));

        setColorData(new ColorData());
        updateView();
    }

    /**
     * Replaces both data fields and the working colors, then refreshes the view; hasColorData is
     * not changed here.
     */
    public void setColorData(ColorData colorData) {
        this.colorData = colorData;
        this.currentColorData = colorData;
        textColor = colorData.textColor;
        highlightColor = colorData.highlightColor;

        if (textMode) {
            moreButton.setEnabled(this.colorData.textColorType != 0);
        } else {
            moreButton.setEnabled(this.colorData.highlightColorType != 0);
        }

        this.updateView();
    }

    /**
     * Only stores the flag; it takes effect at the next updateView, for example through
     * setColorData.
     */
    public void setDefaultTextMode(boolean text) {
        textMode = text;
    }

    public void setListener(ColorSelectionCallback listener) {
        this.listener = listener;
    }

    /**
     * Hides both target buttons so only More remains, and swaps its background for
     * tbl_btn_small_center; textMode keeps its value.
     */
    public void setupPointView() {
        findViewById(R.id.highlight_button).setVisibility(View.GONE);
        findViewById(R.id.text_button).setVisibility(View.GONE);
        findViewById(R.id.more_button).setBackground(getResources().getDrawable(R.drawable.tbl_btn_small_center));
    }
}
