/*
 * Runtime exception that also prints a notice to stderr when constructed.
 */
package com.jaldevex.jpp;

public class CNativeClassException extends RuntimeException{

    public CNativeClassException(String message) {
        super(message);
        System.err.println("Native Class Detected");
    }

}
