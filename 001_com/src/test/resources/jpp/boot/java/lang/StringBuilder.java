/*
 * Appends characters into a growing char array, and toString copies the first count characters
 * into a new String.
 */
package java.lang;
public final class StringBuilder {
	private char[] buf = new char[16];
	private int count;
	public StringBuilder() {}
	public StringBuilder(String s) { append(s); }
	public StringBuilder append(String s) {
		// A null string is appended as the four characters "null".
		if (s == null) s = "null";
		for (int i = 0; i < s.length(); i++) append(s.charAt(i));
		return this;
	}
	public StringBuilder append(char c) {
		// When full, the buffer doubles, so the 17th character moves the buffer from 16 to 32
		// slots.
		if (count == buf.length) {
			char[] n = new char[count * 2];
			System.arraycopy(buf, 0, n, 0, count);
			buf = n;
		}
		buf[count++] = c;
		return this;
	}
	public StringBuilder append(int i) { return append(Integer.toString(i)); }
	public StringBuilder append(long l) { return append(Integer.toString((int)l)); }
	public StringBuilder append(Object o) { return append(String.valueOf(o)); }
	public String toString() {
		// The copy holds only count characters, so later appends do not change the String already
		// returned.
		char[] r = new char[count];
		System.arraycopy(buf, 0, r, 0, count);
		return new String(r);
	}
}
