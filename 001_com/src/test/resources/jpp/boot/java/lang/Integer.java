/*
 * Holds one int, plus the decimal formatting that String.valueOf(int) uses.
 */
package java.lang;
public final class Integer {
	public static final int MAX_VALUE = 0x7fffffff;
	private final int value;
	public Integer(int v) { value = v; }
	public int intValue() { return value; }
	public static String toString(int i) {
		if (i == 0) return "0";
		StringBuilder sb = new StringBuilder();
		boolean neg = i < 0;
		// Twelve slots are enough for the up to ten digits of any int.
		char[] d = new char[12];
		int n = 0;
		// Digits are collected last first, and negative remainders are flipped. For -42: '2', then
		// '4', then '-' is appended and the digits are read back to give "-42".
		while (i != 0) { int r = i % 10; d[n++] = (char)('0' + (neg ? -r : r)); i /= 10; }
		if (neg) sb.append('-');
		while (n > 0) sb.append(d[--n]);
		return sb.toString();
	}
}
