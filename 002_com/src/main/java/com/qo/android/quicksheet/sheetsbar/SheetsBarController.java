package com.qo.android.quicksheet.sheetsbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.multitouch.google.MultiTouchDetector;
import com.qo.android.multitouch.google.SimpleMultiTouchListener;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.listeners.OnSelectionListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import unnamed.DeviceUtils;
import unnamed.ReorderHelper;
import unnamed.SheetActions;
import unnamed.TabStateSource;

/**
 * Builds the sheet tabs, handles tab clicks and runs drag-to-reorder with auto scrolling. Must be
 * created after the layout holding its views has been inflated.
 */
public final class SheetsBarController implements OnClickListener, SheetsBar {

	/** Sheets bar scroll container */
	HorizontalScrollView scrollContainer = null;

	/** LinearLayout holding the tabs */
	TabsGroup tabsGroup = null;

	/** Button to invoke Sheet Actions */
	ImageButton allSheetsMenuButton = null;

	/** Helper reordering tabs */
	final ReorderHelper reorderHelper;

	/** Hosting Quicksheet activity */
	Quicksheet quicksheet;

	/** Holds listeners for sheet selection. */
	ArrayList<OnSelectionListener> listeners;

	/** Maps tab views to their indexes. */
	Map<View, Integer> viewIndexMap;

	/** Container for sheet tabs. */
	private FrameLayout container;
	private LayoutInflater inflater;

	/** ImageView showing a sliding add sheet icon to insert a new sheet. */
	View insertSheetIcon;

	/**
	 * Position of the active tab in sheetNames, as last passed to setSheets.
	 */
	int activeIndex = 0;

	private LinearLayout barInnerContainer;

	/**
	 * Target index for a drag-to-reorder, updated on each createDropParams call and read when the
	 * finger is lifted.
	 */
	int dropIndex = 0;

	// multitouch part

	boolean dragging = false;

	MultiTouchDetector multiTouchDetector;
	HorizontalScrollView scrollView;
	Timer leftScrollTimer;
	Timer rightScrollTimer;

	// names

	List<String> sheetNames;
	String activeSheetName;

	// misc
	
	private final SheetActions sheetActionsListener = new SheetActionsListener(this);
	private final TabStateSource tabStateSource = new TabStateProvider(this);
	final List<RefreshListener> refreshListeners = new ArrayList<RefreshListener>();

	public SheetsBarController(FrameLayout container, Quicksheet quicksheet) {
		this.container = container;
		tabsGroup = (TabsGroup) quicksheet.findViewById(R.id.sheets_bar);
		barInnerContainer = (LinearLayout) quicksheet.findViewById(R.id.bar_inner_container);
		scrollContainer = (HorizontalScrollView) quicksheet.findViewById(R.id.sheets_bar_container);

		this.quicksheet = quicksheet;
		inflater = (LayoutInflater) this.quicksheet.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		scrollView = (HorizontalScrollView) this.quicksheet.findViewById(R.id.sheets_bar_container);
		// Synchronized because the auto-scroll timer threads post steps that read tab state
		// alongside the UI thread.
		viewIndexMap = Collections.synchronizedMap(new HashMap<View, Integer>());

		// initialize the image for inserting sheets

		insertSheetIcon = new ImageView(quicksheet);
		((ImageView) insertSheetIcon).setImageDrawable(quicksheet.getResources().getDrawable(R.drawable.tab_insert_sheet_icon));

		// place the add icon

		LayoutParams dropParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		insertSheetIcon.setLayoutParams(dropParams);

		// hide

		insertSheetIcon.setVisibility(View.GONE);

		// make sure they are on top of everyone else

		this.container.addView(insertSheetIcon);

		// init the multitouch detection

		multiTouchDetector = new MultiTouchDetector(this.quicksheet, new SimpleMultiTouchListener());

		// pimp sheets bar

		ImageButton b = (ImageButton) quicksheet.findViewById(R.id.sheet_add);
		// Adding sheets works on tablets only; on phones the button stays visible but is disabled.
		if (DeviceUtils.isTablet()) {
			b.setOnClickListener(new AddSheetClickListener(this));
		} else {
			b.setEnabled(false);
		}

		// reorder tabs helper

		reorderHelper = new ReorderHelper(quicksheet, sheetActionsListener, tabStateSource, 1);

		allSheetsMenuButton = (ImageButton) quicksheet.findViewById(R.id.menu_allsheets);
		allSheetsMenuButton.setClickable(false);
	}

