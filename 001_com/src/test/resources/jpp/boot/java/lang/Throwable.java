/*
 * Keeps an optional message, which is null when the no-argument constructor is used.
 */
package java.lang;
public class Throwable {
	private String message;
	public Throwable() {}
	public Throwable(String m) { message = m; }
	public String getMessage() { return message; }
}
