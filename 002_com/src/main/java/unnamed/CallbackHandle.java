package unnamed;

import android.os.IInterface;

/**
 * A handle on an object of the other side of a binder call (a view, a bitmap, a listener): the map
 * interfaces pass it on by its binder and never look inside.
 */
public interface CallbackHandle extends IInterface {
}
