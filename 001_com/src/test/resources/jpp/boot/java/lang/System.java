/*
 * out is a single PrintStream created when the class initializes, while arraycopy and
 * currentTimeMillis are native.
 */
package java.lang;
import java.io.PrintStream;
public final class System {
	private System() {}
	public static final PrintStream out = new PrintStream();
	public static native void arraycopy(Object src, int sp, Object dst, int dp, int len);
	public static native long currentTimeMillis();
}
