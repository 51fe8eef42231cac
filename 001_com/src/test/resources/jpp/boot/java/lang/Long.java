/*
 * An empty final class that cannot be instantiated.
 */
package java.lang;
public final class Long {
	private Long() {}
}
