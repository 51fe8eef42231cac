/*
 * Exception recording both sides of a failed rename, the old name and the intended new one, each
 * readable through its getter.
 */
package com.lormelio.mx.exceptions;

public class RenameException extends MxException {

	private static final long serialVersionUID = -6015871456051261530L;

	private final String m_oldName;
	private final String m_newName;

	public RenameException(String oldName, String newName) {
		m_oldName = oldName;
		m_newName = newName;
	}

	public String getOldName() {
		return m_oldName;
	}

	public String getNewName() {
		return m_newName;
	}
}
