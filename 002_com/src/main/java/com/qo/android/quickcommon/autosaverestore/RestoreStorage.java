/*
 * Contract for saving and loading RestoreData, with access to the backing file and a discard call.
 */
package com.qo.android.quickcommon.autosaverestore;

import com.qo.android.quickcommon.autosaverestore.impl.ActionRestoreException;

import java.io.File;

public interface RestoreStorage {
	public void saveRestoreData(RestoreData r);
	
	public RestoreData loadRestoreData() throws ActionRestoreException;
	
	public File getFile();
	
	public void discard();
}
