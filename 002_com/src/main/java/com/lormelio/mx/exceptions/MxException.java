/*
 * A checked exception that adds nothing beyond a serial version.
 */
package com.lormelio.mx.exceptions;

/**
 * Base of the file-operation exceptions of this package.
 */
public class MxException extends Exception {

	private static final long serialVersionUID = 1L;
}
