/*
 * A marker interface with no members.
 */
package java.lang;
public interface Cloneable {}
