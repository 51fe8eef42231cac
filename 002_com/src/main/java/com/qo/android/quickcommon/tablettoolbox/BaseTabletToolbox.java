/*
 * Abstract base for tablet toolbox panels. init inflates the layout named by getLayoutResId, looks
 * up its background, tab row, tab content, arrow and separator views, and adds the inflated root
 * to this layout. The constructors do not call init, so subclasses must. hideTabs and showTabs
 * rely on init having run on a tablet. setTheme applies the same accent color and background,
 * arrow and tab selector resources for every theme id.
 */
package com.qo.android.quickcommon.tablettoolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.logger.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.DeviceUtils;

public abstract class BaseTabletToolbox extends LinearLayout {
    /**
     * Tabs keyed by tag; setActiveTab looks the requested tag up here.
     */
    private final HashMap<String, Tab> tabs = new HashMap<>();
    /**
     * Set by setTheme(int, boolean) and zero before that; subclasses read it together with
     * tabSelectorDrawable.
     */
    protected int accentColor;
    /**
     * The inflated layout, null until init runs on a tablet; subclasses find their own views in
     * it.
     */
    protected View rootView;
    /**
     * Starts at the resource setTheme assigns, so it is usable before any theme is applied.
     */
    protected int tabSelectorDrawable = R.drawable.ged_tbox_in_tab_selector_qw_enabled;
    private int arrowResId;
    private LinearLayout tabsLayout;
    private FrameLayout tabsContent;
    private ImageView arrowHolder;
    private LinearLayout backgroundHolder;
    private int backgroundResId;
    private LayoutInflater inflater;
    private View headerSeparator;
    private final List tabList = new ArrayList<>();

    static {
        Color.rgb(122, 122, 122);
    }

    public BaseTabletToolbox(Context context) {
        super(context);
        new ArrayList<>();
        new ArrayList<>();
    }

    public BaseTabletToolbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ArrayList<>();
        new ArrayList<>();
    }

    private void updateTabs() {
        for (Iterator i = tabList.iterator(); i.hasNext(); i.next()) {
        }
    }

    /**
     * Layout for init to inflate; it must contain background_holder, tabs_layout, tabs_content,
     * arrow_holder and header_separator, of the types init casts them to.
     */
    protected abstract int getLayoutResId();

    /**
     * Initializes the tablet toolbox in the specific context. The provided context will be used
     * to retrieve the {@link android.view.LayoutInflater} service.
     *
     * @param context The context in which this tablet toolbox operates.
     */
    protected void init(Context context) {
        // On non-tablets the view is hidden and nothing is inflated, so every view field stays
        // null.
        if (!DeviceUtils.isTablet()) {
            setVisibility(GONE);
            return;
        }
        // ViewGroups skip onDraw by default; clearing this flag lets onDraw run.
        setWillNotDraw(false);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the XML root's layout attributes are not applied; addView
        // below gives it default LinearLayout parameters.
        rootView = inflater.inflate(getLayoutResId(), null);

        backgroundHolder = (LinearLayout) rootView.findViewById(R.id.background_holder);
        // Touches on the background are consumed there and not passed up to parent views.
        backgroundHolder.setOnTouchListener(new ConsumeTouchListener());
        tabsLayout = (LinearLayout) rootView.findViewById(R.id.tabs_layout);

        tabsContent = (FrameLayout) rootView.findViewById(R.id.tabs_content);
        arrowHolder = (ImageView) rootView.findViewById(R.id.arrow_holder);

        headerSeparator = rootView.findViewById(R.id.header_separator);

        addView(rootView);
    }

    /**
     * hideTabs and showTabs switch the separator, tab content and tab row together.
     */
    protected void hideTabs() {
        headerSeparator.setVisibility(View.GONE);
        tabsContent.setVisibility(View.GONE);
        tabsLayout.setVisibility(View.GONE);
    }

    protected void showTabs() {
        headerSeparator.setVisibility(View.VISIBLE);
        tabsContent.setVisibility(View.VISIBLE);
        tabsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setActiveTab(String tabTag) {
        Tab selectedTab = tabs.get(tabTag);
        // An unknown tag is logged and otherwise ignored.
        if (selectedTab == null) {
            Log2.errorMessage("Missing tab tag: " + tabTag);
            return;
        }

        Iterator<Tab> tabIterator = tabs.values().iterator();
        while (tabIterator.hasNext()) {
            if (tabIterator.next() == selectedTab) {
                ((View) null).setVisibility(VISIBLE);
                ((ImageView) null).setVisibility(VISIBLE);
                ((TextView) null).setTextColor(Color.BLACK);
            } else {
                ((View) null).setVisibility(GONE);
                ((ImageView) null).setVisibility(INVISIBLE);
                ((TextView) null).setTextColor(Color.LTGRAY);
            }
        }
        updateTabs();
    }

    public void setFollowViewVertically(boolean followViewVertically) {
    }

    /**
     * Changes the theme of this tablet toolbox.
     *
     * @param themeId the theme id to change to
     */
    public void setTheme(int themeId) {
        // Delegates with drawBackground set to false; BaseFormatTabletToolbox overrides this form
        // to pass the new colors on to its picker.
        setTheme(themeId, false);
    }

    public void setTheme(int themeId, boolean drawBackground) {
        // Returns early on non-tablets, where the views used below were never looked up.
        if (!DeviceUtils.isTablet()) {
            return;
        }

        tabSelectorDrawable = R.drawable.ged_tbox_in_tab_selector_qw_enabled;
        backgroundResId = R.drawable.ged_actionbar_dd_quickword_background;
        arrowResId = R.drawable.ged_actionbar_dd_quickword_arrow;
        accentColor = Color.rgb(1, 150, 232);

        headerSeparator.setBackgroundColor(accentColor);
        backgroundHolder.setBackgroundResource(backgroundResId);
        arrowHolder.setImageResource(arrowResId);
    }
}
