/*
 * println(String) writes the text and then a newline through the native write, while println(int)
 * goes through String.valueOf.
 */
package java.io;
public class PrintStream {
	public PrintStream() {}
	public synchronized void println(String s) { write(s); write("\n"); }
	public void println(int i) { println(String.valueOf(i)); }
	private native void write(String s);
}
