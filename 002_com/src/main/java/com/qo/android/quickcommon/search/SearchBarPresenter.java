/*
 * Owns the search and replace bar views and routes user input to a SearchListener. startSearch
 * opens an action mode; its callback inflates the bar and calls initViews, which attaches the
 * per-control listener classes. Those listeners read this class's package-visible fields and call
 * runSearch, runPreviousSearch or listener methods directly. On phone-style layouts the replace
 * controls come from an inflated stub; on larger tablets they are found inside the search bar
 * view, and inflateReplaceBar wires them. The callback's onDestroyActionMode tears everything
 * down.
 */
package com.qo.android.quickcommon.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qo.android.R;
import com.qo.android.quickcommon.KeyboardManager;
import com.qo.android.utils.TextNormalizer;

import unnamed.ActionContext;
import unnamed.DeviceUtils;
import unnamed.Preconditions;

public final class SearchBarPresenter implements SearchBar {
    final Activity activity;
    final ActionContext actionContext;

    /**
     * Non-null only while the action mode is open, which is what isSearchActive reports.
     */
    ActionMode actionMode;
    View searchBarView = null;
    EditText searchField;
    ImageButton searchOkButton;
    ImageButton nextButton;
    ImageButton prevButton;
    private Button replaceOkButton;
    private Button replaceAllButton;
    private Button expandReplaceButton;

    View replaceBarView;
    View expandReplaceLayout;
    EditText replaceField;
    /**
     * Set by runSearch to the normalized query; ReplaceClickListener compares it with the field
     * text.
     */
    String lastQuery;

    final SearchListener listener;

    private final ActionMode.Callback actionModeCallback;

    public SearchBarPresenter(final Activity activity, final SearchListener listener, final ActionContext actionContext) {
        actionModeCallback = new SearchActionModeCallback(this);
        this.activity = Preconditions.checkNotNull(activity);
        this.actionContext = Preconditions.checkNotNull(actionContext);
        this.listener = Preconditions.checkNotNull(listener);
        // Search mode is switched on as soon as the presenter is built; the action mode callback
        // switches it off on teardown.
        listener.setSearchMode(true);
    }

    private void configureImeOptions(final TextView v, final int newOptionsFlags) {
        final int oldOptions = v.getImeOptions();
        // Clears only the action bits and ORs in the new action, keeping the other flag bits. For
        // example, SEARCH plus a flag becomes NEXT plus the same flag. restartInput makes an open
        // keyboard pick up the change.
        v.setImeOptions(oldOptions & ~EditorInfo.IME_MASK_ACTION | newOptionsFlags);
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.restartInput(v);
    }

    /**
     * Non-tablets and small tablets in portrait count as phone layout. Other tablets use the
     * layout where the replace controls sit inside the search bar.
     */
    private boolean isPhoneLayout() {
        if (DeviceUtils.isTablet(activity.getResources())) {
            final int orientation = activity.getResources().getConfiguration().orientation;
            if (!DeviceUtils.isSmallTablet(activity.getResources()) || orientation != Configuration.ORIENTATION_PORTRAIT) {
                return false;
            }
        }
        return true;
    }

    public void startSearch() {
        // The callback's onCreateActionMode runs inside startActionMode and assigns searchField,
        // which the next line needs.
        actionMode = actionContext.startActionMode(actionModeCallback);
        searchField.requestFocus();
        KeyboardManager.getInstance().showKeyboard(searchField);
    }

    public void finishSearch() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    public View inflateReplaceBar(final ViewStub stub) {
        if (isPhoneLayout()) {
            // A null stub means the stub was already inflated earlier, so the existing layout is
            // looked up in the activity instead.
            if (stub == null) {
                replaceBarView = activity.findViewById(R.id.replace_layout);
            } else {
                replaceBarView = stub.inflate();
            }

            replaceField = (EditText) replaceBarView.findViewById(R.id.dlg_replace_edit_field);
            replaceOkButton = (Button) replaceBarView.findViewById(R.id.dlg_replace_ok_button);
            replaceAllButton = (Button) replaceBarView.findViewById(R.id.dlg_replace_all_ok_button);

        } else {
            replaceField = (EditText) searchBarView.findViewById(R.id.dlg_replace_edit_field);
            replaceOkButton = (Button) searchBarView.findViewById(R.id.dlg_replace_ok_button);
            replaceAllButton = (Button) searchBarView.findViewById(R.id.dlg_replace_all_ok_button);
        }

        // The replace text is cleared each time the controls are wired, and the field gets the
        // Done action.
        replaceField.setText("");
        final KeyboardManager keyboard = KeyboardManager.getInstance();

        replaceField.setOnEditorActionListener(new ReplaceEditorActionListener(this));
        replaceOkButton.setOnClickListener(new ReplaceClickListener(this, keyboard));
        replaceAllButton.setOnClickListener(new ReplaceAllClickListener(this, keyboard));
        configureImeOptions(replaceField, EditorInfo.IME_ACTION_DONE);

        return replaceBarView;
    }

