/*
 * Applies an undoable command once, refreshes drawing for it through the factory and records it in
 * the shared UndoRedoContainer instance.
 */
package com.qo.android.quicksheet.actions;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.quicksheet.UndoRedoContainer;

/**
 * Executes a command and records it in the undo container.
 */
final class UndoRedoCommandTask implements Runnable {
    private ActionsFactory factory;
    private Undoable command;

    UndoRedoCommandTask(ActionsFactory factory, Undoable command) {
	this.factory = factory;
	this.command = command;
    }

    @Override
    public void run() {
	// Redo applies the command before it is recorded, so the container holds a command already in
	// effect; if redo throws, nothing is added.
	command.redo();
	factory.refreshDrawing(command);
	UndoRedoContainer.getInstance().add(command);
    }
}
