/*
 * Extends NativeBase and declares one instance native method and one static native method.
 */
package stub;

public class Bridge extends NativeBase {
	public native int open(String path, int mode);
	public static native long now();
}
