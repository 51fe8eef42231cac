/*
 * Groups a list of undoable actions so that the undo and redo stack treats them as one step: redo
 * replays them from first to last, and undo reverses them from last to first. Children are saved
 * as a JSON array of their own objects and rebuilt by class name through
 * SheetIActionReaderFactory. After such a rebuild, needsWait makes the next redo pause after each
 * child until that child reports it has executed. When a grid view is available, the redo text
 * comes from the last child and the undo text from the first; otherwise both come from the current
 * selection.
 */
package com.qo.android.quicksheet.actions;

import android.content.res.Resources;
import android.view.View;

import com.qo.android.quickcommon.undoredo.Redoable;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.actions.factory.SheetIActionReaderFactory;
import com.qo.android.quicksheet.utils.AccessibilityAnnouncer;
import com.qo.logger.Log2;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComplexAction implements Undoable, Redoable {
	/**
	 * Upper bound, in milliseconds, on how long runActions waits for each child; the wait loop
	 * counts in steps of 20 ms.
	 */
	private static int maxWaitMillis = 2000;

	protected transient boolean finished = false;
	/**
	 * Children in execution order. This is null until a constructor or fromJson supplies a list,
	 * and toJson, runActions and undoActions need it to be non-null.
	 */
	protected LinkedList<Undoable> actions = null;

	private boolean needsWait = false;

	public ComplexAction() {
	}

	public ComplexAction(LinkedList<Undoable> list) {
		actions = list;
	}

	@Override
	public String getDescription(Resources res) {
		if (!isSilent()) {
			Undoable lastAction = null;
			if (actions != null) {
				// Starting the iterator at size() places it after the last element, so previous()
				// yields the last child. An empty list leaves lastAction null and drops through to
				// the selection-based text.
				ListIterator<Undoable> iterator = actions.listIterator(actions.size());
				if (iterator.hasPrevious()) {
					lastAction = iterator.previous();
				}
				if (lastAction instanceof Redoable && ActionsFactory.getInstance().getSheetController() != null) {
					View grid = ActionsFactory.getInstance().getSheetController().getGridView();
					if (grid != null) {
						// Uses the grid's Resources rather than the res argument.
						return ((Redoable) lastAction).getDescription(grid.getResources());
					}
				}
			}
		}
		org.apache.poi.ss.util.b sel = this.getSelection();
		String selText = sel.formatAsString();
		boolean notSilent = true;
		if (isSilent()) {
			notSilent = false;
		}
		return AccessibilityAnnouncer.describeAutofit(selText, notSilent, res);
	}

	/**
	 * Returns a new object built from the selection manager's current value, so callers get an
	 * instance separate from the one the manager holds.
	 */
	public org.apache.poi.ss.util.b getSelection() {
		org.apache.poi.ss.util.b cellRangeAddress = ActionsFactory.getInstance().getSelection().getSelection();
		return new org.apache.poi.ss.util.b(cellRangeAddress);
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject action = new JSONObject();
		action.put("actionId", this.getClass().getCanonicalName());
		// Each child writes its own JSON, including the actionId that fromJson later uses to
		// recreate it.
		Iterator<Undoable> i = actions.iterator();
		JSONArray actionArray = new JSONArray();
		while (i.hasNext()) {
			Undoable u = i.next();
			JSONObject actionObject = new JSONObject();
			actionObject = u.toJson();
			actionArray.put(actionObject);
		}
		action.put("actionArray", actionArray);
		return action;
	}

	protected void runActions() {
		for (Undoable action : actions) {
			if (action != null) {
				action.redo();
				if (needsWait) {
					try {
						int cycle = 0;
						// cycle takes the values 0, 20, …, 2000, and each passes the check. A
						// child that never reports executed therefore costs 101 sleeps, about 2020
						// ms, before the loop moves on. An interrupt ends only the current child's
						// wait, and the loop goes on to the next child.
						while (!action.isExecuted() && cycle <= maxWaitMillis) {
							Thread.sleep(20); // we sleep for 20 millis
							cycle += 20;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}
		// Waiting applies only to the first run after fromJson.
		needsWait = false;
	}

	@Override
	public void fromJson(JSONObject json) throws JSONException {
		if (json != null) {
			// Existing children are kept, so a second call appends to them.
			if (actions == null) {
				actions = new LinkedList<Undoable>();
			}
			// If the actionArray key is missing, getJSONArray throws JSONException.
			JSONArray jsonArray = json.getJSONArray("actionArray");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject action = jsonArray.getJSONObject(i);
				if (action != null && action.has("actionId")) {
					String className = action.getString("actionId");
					try {
						Undoable undoeableAction = SheetIActionReaderFactory.getInstance().createAction(className);
						undoeableAction.fromJson(action);
						actions.add(undoeableAction);
					} catch (Exception e) {
						Log2.errorMessage("Specified action class not found: " + e.getMessage());
					}
				}
			}
			needsWait = true;
		}
	}

	@Override
	public boolean redo() {
		// finished is false only while the children run. Because runActions returns only after
		// every child's redo, isExecuted is true once redo returns.
		finished = false;
		runActions();
		finished = true;
		return true;
	}

	@Override
	public String getUndoDescription(Resources res) {
		if (!isSilent() && actions != null) {
			Undoable firstAction = null;
			Iterator<Undoable> iterator = actions.iterator();
			if (iterator.hasNext()) {
				firstAction = iterator.next();
			}
			if (firstAction instanceof Redoable && ActionsFactory.getInstance().getSheetController() != null) {
				View grid = ActionsFactory.getInstance().getSheetController().getGridView();
				if (grid != null) {
					return ((Redoable) firstAction).getUndoDescription(grid.getResources());
				}
			}
		}
		org.apache.poi.ss.util.b sel = this.getSelection();
		String selectionText = sel.formatAsString();
		return AccessibilityAnnouncer.describeAutofit(selectionText, isSilent(), res);
	}

	protected void undoActions() {
		// Walking backwards means the last child applied is the first one undone; null entries are
		// skipped.
		ListIterator<Undoable> i = actions.listIterator(actions.size());
		while (i.hasPrevious()) {
			Undoable prev = i.previous();
			if (prev != null) {
				prev.undo();
			}
		}
	}

	@Override
	public boolean undo() {
		finished = false;
		undoActions();
		finished = true;
		return true;
	}

	@Override
	public boolean isExecuted() {
		return finished;
	}

	public boolean isSilent() {
		return false;
	}

	/**
	 * Equality and the hash depend only on the children list, compared element by element in
	 * order.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ComplexAction other = (ComplexAction) obj;
		if (actions == null) {
			if (other.actions != null)
				return false;
		} else if (!actions.equals(other.actions))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actions == null) ? 0 : actions.hashCode());
		return result;
	}
}
