/*
 * Declares length and charAt, which String implements.
 */
package java.lang;
public interface CharSequence { int length(); char charAt(int i); }