    /**
     * searchBarView must be set before this runs. The expand row and its button are looked up only
     * when replace is supported, and otherwise stay null.
     */
    protected void initViews() {
        final KeyboardManager keyboard = KeyboardManager.getInstance();

        searchField = (EditText) searchBarView.findViewById(R.id.dlg_search_edit_field);
        searchOkButton = (ImageButton) searchBarView.findViewById(R.id.dlg_search_ok_button);

        prevButton = (ImageButton) searchBarView.findViewById(R.id.dlg_search_prev);
        nextButton = (ImageButton) searchBarView.findViewById(R.id.dlg_search_next);

        if (DeviceUtils.isReplaceSupported()) {
            expandReplaceLayout = searchBarView.findViewById(R.id.expand_replace_layout);
            expandReplaceButton = (Button) expandReplaceLayout.findViewById(R.id.dlg_expand_replace_button);
        }

        searchField.setOnEditorActionListener(new SearchEditorActionListener(this, keyboard));
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        prevButton.setOnClickListener(new FindPrevClickListener(this, keyboard));
        nextButton.setOnClickListener(new FindNextClickListener(this, keyboard));
        searchOkButton.setOnClickListener(new SearchOkClickListener(this, keyboard));

        if (DeviceUtils.isReplaceSupported()) {
            expandReplaceButton.setOnClickListener(new ExpandReplaceClickListener(this));
        }

        // The search field starts with the Search action; showReplaceBar later switches it to
        // Next.
        configureImeOptions(searchField, EditorInfo.IME_ACTION_SEARCH);
    }

    public void showSearchBar() {
        prevButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        searchOkButton.setVisibility(View.GONE);
        if (DeviceUtils.isReplaceSupported()) {
            // On a tablet layout whose replace controls are not yet wired, only the expand row is
            // shown. On a phone layout the phone stub is inflated at once and the replace field
            // gets focus.
            if ((!isPhoneLayout()) && (replaceField == null)) {
                expandReplaceLayout.setVisibility(View.VISIBLE);
            } else if (isPhoneLayout()) {
                final ViewStub stubPhone = (ViewStub) activity.findViewById(R.id.replace_bar_stub_phone);
                showReplaceBar(stubPhone, false);
            }
        }

        final SearchListener searchListener = listener;
    }

    public void setReplaceEnabled(final int w) {
        // Any nonzero value enables the button; 0 disables it. replaceOkButton is assigned only by
        // inflateReplaceBar, so that must have run first.
        replaceOkButton.setEnabled(w != 0);
    }

    /**
     * Switches the search field to Next and wires the replace controls when replaceBarView is
     * null. It then makes them visible and focuses either the search or the replace field. On the
     * tablet path inflateReplaceBar returns a null replaceBarView, hence the null check below.
     */
    void showReplaceBar(final ViewStub inflatedReplaceLayout, final boolean focusSearch) {
        expandReplaceLayout.setVisibility(View.GONE);
        configureImeOptions(searchField, EditorInfo.IME_ACTION_NEXT);
        if (replaceBarView == null) {
            replaceBarView = inflateReplaceBar(inflatedReplaceLayout);
        }
        replaceField.setVisibility(View.VISIBLE);
        replaceOkButton.setVisibility(View.VISIBLE);
        replaceAllButton.setVisibility(View.VISIBLE);
        if (replaceBarView != null) {
            replaceBarView.setVisibility(View.VISIBLE);
        }
        if (focusSearch) {
            searchField.requestFocus();
        } else {
            replaceField.requestFocus();
        }
        // The keyboard is hidden even though a field was just focused.
        KeyboardManager.getInstance().hideKeyboard(replaceField);
    }

    public void showSearchOkButton() {
        searchOkButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.GONE);
        prevButton.setVisibility(View.GONE);
    }

    public boolean runSearch() {
        final String query = searchField.getText().toString();
        if (query == null || query.length() == 0) {
            return false;
        }

        final String cleanQuery = TextNormalizer.normalize(query);

        // A visible prev button means the bar is in navigation mode, so the listener steps to the
        // next match. Otherwise, in the OK-button state, a new search starts with the normalized
        // text. lastQuery is updated in both cases.
        if (prevButton.getVisibility() == View.VISIBLE) {
            listener.findNextMatch();
        } else {
            listener.findNext(cleanQuery);
        }
        lastQuery = cleanQuery;
        return true;
    }

    /**
     * Only checks that the field holds text; the query is not passed on and lastQuery is left
     * unchanged.
     */
    public boolean runPreviousSearch() {
        final String query = searchField.getText().toString();
        if (query == null || query.length() == 0) {
            return false;
        }

        listener.findPrevious();
        return true;
    }

    public void showWindowProgress() {
        // ReplaceAllClickListener turns this indicator on before replaceAll, and
        // hideWindowProgress turns the same indicator off.
        activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
    }

    public void hideWindowProgress() {
        activity.getWindow().setFeatureInt(Window.FEATURE_INDETERMINATE_PROGRESS, Window.PROGRESS_VISIBILITY_OFF);
    }

    public boolean isSearchActive() {
        return (actionMode != null);
    }
}
