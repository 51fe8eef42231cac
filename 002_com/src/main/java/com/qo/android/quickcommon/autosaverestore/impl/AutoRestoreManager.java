/*
 * Coordinates auto-save of a document's undo-redo history. recordDocument picks the
 * FileRestoreStorage for the document. setUndoRedoManager subscribes to that manager, so each
 * finished undo, each finished redo and each added action queues a SaveStateTask on one background
 * thread, which writes the restore data. Separately, save and load keep a small State in a
 * BlockFile beside the restore file, and shouldRestore checks that State against the open
 * document. restore replays the stored actions into the undo-redo manager, and clear drops the
 * stored files. storage and undoRedoManager are package-visible so SaveStateTask can read them.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

import com.google.android.apps.docs.quickoffice.doc.Document;
import com.qo.android.multiext.Persistable;
import com.qo.android.quickcommon.autosaverestore.RestoreData;
import com.qo.android.quickcommon.autosaverestore.RestoreStorage;
import com.qo.android.quickcommon.undoredo.UndoRedoEvent;
import com.qo.android.quickcommon.undoredo.UndoRedoListener;
import com.qo.android.quickcommon.undoredo.UndoRedoManager;
import com.qo.logger.Log2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

import unnamed.UserFeatures;

/**
 * Manages loading and storing of RestoreData instances stored in various
 * RestoreStorage instances
 * 
 */
public final class AutoRestoreManager implements UndoRedoListener {

	RestoreStorage storage = null;
	UndoRedoManager undoRedoManager = null;
	
	private final java.util.concurrent.Executor executor;

	/**
	 * Reads the first object from the "<base>.state" block file. RandomAccessFile in rw mode
	 * creates the file when it is missing, so a fresh path leaves an empty file and returns null.
	 * The cast expects that block to hold a State.
	 */
	public static State readState(final String baseFilePath) throws IOException {
		final String filePath = FileRestoreStorage.stateFilePathFor(baseFilePath);
		final BlockFile blockFile = new BlockFile( filePath );
		State state = null;
		try {
			if (blockFile.hasMore()) {
			    Persistable object = blockFile.readObject();
				state = (State) object;
			}
		} finally {
			try {
				blockFile.close();
			} catch (IOException e) {
				Log2.error( "Cannot close ASR state file", e );
			}
		}
		return state;
	}

	/**
	 * The single-thread executor runs saves one at a time, in the order the events arrive.
	 */
	private void scheduleSave() {
		synchronized( this ) {
			final Runnable task = new SaveStateTask(this);
			executor.execute(task);
		}
	}

	/**
	 * Reads the state saved for the current document.
	 * 
	 * @return saved state, or null if there is no storage
	 * @throws IOException
	 */
	public State load() throws IOException {
		if( storage != null ) {
			// The cast relies on storage being the FileRestoreStorage set by recordDocument.
			final String path = ( ( FileRestoreStorage ) storage ).getFile().getPath();
			return readState( path );
		}
		return null;
	}

	public UndoRedoManager restore() throws ActionRestoreException {
		if (storage != null) {
			RestoreData rdata = storage.loadRestoreData();
			// Needs setUndoRedoManager to have been called first, because undoRedoManager is used
			// here without a null check.
			undoRedoManager.restore(rdata);
			return undoRedoManager;
		}
		return undoRedoManager;
	}

	public void clear() {
		if (storage != null)
			storage.discard();
	}

	public void recordDocument(Document file) {
		this.storage = new FileRestoreStorage( file );
	}

	/**
	 * Saves the given state next to the restore file.
	 */
	public void save(final State state) throws IOException {
		if (this.storage == null) {
			Log2.errorMessage( "AutoRestoreManager.saveState persistactionData == null" );
			return;
		}

		final File asrFile = ( ( FileRestoreStorage ) storage ).getFile();
		if( null == asrFile ) {
			Log2.errorMessage( "AutoRestoreManager.saveState asrFile == null" );
			return;
		}
		final String stateFilePath = FileRestoreStorage.stateFilePathFor(asrFile.getPath());
		final BlockFile blockFile = new BlockFile(stateFilePath);
		try {
			// A new BlockFile starts at position 0, so truncating empties the file, and the state
			// becomes its only block.
			blockFile.truncate();
			blockFile.writeObject(state);
		} finally {
			try {
				blockFile.close();
			} catch (IOException e) {
				Log2.error( "Cannot close ASR state file", e );
			}
		}
	}

	/**
	 * Whether edits were made since the document was recorded.
	 */
	public boolean hasChanges() {
		return undoRedoManager != null && undoRedoManager.hasChanges();
	}

	public void setUndoRedoManager(UndoRedoManager undoRedoManager) {
		this.undoRedoManager = undoRedoManager;
		this.undoRedoManager.addListener(this);
	}

	@Override
	public void onUndoRedoEvent(UndoRedoEvent e) {
		if ( UndoRedoEvent.Event.REDO_FINISHED == e.getEvent() || UndoRedoEvent.Event.UNDO_FINISHED == e.getEvent() || UndoRedoEvent.Event.ACTION_ADDED == e.getEvent() ) {
			scheduleSave();
		}
	}

	public boolean shouldRestore(final Document file) {
		if( UserFeatures.isKixEnabled() ) {
			final String fileHash = file.getHash();
			if (fileHash == null) {
				throw new IllegalArgumentException("File hash parameter is null.");
			}
			// Restore is offered only when the restore file exists, the document allows restoring,
			// and the saved hash equals the document's hash. A missing state or a read error
			// yields false.
			if (storage != null && storage.getFile().exists() && file.isRestorable()) {
				try {
					final State state = load();
					// The hash is compared whether or not the file sizes are equal.
					if(state != null && file.getFileSize() == state.getFileSize()){
						return state.getHash().equals(fileHash);
					} else if(state == null) {
						return false;
					} else {
						return state.getHash().equals(fileHash);
					}
				} catch (final IOException exception) {
					Log2.error("Cannot process ASR state file ex: ", exception);
				}
			}
		}
		return false;
	}

	private AutoRestoreManager() {
		this.executor = Executors.newSingleThreadExecutor();
	}

	/**
	 * Lets package code such as AutoRestoreManagerHolder create the instance; the byte is unused.
	 */
	AutoRestoreManager(final byte ignore) {
		this();
	}
}
