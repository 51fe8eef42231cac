/*
 * Exception holding the rejected name unchanged; a catcher reads it back through getInvalidName.
 */
package com.lormelio.mx.exceptions;

public class InvalidNameException extends MxException {

	private static final long serialVersionUID = -5603409039053952277L;

	private final String m_invalidName;

	public InvalidNameException(String invalidName) {
		m_invalidName = invalidName;
	}

	public String getInvalidName() {
		return m_invalidName;
	}
}
