/*
 * Its only member is the native getName, which Object.toString uses.
 */
package java.lang;
public final class Class<T> {
	private Class() {}
	public native String getName();
}
