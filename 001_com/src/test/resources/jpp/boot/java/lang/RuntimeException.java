/*
 * Both constructors pass on to Exception.
 */
package java.lang;
public class RuntimeException extends Exception {
	public RuntimeException() {}
	public RuntimeException(String m) { super(m); }
}