	/**
	 * Gets the position of where to place the dropping icon on the sheet bar
	 *
	 * @param x the position on the x axis
	 * @return a pair consisting of the currently hovered tab index and the position of this tab on screen
	 */
	final Pair<Integer, Integer> getTabPositionAt(int x) {
		// Needs at least one tab; with none, getChildAt(-1) gives null and the next line throws.
		int lastTabIndex = tabsGroup.getChildCount() - 1;

		// see if we are hovering the end
		if (x > tabsGroup.getChildAt(lastTabIndex).getLeft() + tabsGroup.getChildAt(lastTabIndex).getWidth() / 2 + allSheetsMenuButton.getWidth() -
				scrollContainer.getScrollX()) {

			return new Pair<Integer, Integer>(lastTabIndex, tabsGroup.getChildAt(lastTabIndex).getRight() + allSheetsMenuButton.getWidth() -
					scrollContainer.getScrollX());
		}

		int i = 0;
		for (i = 0; i <= lastTabIndex; i++) {
			View child = tabsGroup.getChildAt(i);

			boolean containsX = x < (child.getRight() + allSheetsMenuButton.getWidth() - scrollContainer.getScrollX())
					&& x >= (child.getLeft() + allSheetsMenuButton.getWidth() - scrollContainer.getScrollX());
			if (containsX) {
				// Slots right of the dragged tab shift down by one, because the dragged tab leaves
				// its old place.
				if (i > activeIndex) {
					i--;
				}

				return new Pair<Integer, Integer>(i, child.getLeft() + allSheetsMenuButton.getWidth() - scrollContainer.getScrollX());
			}
		}

		// No tab contains x, so use index 0 and park the icon just off the left edge.
		return new Pair<Integer, Integer>(0, -15);
	}

	/**
	 * Gets the layout params for positioning the adding icon for the specified tab.
	 */
	final LayoutParams createDropParams(int x) {
		LayoutParams dropParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dropParams.gravity = Gravity.LEFT | Gravity.TOP;

		Pair<Integer, Integer> tabPair = getTabPositionAt(x);
		int tabIndex = tabPair.first;
		dropIndex = tabIndex;
		int tabX = tabPair.second;
		// Centers the icon on the tab's left edge and raises it 5 px. Example: tabX 200 with a 30
		// px icon gives a left margin of 185.
		dropParams.setMargins(tabX - insertSheetIcon.getWidth() / 2, -5, 0, 0);

		return dropParams;
	}

	final void cancelScrollTimers() {
		cancelLeftScrollTimer();
		cancelRightScrollTimer();
	}

	final void cancelRightScrollTimer() {
		if (rightScrollTimer != null) {
			rightScrollTimer.cancel();
			rightScrollTimer = null;
		}
	}

	final void cancelLeftScrollTimer() {
		if (leftScrollTimer != null) {
			leftScrollTimer.cancel();
			leftScrollTimer = null;
		}
	}

	@Override
	public Rect getFirstTabBounds() {
		if (tabsGroup != null && scrollContainer != null) {
			View firstTab = tabsGroup.getChildAt(0);
			if (firstTab != null) {
				int[] coords = new int[2];
				firstTab.getLocationOnScreen(coords);
				final int left = coords[0];
				final int top = coords[1];
				final int bottom = top + firstTab.getHeight();

				return new Rect(left, top, left + firstTab.getWidth(), bottom);
			}
		}

		// An empty rect is returned when there are no tabs yet.
		return new Rect();
	}

