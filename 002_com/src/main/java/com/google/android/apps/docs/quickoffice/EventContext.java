/*
 * An enum whose constants carry two strings, one for analytics and one for help.
 */
package com.google.android.apps.docs.quickoffice;

/**
 * The editor an event comes from: the category its analytics events are filed under, and the
 * help context (with the page to open when the help app is missing) its help action asks for.
 */
public enum EventContext {
    /** The spreadsheet editor; the app has no help page of its own, so there is no fallback. */
    QUICKSHEET("quicksheet", null);

    /**
     * The name events are filed under and help is asked for.
     */
    public final String contextName;

    /**
     * Null when there is no page to fall back to.
     */
    public final String fallbackUrl;

    EventContext(String contextName, String fallbackUrl) {
        this.contextName = contextName;
        this.fallbackUrl = fallbackUrl;
    }
}
