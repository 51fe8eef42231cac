/*
 * Integer abs and max, where max returns a when the two are equal, plus a native sqrt.
 */
package java.lang;
public final class Math {
	private Math() {}
	public static int abs(int a) { return a < 0 ? -a : a; }
	public static int max(int a, int b) { return a >= b ? a : b; }
	public static native double sqrt(double d);
}
