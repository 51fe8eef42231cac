package com.qo.android.quickcommon.copypaste;

import android.view.View;

import com.google.android.apps.docs.editors.menu.palettes.SwitchStatus;
import com.qo.android.R;
import com.qo.android.quickcommon.selection.BoundsProvider;

import unnamed.ActionContext;
import unnamed.ActionItem;
import unnamed.MenuEntry;
import unnamed.MenuModel;
import unnamed.MenuModelBuilder;
import unnamed.MenuPopup;
import unnamed.Preconditions;

/**
 * A pop-up menu with options to cut/copy/paste the current text selection and
 * to delete/replace the current selected object.
 *
 */
public final class CopyPasteMenu {
  /** The menu model containing current menu contents. */
  MenuModel menu;

  /** The currently shown menu popup, or {@code null}. */
  MenuPopup popup;

  /** The view to anchor the pop-up menu to. */
  final View anchor;

  /** The actions to use for text selection operations. */
  final TextActions textActions;

  /**
   * The actions for editing and following links, or null when not required.
   */
  final LinkActions linkActions;

  /** The actions to use for table row and column operations. */
  final TableActions tableActions;

  /**
   * Row and column visibility, or null when not required; unlike the other action fields it is not
   * final.
   */
  SheetVisibility sheetVisibility;

  /** The actions to use for object operations. */
  final ObjectActions objectActions;

  /** The object describing the bounds of the current selection. */
  final BoundsProvider selection;

  /** The factory used to create the pop-up. */
  final ActionContext popupFactory;

  /**
   * Guards showScheduled and enabled, which can be read and written from different threads.
   */
  private final Object lock = new Object();

  /**
   * Set while a show task is pending on the anchor's message queue, so that
   * only one such task is posted at a time.
   */
  private boolean showScheduled;

  /**
   * Creates a new copy/paste menu.
   *
   * @param textActions the object to use for text operations, or {@code null}
   *        if not required
   * @param objectActions the object to use for object operations, or
   *        {@code null} if not required
   * @param tableActions the object to use for table operations, or
   *        {@code null} if not required
   * @param selection the provider for selection, used to obtain the selection
   *        bounds
   * @param anchor the view to anchor the pop-up windows to
   * @param popupFactory the factory for the pop-up menu
   */
  public CopyPasteMenu(ActionContext popupFactory,
      TextActions textActions, LinkActions linkActions, ObjectActions objectActions,
      TableActions tableActions, SheetVisibility sheetVisibility, BoundsProvider selection,
      View anchor) {
    this.popupFactory = Preconditions.checkNotNull(popupFactory);
    this.textActions = textActions;
    this.linkActions = linkActions;
    this.objectActions = objectActions;
    this.tableActions = tableActions;
    this.sheetVisibility = sheetVisibility;
    this.selection = Preconditions.checkNotNull(selection);
    this.anchor = Preconditions.checkNotNull(anchor);

    // Built once here so a menu model exists before the first show; ShowMenuTask rebuilds it each
    // time it creates a new pop-up.
    this.menu = buildMenu();
  }

  /**
   * Checks if {@link #showScheduled} is currently enabled. This operation is
   * synchronized.
   *
   * @return {@code true} if the flag is enabled, {@code false} otherwise
   */
  private boolean isShowScheduled() {
    // Read under the lock so a value set on another thread is seen here.
    synchronized (lock) {
      return showScheduled;
    }
  }

