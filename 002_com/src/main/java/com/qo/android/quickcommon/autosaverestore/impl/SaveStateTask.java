package com.qo.android.quickcommon.autosaverestore.impl;

/**
 * {@code Runnable} that saves the state of the undo redo manager asynchrously
 * 
 */
final class SaveStateTask implements Runnable {

	private AutoRestoreManager manager;

	/**
	 * Constructor with the manager whose state will be saved
	 * 
	 * @param manager
	 *            the manager
	 */
	SaveStateTask(final AutoRestoreManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		// The check runs on the executor thread, so storage or the manager may have changed since
		// the task was queued.
		if (manager.storage != null && manager.undoRedoManager.hasChanges()) {
			manager.storage.saveRestoreData(manager.undoRedoManager.getRestoreData());
		}
	}
}
