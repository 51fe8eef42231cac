/*
 * Persistable record of a document's size, hash and closedFromMDV flag, stored under the keys
 * "hash", "fileSize" and "closedFromMDV". readFrom and writeTo must keep those keys matched.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

import com.qo.android.multiext.Persistable;
import com.qo.android.multiext.PersistableReader;
import com.qo.android.multiext.PersistableWriter;

/**
 * Stores information about file state that is saved separately of file content
 */
public class State implements Persistable {
	private int fileSize;
	private String hash;
	private boolean closedFromMDV;

	/**
	 * Until setFileSize runs, fileSize is -1, which no real document size can equal in
	 * shouldRestore's size check.
	 */
	public State() {
		this.fileSize = -1;
		this.hash = "";
		this.closedFromMDV = false;
	}
	
	public int getFileSize() {
		return fileSize;
	}
	
	public String getHash() {
		return hash;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void readFrom(PersistableReader input) {
		hash = input.getString("hash");
		fileSize = input.getInt("fileSize");
		closedFromMDV = input.getBoolean("closedFromMDV");
	}

	public void writeTo(PersistableWriter output) {
		output.write(hash, "hash");
		output.write(fileSize, "fileSize");
		output.write(closedFromMDV, "closedFromMDV");
	}

	public void setHash(String hash) {
		this.hash =hash;
	}

	public void setClosedFromMDV(boolean closedFromMDV) {
		this.closedFromMDV = closedFromMDV;
	}
}
