/*
 * Formula builder picker that lets the user browse function categories, recent functions or a
 * filtered list, and pick one function. The constructor inflates a tablet or small-screen layout,
 * wraps it in a window or dialog popup, and wires the listener classes, which call back through
 * this class's package-visible fields. The mode field drives the behaviour: ALL_CATEGORIES lists
 * categories with Recent at row 1, and FUNCTIONS_LIST lists functions and shows the selected one's
 * description. Typing in the search field switches to the All category and filters it, and
 * applySelection records the pick as recent, notifies the item listeners and normally closes the
 * picker.
 */
package com.qo.android.quicksheet.dialogs.fxbuilder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quicksheet.drawing.ui.ShowListener;
import com.qo.android.quicksheet.utils.ExcelFunction;
import com.qo.android.quicksheet.utils.FunctionCategory;
import com.qo.android.quicksheet.utils.FunctionRegistry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.DeviceUtils;

public final class FxBuilderDialog implements TextWatcher, ShowListener {
    /* Panes */
    private LinearLayout rootView;
    private TextView titleView;
    /**
     * The list view, adapter, buttons and search field are package-visible so the listener classes
     * can read and change them directly.
     */
    ListView listView;
    /**
     * Replaced on every view change; it holds FunctionCategory rows in ALL_CATEGORIES mode and
     * ExcelFunction rows in FUNCTIONS_LIST mode, hence the Object type.
     */
    FunctionListAdapter<Object> adapter;
    /**
     * A WindowFxPopup on tablets or a DialogFxPopup elsewhere; every show, dismiss and visibility
     * check goes through it.
     */
    private FxPopup pickerView;

    /* Panel controls */
    private Button backButton;
    Button okButton;
    Button clearButton;
    private TextView descriptionView;
    EditText searchField;

    /** Common listeners */
    final LinkedList<FunctionSelectionListener> itemListeners = new LinkedList<FunctionSelectionListener>();
    /**
     * OutsideTouchListener tells these listeners whether an outside touch hit one of the formula
     * bar views.
     */
    final LinkedList<SymbolPanelListener> selectionListeners = new LinkedList<SymbolPanelListener>();
    private final LinkedList<FormulaPopupListener> dialogListeners = new LinkedList<FormulaPopupListener>();

    /* Managers */
    Quicksheet quicksheet;
    private FunctionRegistry formulaManager;
    RecentFunctionsStore recentStore;

    /**
     * Decides how adapter rows are read; listeners check it before casting items to a category or
     * a function.
     */
    int mode;
    static final int ALL_CATEGORIES = 0;
    static final int FUNCTIONS_LIST = 1;
    /**
     * When false, applySelection keeps the picker open after notifying listeners.
     */
    boolean autoClose = true;
    private boolean busy = false;

    public FxBuilderDialog(Quicksheet quicksheet, View anchor) {
        // On unsupported devices nothing is built, and quicksheet, pickerView and every view stay
        // null.
        if (!DeviceUtils.isSupported()) {
            return;
        }
        this.quicksheet = quicksheet;
        LayoutInflater inflater = (LayoutInflater) quicksheet.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Tablets get a window popup anchored to the given view; other devices get a dialog whose
        // key listener dismisses on back, menu or search.
        if (DeviceUtils.isTablet(quicksheet.getResources())) {
            rootView = (LinearLayout) inflater.inflate(R.layout.qs_fx_builder_tab, null);
            pickerView = new WindowFxPopup(quicksheet, anchor);
        } else {
            rootView = (LinearLayout) inflater.inflate(R.layout.qs_fx_builder_sm, null);
            DialogInterface.OnKeyListener kl = new DismissKeyListener(this);
            pickerView = new DialogFxPopup(quicksheet, rootView, kl);
        }
        formulaManager = FunctionRegistry.getInstance(quicksheet);
        formulaManager.refreshAllCategoryName(quicksheet);
        recentStore = new RecentFunctionsStore(quicksheet);
        // initViews uses rootView, pickerView and quicksheet, so it runs after they are set.
        initViews();
    }

