/*
 * Rebuilds Undoable actions from JSON: it finds a reader whose registered prefix starts the
 * object's "actionId", has that reader create an empty action, then fills the action through
 * fromJson. Readers live in one map keyed by prefix, seeded with the undo-redo reader and extended
 * by registerReader.
 */
package com.qo.android.quickcommon.autosaverestore.impl;

import com.qo.android.quickcommon.undoredo.Undoable;
import com.qo.logger.Log2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionReaderFactory {

    private final Map<String, ActionReader> readers = new HashMap<String, ActionReader>();

    private ActionReaderFactory() {
        // register readers here
        readers.put( "com.qo.android.quickcommon.undoredo.actions", new UndoRedoActionReader() );
    }

    /**
     * Lets package code such as ActionReaderFactoryHolder build the shared instance; the byte is
     * not read.
     */
    ActionReaderFactory( final byte ignore ) {
        this();
    }

    public Undoable readAction( JSONObject src ) throws ActionRestoreException {
        String actionName = null;
        try {
            actionName = src.getString( "actionId" );

            ActionReader reader = null;
            // Example: the id com.qo.android.quickcommon.undoredo.actions.UndoAction starts with
            // the registered prefix. If prefixes overlap, the winner depends on HashMap order,
            // which is unspecified.
            Iterator<String> iterator = readers.keySet().iterator();
            while ( iterator.hasNext() ) {
                String string = iterator.next();
                if ( actionName.startsWith( string ) ) {
                    reader = readers.get( string );
                    break;
                }
            }

            if ( reader != null ) {
                final Undoable uaction = reader.createAction( actionName );
                if ( uaction == null )
                    throw new ActionRestoreException( actionName, "ActionReaderFactory has return null action object instance for given actionId" );

                uaction.fromJson( src );
                return uaction;
            } else {
                throw new ActionRestoreException(
                                actionName,
                                new StringBuilder( "No action reader factory available for given actionId : " ).append( actionName ).toString() );
            }
        } catch ( JSONException e ) {
            final String errMsg = new StringBuilder( "ActionReaderFactory -- Error while reading action object : " ).append( e.getMessage() ).toString();
            Log2.error( "ActionReaderFactory -- Error while reading action object", e.getMessage() );
            // actionName is still null here when "actionId" itself is missing.
            throw new ActionRestoreException( actionName, errMsg );
        }
    }

    /**
     * A prefix already present keeps its first reader, and later registrations for it are ignored.
     */
    public void registerReader( final String prefix, final ActionReader reader ) {
        if ( !readers.containsKey( prefix ) ) {
            readers.put( prefix, reader );
        }
    }
}