  /**
   * Creates a menu containing the options for the current selection.
   *
   * @return the menu model describing the copy-paste menu
   */
  MenuModel buildMenu() {
    // Only entries whose actions are present and currently allowed are added, so the menu reflects
    // the state at build time.
    MenuModelBuilder builder = new MenuModelBuilder();

    // A null action object skips its whole group, so the per-item owners never see a null field
    // through these entries.
    if (textActions != null) {
      if (textActions.canCut()) {
        builder.addEntry((MenuEntry) ActionItem.create(R.string.menu_dlg_cut,
            R.drawable.ic_menu_cut_holo_light,
            new CutAction(this),
            new CutEnabler(this)));
      }

      if (textActions.canCopy()) {
        builder.addEntry((MenuEntry) ActionItem.create(R.string.menu_dlg_copy,
            R.drawable.ic_menu_copy_holo_light,
            new CopyAction(this),
            new CopyEnabler(this)));
      }

      if (textActions.canPaste()) {
        builder.addEntry((MenuEntry) ActionItem.create(R.string.menu_dlg_paste,
            R.drawable.ic_menu_paste_holo_light,
            new PasteAction(this),
            new PasteEnabler(this)));
      }
    }

    if (linkActions != null) {
      if (linkActions.canEditLink()) {
        builder.addEntry((MenuEntry) ActionItem.create(R.string.menu_dlg_edit_link,
            R.drawable.edit_link,
            new EditLinkAction(this),
            new EditLinkEnabler(this)));
      }

      if (linkActions.canFollowLink()) {
        builder.addEntry((MenuEntry) ActionItem.create(R.string.menu_dlg_follow_link,
            R.drawable.follow_link,
            new FollowLinkAction(this),
            new FollowLinkEnabler(this)));
      }
    }

    if (objectActions != null) {
      if (objectActions.canChangeImage()) {
        builder.addEntry((MenuEntry) ActionItem.create(R.string.change_image,
            R.drawable.replace_image,
            new ChangeImageAction(this),
            new ChangeImageEnabler(this)));
      }

      if (objectActions.canDelete()) {
        builder.addEntry((MenuEntry) ActionItem.create(R.string.delete,
            R.drawable.ic_menu_delete_holo_light,
            new DeleteObjectAction(this),
            new DeleteObjectEnabler(this)));
      }
    }
    // Table entries are ActionCallback objects with a label, not ActionItem entries with a
    // separate enabler.
    if (tableActions != null) {
      if (tableActions.canDeleteRow()) {
        builder.addEntry(new DeleteRowAction(this, R.string.menu_dlg_delete,
            R.drawable.d_tbox_icon_table_delete_row, "DeleteRow"));
      }
      if (tableActions.canDeleteColumn()) {
        builder.addEntry(new DeleteColumnAction(this, R.string.menu_dlg_delete,
            R.drawable.d_tbox_icon_table_delete_column, "DeleteCol"));
      }
    }
    if (sheetVisibility != null) {
      // The row entry is left out when the status is SwitchStatus.DISABLED; any other status adds it.
      if (sheetVisibility.getRowStatus() != SwitchStatus.DISABLED) {
        // Icon id 0 is passed; the title and label are switched later in updateState.
        builder.addEntry(new HideRowsAction(this, R.string.sheets_hide_rows, 0, "HideRows"));
      }
      if (sheetVisibility.getColumnStatus() != SwitchStatus.DISABLED) {
        builder.addEntry(new HideColumnsAction(this, R.string.sheets_hide_columns, 0, "HideCols"));
      }
    }

    // With every action object null or disallowed, this builds an empty menu.
    return builder.build();
  }

  /**
   * Schedules the menu to be shown on the message loop of the anchor view.
   * Does nothing if a show is already scheduled.
   */
  public void scheduleShow() {
    // The check and the set are two separate locked steps, not one atomic step.
    if (!isShowScheduled()) {
      setShowScheduled(true);
      // The task runs later on the anchor's message loop and clears the flag itself before acting.
      anchor.post(new ShowMenuTask(this));
    }
  }

  /**
   * The enabled flag indicating whether this menu is active.
   */
  private boolean enabled;

  /**
   * Sets the menu enabled flag. This operation is synchronized.
   *
   * @param aEnabled the new value of the {@code enabled} flag
   */
  public void setEnabled(boolean aEnabled) {
    synchronized (lock) {
      // Repeating the current value schedules nothing.
      if (enabled == aEnabled) {
        return;
      }

      enabled = aEnabled;

      // Shown or hidden on the message loop, not immediately.
      scheduleShow();
    }
  }

  /** @return the current menu activation status */
  public boolean isEnabled() {
    synchronized (lock) {
      return enabled;
    }
  }

  /**
   * Sets the {@link #showScheduled} flag to specific state. This operation is
   * synchronized.
   *
   * @param schedulationState {@code true} if a show task is pending, {@code
   *        false} otherwise
   */
  void setShowScheduled(boolean schedulationState) {
    synchronized (lock) {
      showScheduled = schedulationState;
    }
  }
}