    /**
     * Switches to FUNCTIONS_LIST and lists the category's functions; when the registry returns
     * null, an empty adapter is used so that adapter is not left null.
     */
    private void showCategory(FunctionCategory category) {
        mode = FUNCTIONS_LIST;
        adapter = null;
        ExcelFunction[] functions = formulaManager.getFunctionsInCategory(category);

        if (functions != null) {
            adapter = new FunctionListAdapter<Object>(pickerView.getContext(), R.layout.fx_picker_item, functions, R.layout.fx_listview_item);
            if (adapter.getCount() > 0) {
                // mode was already set to FUNCTIONS_LIST, so showItem(0) only fills in the
                // description and does not open a category.
                adapter.setSelectedPosition(0);
                showItem(0);
            }
        } else {
            adapter = new FunctionListAdapter<Object>(pickerView.getContext(), R.layout.fx_picker_item, new ExcelFunction[0],
                    R.layout.fx_listview_item);
        }
        listView.setAdapter(adapter);
        listView.setSelected(true);
        backButton.setText(quicksheet.getString(R.string.fx_bld_back));
        if (adapter.getCount() > 0) {
            backButton.setEnabled(true);
        }
        okButton.setEnabled(true);
        // The title is the platform search_go string followed by the category name in parentheses.
        setTitle(quicksheet.getString(android.R.string.search_go) + " (" + category.getName() + ")");
    }

    private void setTitle(CharSequence text) {
        // Does nothing when there is no title view or no text.
        if (titleView != null && text != null) {
            titleView.setText(text);
        }
    }

    /**
     * Stores the selected function as recent, notifies the item listeners and
     * dismisses the dialog unless auto close is off.
     */
    void applySelection() {
        // Outside FUNCTIONS_LIST there is no function to record, so the method only dismisses.
        if (mode == FUNCTIONS_LIST) {
            recentStore.addRecentFunction(((ExcelFunction) adapter.getItem(adapter.getSelectedPosition())).getName());
            for (FunctionSelectionListener listener : itemListeners) {
                listener.onFunctionSelected((ExcelFunction) adapter.getItem(adapter.getSelectedPosition()));
            }
            // With autoClose off, the picker stays open for further picks.
            if (!autoClose) {
                return;
            }
        }
        dismiss();
    }

    /**
     * Shows recent functions.
     */
    final void showRecent() {
        mode = FUNCTIONS_LIST;
        String[] recentFunctions = recentStore.getRecentFunctions();
        List<ExcelFunction> functions = new ArrayList<ExcelFunction>();
        // Names that findFunction cannot resolve are skipped, so the list can be shorter than the
        // stored recent names.
        for (String name : recentFunctions) {
            ExcelFunction function = formulaManager.findFunction(name);
            if (function != null) {
                functions.add(function);
            }
        }
        // toArray() gives Object[], which suits the Object-typed adapter.
        adapter = new FunctionListAdapter<Object>(pickerView.getContext(), R.layout.fx_picker_item, functions.toArray(), R.layout.fx_listview_item);
        if (adapter.getCount() > 0) {
            adapter.setSelectedPosition(0);
            showItem(0);
        }
        listView.setAdapter(adapter);
        listView.setSelected(true);
        backButton.setEnabled(true);
        // OK is enabled only when at least one recent function resolved.
        if (adapter.getCount() > 0) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
        backButton.setText(quicksheet.getString(R.string.fx_bld_back));
        clearButton.setVisibility(View.VISIBLE);
        // With nothing to show, the clear button is hidden again and the category hint replaces
        // any description.
        if (functions.size() == 0) {
            showCategoryHint();
            clearButton.setVisibility(View.GONE);
        }
        setTitle(quicksheet.getString(R.string.fx_bld_recent));
    }

    /**
     * Shows all categories and recent functions.
     */
    final void showAll() {
        mode = ALL_CATEGORIES;
        FunctionCategory[] categories = formulaManager.getCategories();
        // Two extra categories are prepended, All at index 0 and Recent at index 1, which showItem
        // tells apart by position; for example, three registry categories give a five-row list.
        FunctionCategory[] allCategories = new FunctionCategory[categories.length + 2];
        allCategories[0] = ExcelFunction.newCategory(quicksheet.getString(R.string.fx_bld_all));
        allCategories[1] = ExcelFunction.newCategory(quicksheet.getString(R.string.fx_bld_recent));
        for (int i = 0; i < categories.length; i++) {
            allCategories[i + 2] = categories[i];
        }
        adapter = new FunctionListAdapter<Object>(pickerView.getContext(), R.layout.fx_picker_item, allCategories, R.layout.fx_listview_item);
        listView.setAdapter(adapter);
        // In this mode Back reads Cancel, and BackClickListener dismisses the picker.
        backButton.setText(android.R.string.cancel);
        // OK stays disabled until a function list is on screen.
        okButton.setEnabled(false);
        setTitle(quicksheet.getString(android.R.string.search_go) + " (" + quicksheet.getString(R.string.fx_bld_all) + ")");
        showCategoryHint();
    }

    /**
     * Shows notice to select category or recent functions.
     */
    final void showCategoryHint() {
        descriptionView.setText(R.string.discription_categories);
    }

