/*
 * Declares run, which Hello implements.
 */
package java.lang;
public interface Runnable { void run(); }
