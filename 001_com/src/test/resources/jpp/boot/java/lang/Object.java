/*
 * The root class: equals compares identity, and toString returns the class name found through the
 * native getClass.
 */
package java.lang;
public class Object {
	public Object() {}
	public native int hashCode();
	public boolean equals(Object o) { return this == o; }
	public String toString() { return getClass().getName(); }
	public final native Class<?> getClass();
	protected void finalize() throws Throwable {}
}