    public void initViews() {
        pickerView.setAnchorView(rootView);

        rootView.setOnTouchListener(new OutsideTouchListener(this));

        listView = (ListView) rootView.findViewById(R.id.listViewSelected);
        // The list's own text filter is off; filtering is driven by the search field through
        // onTextChanged.
        listView.setTextFilterEnabled(false);
        listView.setFocusable(true);
        listView.setFocusableInTouchMode(true);
        // The selection, click and key listeners all act on this object's shared adapter and mode.
        listView.setOnItemSelectedListener(new ItemSelectedListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));
        listView.setOnKeyListener(new FormulaKeyListener(this));

        titleView = (TextView) rootView.findViewById(R.id.titleText);
        descriptionView = (TextView) rootView.findViewById(R.id.editTextDiscription);
        descriptionView.setMovementMethod(new ScrollingMovementMethod());
        // Applies the description visibility for the current orientation; it can be called again
        // when the orientation changes.
        updateDescription(quicksheet.getResources().getConfiguration().orientation);

        searchField = (EditText) rootView.findViewById(R.id.editTextSearch);
        // This object is the TextWatcher, so each edit calls onTextChanged.
        searchField.addTextChangedListener(this);
        searchField.setOnKeyListener(new BackKeyListener(this));

        backButton = (Button) rootView.findViewById(R.id.button_back);
        backButton.setOnClickListener(new BackClickListener(this));

        clearButton = (Button) rootView.findViewById(R.id.button_clear);
        // The clear button stays hidden until showRecent lists at least one function.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new ClearClickListener(this));

        okButton = (Button) rootView.findViewById(R.id.button_ok);
        okButton.setOnClickListener(new PanelClickListener(this));
    }

    public void updateDescription(int orientation) {
        // Only small-screen layouts change the description's visibility, hiding it in landscape;
        // on tablets the layout's setting is left as is.
        if (!DeviceUtils.isTablet(quicksheet.getResources())) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                descriptionView.setVisibility(View.GONE);
            } else {
                descriptionView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void addDialogListener(FormulaPopupListener listener) {
        dialogListeners.add(listener);
    }

    public void addSelectionListener(SymbolPanelListener listener) {
        selectionListeners.add(listener);
    }

    public void addItemListener(FunctionSelectionListener listener) {
        itemListeners.add(listener);
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isBusy() {
        return busy;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Show the search panel.
     */
    public void reset() {
        pickerView.show();
        clearButton.setVisibility(View.GONE);
        // The search is cleared before showAll, since once mode is ALL_CATEGORIES a text change
        // makes onTextChanged jump to the All category.
        clearSearch();
        showAll();
        for (@SuppressWarnings("unused")
        FunctionSelectionListener listener : itemListeners) {
        }
        for (FormulaPopupListener listener : dialogListeners) {
            listener.onHidden();
        }
    }

    /**
     * Show item in description panel.
     * 
     * @param position Position of the selected item in the list.
     */
    public void showItem(int position) {
        if (mode == ALL_CATEGORIES) {
            // Row 1 is the Recent entry; every other row, including All at row 0, is a
            // FunctionCategory handed to showCategory.
            if (position == 1) {
                showRecent();
            } else {
                FunctionCategory category = (FunctionCategory) adapter.getItem(position);
                showCategory(category);
            }
        } else {
            ExcelFunction function = (ExcelFunction) adapter.getItem(position);
            // Shows the description, a newline, then the localized syntax label and the syntax
            // string.
            descriptionView.setText(function.getDescription() + "\n" + quicksheet.getString(R.string.fx_bld_syntax) + ": " + function.getSyntax());
        }
    }

    /**
     * @return True if Formula Builder dialog is shown.
     */
    public boolean isSearchActive() {
        return pickerView.isShown();
    }

    @Override
    public void onShow() {
        // When a ShowListener reports that something is shown, the builder closes.
        dismiss();
    }

    /**
     * Clear the search text field.
     */
    public void clearSearch() {
        searchField.setText("");
    }

    /**
     * Dismiss Formula Builder dialog.
     */
    public void dismiss() {
        pickerView.dismiss();
        for (Object obj : dialogListeners) {
        }
        // After the popup is hidden, the host refreshes its title and status.
        quicksheet.updateTitleAndStatus();
    }

    public void clearItemListeners() {
        itemListeners.clear();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Typing from the category list first opens the All category so there is a function list
        // to filter. For example, typing "SU" there: "S" opens All and filters it, then "U"
        // filters that list again.
        if (mode == ALL_CATEGORIES) {
            showCategory(ExcelFunction.newCategory(quicksheet.getString(R.string.fx_bld_all)));
        }
        // Filtering runs asynchronously; FilterCompleteListener updates the selection and the OK
        // button when results arrive.
        adapter.getFilter().filter(s, new FilterCompleteListener(this));
    }
}
