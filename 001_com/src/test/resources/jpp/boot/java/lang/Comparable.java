/*
 * A generic interface declaring compareTo, which String implements.
 */
package java.lang;
public interface Comparable<T> { int compareTo(T o); }
