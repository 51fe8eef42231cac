/*
 * A marker interface that String implements.
 */
package java.io;
public interface Serializable {}
