/*
 * Exception that carries the rejected file-name character to its handler, along with a message
 * type.
 */
package com.lormelio.mx.exceptions;

public class InvalidFileNameCharacterException extends MxException {

	private static final long serialVersionUID = -7747164441124475840L;

	private final String mInvalidCharacter;
	private final int mMessageType;

	public InvalidFileNameCharacterException(String invalidCharacter) {
		mInvalidCharacter = invalidCharacter;
		// This is the only constructor, so getMessageType always returns 0.
		mMessageType = 0;
	}

	public int getMessageType() {
		return mMessageType;
	}

	public String getInvalidCharacter() {
		return mInvalidCharacter;
	}
}
