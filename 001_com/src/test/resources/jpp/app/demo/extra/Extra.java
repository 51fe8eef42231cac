/*
 * Holds one static helper that doubles its argument.
 */
package demo.extra;

public class Extra {
	public static int twice(int x) { return x * 2; }
}
