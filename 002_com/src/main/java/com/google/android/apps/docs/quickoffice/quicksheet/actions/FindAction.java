package com.google.android.apps.docs.quickoffice.quicksheet.actions;

import com.qo.android.quicksheet.Quicksheet;
import com.qo.android.quickcommon.search.SearchBar;
import com.qo.android.quickcommon.search.SearchBarPresenter;

import unnamed.ActionContext;
import unnamed.ActionItem;
import unnamed.Action;
import unnamed.ActionStateUpdater;
import unnamed.InsertRowIcons;
import unnamed.Preconditions;

/**
 * Action behind the "Find" menu item; it also reports whether that item is enabled.
 */
public final class FindAction implements Action, ActionStateUpdater<ActionItem> {
    private final ActionContext searchCallback;
    private final Quicksheet quicksheet;

    public FindAction(Quicksheet quicksheet, ActionContext actionContext) {
        this.quicksheet = Preconditions.checkNotNull(quicksheet);
        this.searchCallback = Preconditions.checkNotNull(actionContext);
    }

    /**
     * The same instance serves as both the action and the state updater of the item.
     */
    public ActionItem createFind() {
        return new ActionItem(InsertRowIcons.getIcon(), this, this, "Find");
    }

    @Override
    public void perform() {
        // Clears any current search bar before toggling, so toggleSearch starts from no bar.
        this.quicksheet.setSearchPanel((SearchBar) null);
        toggleSearch();
    }

    /**
     * The item is enabled only while the sheet reports that it can search.
     */
    @Override
    public void update(ActionItem findActionItem) {
        findActionItem.setEnabled(this.quicksheet.isDocumentLoaded());
    }

    /**
     * Does nothing when the sheet cannot search. Otherwise it opens a new search bar or closes the
     * current one, depending on the multi-touch state.
     */
    public void toggleSearch() {
        if (this.quicksheet.isDocumentLoaded()) {
            if (this.quicksheet.multiTouchHandler == null || !this.quicksheet.getSearchListener().isActive()) {
                // The presenter gets the sheet's multi-touch listener and the action context as
                // its search callback.
                this.quicksheet.setSearchPanel(new SearchBarPresenter(this.quicksheet, this.quicksheet.getSearchListener(), this.searchCallback));
                this.quicksheet.startSearch();
                this.quicksheet.updateTitleAndStatus();
            } else if (this.quicksheet.getSearchListener().isActive()) {
                // The bar is hidden before the reference is cleared, and the title is refreshed
                // after.
                this.quicksheet.finishSearch();
                this.quicksheet.setSearchPanel((SearchBar) null);
                this.quicksheet.updateTitleAndStatus();
            }
        }
    }
}