	@Override
	public ArrayList<OnSelectionListener> getListeners() {
		// Null until the first addListener call.
		return listeners;
	}

	@Override
	public void hideDragIndicator() {
		// hide the add image

		insertSheetIcon.setVisibility(View.GONE);

		// hide the drag detector

		scrollContainer.setOnTouchListener(null);

		// finish dragging

		dragging = false;
	}

	@Override
	public void setVisibility(int visibility) {
		tabsGroup.setVisibility(visibility);
		barInnerContainer.setVisibility(visibility);
	}

	@Override
	public void addListener(OnSelectionListener listener) {
		// The list is created lazily, so callers must handle a null listener list.
		if (listeners == null) {
			listeners = new ArrayList<OnSelectionListener>();
		}

		// now add the listener
		listeners.add(listener);

	}

	@Override
	public void addRefreshListener(RefreshListener listener) {
		refreshListeners.add(listener);
	}

	@Override
	public void setSheets(List<String> sheetNames, int activeIndex) {
		this.activeIndex = activeIndex;
		this.sheetNames = sheetNames;

		// reinitialize the tabs bar

		tabsGroup.removeAllViews();
		// The map is cleared along with the views, so indexes never point at removed tabs.
		viewIndexMap.clear();

		// init the sheet views

		int sheetIndex = 0;

		for (String sheetName : sheetNames) {

			View tabContainer = null;

			// add the selected style to the active index

			if (sheetIndex == activeIndex) {
				tabContainer = inflater.inflate(R.layout.sheet_active_tab_view, tabsGroup, false);
				// Only the active tab forwards touches to the multitouch detector.
				tabContainer.setOnTouchListener(new TabTouchListener(this));
			} else {
				tabContainer = inflater.inflate(R.layout.sheet_tab_view, tabsGroup, false);
			}

			tabsGroup.addView(tabContainer);
			viewIndexMap.put(tabContainer, sheetIndex);

			// set the tab title
			TextView tabTextView = (TextView) tabContainer.findViewById(R.id.tab_text_view);
			tabTextView.setText(sheetName);

			// set a click listener
			tabContainer.setOnClickListener(this);

			// add the sheet menu button on the active sheet

			if (sheetIndex == activeIndex) {
				tabsGroup.setSelectedIndex(activeIndex);
				activeSheetName = sheetName;

				ImageButton menuImageButton = (ImageButton) tabContainer.findViewById(R.id.sheet_tab_menu);
				menuImageButton.setOnClickListener(new TabMenuClickListener(this, tabContainer));

				// hide the menu button if no sheets are found or for phones

				if (sheetNames.size() == 0 || !DeviceUtils.isTablet()) {
					menuImageButton.setVisibility(View.GONE);
				}
			}

			// long press for dragging (only on tablets)

			if (DeviceUtils.isTablet()) {
				// Every tab receives the active index, so the long-click listener only starts a
				// drag on the active tab.
				tabContainer.setOnLongClickListener(new TabLongClickListener(this, activeIndex));
			}

			sheetIndex++;
		}
	}

	@Override
	public void onClick(View v) {
		// A tab without a background is treated as not clickable.
		if (v != null && v.getBackground() != null && viewIndexMap != null) {
			Integer index = viewIndexMap.get(v);
			// The bound check rejects indexes left over from an old tab set.
			if (index != null && (index <= viewIndexMap.size() - 1) && listeners != null && listeners.size() > 0) {
				// notify all listeners about the change
				for (OnSelectionListener listener : listeners) {
					listener.onIndexSelected(index);
				}
			}
		}
	}

	/**
	 * Nothing to build before the first setSheets.
	 */
	@Override
	public void relayout() {
		if (sheetNames != null) {
			setSheets(sheetNames, activeIndex);
		}
	}
}
