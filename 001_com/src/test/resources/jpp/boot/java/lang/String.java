/*
 * Wraps a char array that the constructor keeps as given. length and charAt read the array
 * directly.
 */
package java.lang;
public final class String implements java.io.Serializable, CharSequence, Comparable<String> {
	private final char[] value;
	public String() { value = new char[0]; }
	public String(char[] v) { value = v; }
	public int length() { return value.length; }
	public char charAt(int i) { return value[i]; }
	public int compareTo(String o) { return length() - o.length(); }
	public String toString() { return this; }
	public native String intern();
	/**
	 * Formats through Integer.toString, so 0 gives "0".
	 */
	public static String valueOf(int i) { return Integer.toString(i); }
	/**
	 * A null argument gives the text "null" instead of calling toString.
	 */
	public static String valueOf(Object o) { return o == null ? "null" : o.toString(); }
}
