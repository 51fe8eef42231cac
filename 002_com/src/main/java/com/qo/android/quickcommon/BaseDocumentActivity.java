/*
 * Turns the stream callbacks of OfficeEditorActivity into the load and save steps each editor
 * implements. An opened document's stream goes through readStream to loadDocument, and a save
 * stream goes through writeStream to saveDocument unchanged. onDocumentDisplayed and
 * onLoadFinished are the later steps of opening, and each subclass also supplies its LoadHandler.
 */
package com.qo.android.quickcommon;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Editor activity that reads and writes its document through loadDocument and saveDocument: the
 * open task's stream and the save manager's stream are handed on to them, and the load steps the
 * editors share are run around them.
 */
public abstract class BaseDocumentActivity extends OfficeEditorActivity {

    /**
     * Reads the document from the given file.
     */
    public abstract void loadDocument(File file) throws IOException;

    /**
     * Reads the document from the given stream.
     */
    public abstract void loadDocument(InputStream stream);

    /**
     * Writes the document into the given stream.
     */
    public abstract void saveDocument(OutputStream stream);

    /**
     * Called before the document is read.
     */
    protected abstract void onPrepareDocument();

    /**
     * Remembers when the opening of the document started.
     */
    public abstract void recordStartTime();

    /**
     * Called when the system runs low on memory.
     */
    public abstract void onMemoryWarning();

    /**
     * Asks the editor to refresh the shown document.
     */
    public abstract void onRefreshRequested();

    /**
     * Runs the undoable action with the given id.
     */
    public abstract void applyUndoableAction(int actionId);

    /**
     * Makes the handler of this editor's load messages.
     */
    protected abstract LoadHandler createLoadHandler();

    /**
     * The opening time is taken first, then the editor prepares and reads the stream.
     */
    @Override
    public void readStream(InputStream inputStream) {
        // Taken before any preparing, so the recorded time covers preparing as well as reading.
        recordStartTime();
        onPrepareDocument();
        // The stream is not closed here; loadDocument gets it exactly as the open task passed it.
        loadDocument(inputStream);
    }

    @Override
    public void writeStream(OutputStream outputStream) {
        // The stream is not closed here either; saveDocument only writes into it.
        saveDocument(outputStream);
    }

    /**
     * Nothing is left to do once the stream is handed to the open task.
     */
    @Override
    public void onSaveStarted() {
    }

    /**
     * Called once the loaded document is shown: the progress bar goes and the analytics session
     * starts.
     */
    public void onDocumentDisplayed() {
        hideProgressBar();
        // Starts only after the progress bar is hidden, once the document is on screen.
        startAnalyticsSession();
    }

    /**
     * Called when loading has finished: runs what the starting intent asks for, such as printing.
     */
    public void onLoadFinished() {
        handleStartingIntent();
    }
}
