/*
 * Keeps a document's undo-redo history as a JSON file in the restore directory, named from the MD5
 * of the document URI. A "~temp" sibling is used while writing, and AutoRestoreManager keeps its
 * own ".state" sibling. Saving writes the actions to the temp file and renames it over the main
 * file. Loading reads the main file, or the temp file if the main one is missing, and rebuilds
 * each action through ActionReaderFactory. saveRestoreData, loadRestoreData and discard lock on
 * this instance, since saves come from AutoRestoreManager's background thread.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

import com.google.android.apps.docs.quickoffice.doc.Document;
import com.qo.android.filesystem.TempFileManager;
import com.qo.android.quickcommon.autosaverestore.RestoreData;
import com.qo.android.quickcommon.autosaverestore.RestoreStorage;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.android.utils.HashUtils;
import com.qo.logger.Log2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store the restore data into restore file which are saved into the temporary
 * directory and hashed
 * 
 */
public final class FileRestoreStorage implements RestoreStorage {

	/**
	 * The main restore file returned by getFile; the separate .state file path is derived from it.
	 */
	private final File stateFile;

	private final File tempFile;
	
	private RestoreData readActions(File file) throws ActionRestoreException {
		FileInputStream fis = null;
		BufferedReader reader = null;
		try {
			fis = new FileInputStream(file);
			StringBuilder result = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(new DataInputStream(fis)));
			for (String line; (line = reader.readLine()) != null;)
				result.append(line);
			JSONObject object = new JSONObject(result.toString());
			List<Undoable> actions = null;
			// A file without an "actionsequence" key yields RestoreData with null actions.
			if (object.has("actionsequence"))
				actions = parseActions(object.getJSONArray("actionsequence"));
			return new RestoreData( actions );
		} catch (final Throwable e) {
			// Any failure, such as a missing file or bad JSON, is reported as one
			// ActionRestoreException carrying the message.
			final String errMsg = new StringBuilder( "auto restore : error in reading - " ).append( e.getMessage() ).toString();
			Log2.errorMessage( errMsg );
			throw new ActionRestoreException( errMsg );
		} finally {
			closeQuietly(reader);
			closeQuietly(fis);
		}
	}


	public static String buildFilePath(Document file) {
		// If MD5 is unavailable, every document falls back to the id "current" and so shares one
		// restore file. Example: <restore dir>/<md5 of URI>.quickrestore.
		String fileId = "current";
		String fileName = file.getUri().toString();
		try {
			fileId = HashUtils.md5(fileName);
		} catch (final NoSuchAlgorithmException e) {
			Log2.error("MD5 hashing algorithm is not available", e);
		}
		return TempFileManager.getRestoreDir( ( String )null ) + "/" + fileId + ".quickrestore";
	}

	/**
	 * Example: x.quickrestore becomes x.quickrestore.state.
	 */
	public static String stateFilePathFor(String filePath) {
		return filePath + ".state";
	}

	public FileRestoreStorage(Document file) {
			String fileName = buildFilePath(file);
			this.stateFile = new File(fileName);
			this.tempFile = new File(fileName + "~temp");
	}

	/**
	 * One action that cannot be read aborts the whole list, because readAction's exception is not
	 * caught here.
	 */
	private List<Undoable> parseActions(JSONArray array) throws JSONException, ActionRestoreException {
		ActionReaderFactory factory = ActionReaderFactoryHolder.getInstance();
		List<Undoable> result = new ArrayList<Undoable>();
		for (int i = 0; i < array.length(); ++i)
			result.add(factory.readAction(array.getJSONObject(i)));
		return result;
	}

	private void closeQuietly(Closeable closeable) {
		if (closeable == null)
			return;
		try {
			closeable.close();
		} catch (Throwable tr) {
			Log2.errorMessage(new StringBuilder( "Autorestore: Could not close: ").append( closeable ).toString() );
		}
	}

	/**
	 * Failures are only logged, including a file that still exists after delete, so callers carry
	 * on.
	 */
	private void deleteFile(File file) {
		try {
			if (file == null || !file.exists()) {
				return;
			}
			file.delete();
			if (file.exists()) {
				throw new RuntimeException("File still exists");
			}
		} catch (Throwable tr) {
			Log2.errorMessage(new StringBuilder( "Autosave: Error deleting file: [" ).append( file.getAbsolutePath()).append( "], error: " ).append( tr.getMessage() ).toString() );
		}
	}
	
	private boolean writeActions(RestoreData data, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			JSONArray actionArray = new JSONArray();
			if (data.getActions() != null) {
				for (Undoable action : data.getActions()) {
					JSONObject actionObject = action.toJson();
					if (actionObject != null)
						actionArray.put(actionObject);
				}
			}
			// When no action gives JSON, the file is left empty and the write still counts as
			// success.
			if (actionArray.length() > 0) {
				JSONObject object = new JSONObject();
				object.put("actionsequence", actionArray);
				out.write(object.toString().getBytes());
			}
			return true;
		} catch (final Throwable e) {
			String errMsg = new StringBuilder( "auto restore : error in saving - " ).append( e.getMessage() ).toString();
			Log2.errorMessage( errMsg );
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	@Override
	public RestoreData loadRestoreData() throws ActionRestoreException {
		final RestoreData returnValue;
		synchronized( this )
		{
			// The temp file is read only when the main file is absent, for example after
			// saveRestoreData has deleted the main file but before the rename.
			if (stateFile.exists()) {
				returnValue = readActions(stateFile);
			} else if( tempFile.exists() ) {
				returnValue = readActions(tempFile);
			} else {
				// restore from mainFile but it should be failed
				returnValue = readActions(stateFile);
			}
		}
		return returnValue;
	}

	@Override
	public File getFile() {
		return stateFile;
	}

	@Override
	public void discard() {
		synchronized ( this )
		{
			try {
				// Removes the restore file and its .state companion; a SecurityException is logged
				// rather than thrown.
				if (stateFile.exists()) {
					stateFile.delete();
				}
				File state = new File( FileRestoreStorage.stateFilePathFor( stateFile.getPath() ) );
				if( state.exists() ) {
					state.delete();
				}
			} catch (final SecurityException e) {
				final String errMsg = new StringBuilder( "discard Restore : error in discarding/deleting  - " ).append( e.getMessage() ).toString();
				Log2.errorMessage( errMsg );
			}
		}
	}

	@Override
	public void saveRestoreData( RestoreData r )
	{
		synchronized( this )
		{
			// Writing to the temp file first keeps the previous main file intact if serialization
			// fails.
			deleteFile( tempFile );
			final boolean success = writeActions( r, tempFile );
			if( success )
			{
				File target = tempFile;
				File destination = stateFile;
				// The old main file is deleted first so that the temp file can take its name.
				if( destination.exists() )
				{
					deleteFile( destination );
				}
	
				try {
					target.renameTo( destination );
				} catch( Throwable tr ) {
					Log2.errorMessage(new StringBuilder( "Autosave: Error renaming: [" ).
						append( target.getAbsolutePath() ).append( "] to [" ).append( destination.getAbsolutePath()).append( "]" ).toString()
					);
				}
			} else {
				// writing failed, so drop the partial temp file
				deleteFile( tempFile );
			}
		}
	}
}
