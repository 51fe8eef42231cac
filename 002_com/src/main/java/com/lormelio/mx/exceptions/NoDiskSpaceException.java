/*
 * Exception with no fields of its own, signalling a lack of disk space to catchers.
 */
package com.lormelio.mx.exceptions;

public class NoDiskSpaceException extends MxException {

	private static final long serialVersionUID = -7324817891670718039L;
}
