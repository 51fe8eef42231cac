package com.qo.android.quicksheet.actions.factory;

import com.qo.android.quickcommon.autosaverestore.impl.ActionReader;
import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.logger.Log2;

/**
 * The factory for create 'quicksheet' actions via java reflection.
 */
public class SheetIActionReaderFactory implements ActionReader {

    private SheetIActionReaderFactory() {
	// an empty constructor
    }

    // package-private entry point used by InstanceHolder
    SheetIActionReaderFactory(byte unused) {
	// Delegates to the private constructor; the byte only tells this signature apart from the
	// no-argument one.
	this();
    }

    /**
     * The instance of {@link SheetIActionReaderFactory}.
     * 
     * @return the shared instance
     */
    public static SheetIActionReaderFactory getInstance() {
	// The holder class is loaded on first call, so the instance is created lazily and once.
	return InstanceHolder.instance;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.qo.android.quickcommon.autosaverestore.impl.ActionReader#createAction(java.lang.String)
     */
    @Override
    public Undoable createAction(String className) {
	// Any failure, including a missing class, a missing no-argument constructor or a wrong type,
	// is logged and yields null.
	try {
	    @SuppressWarnings("unchecked")
	    Class<Undoable> actionClass = (Class<Undoable>) Class.forName(className);
	    Undoable action = actionClass.newInstance();
	    return action;
	} catch (Throwable tr) {
	    Log2.error("Error creating action: " + className, tr);
	}
	return null;
    }

}
