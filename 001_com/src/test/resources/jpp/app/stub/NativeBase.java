/*
 * An empty public superclass, extended by Bridge.
 */
package stub;

public class NativeBase {
}
