// Replacement of the fork's qualified XML name (namespace URI and local name), the names of the hand-built chart element tree.
package org.apache.poi.commonxml;

import java.util.concurrent.ConcurrentHashMap;

public final class XPOIFullName {
    private static final ConcurrentHashMap<String, XPOIFullName> NAMES = new ConcurrentHashMap<String, XPOIFullName>();

    private final String namespace;
    private final String localName;

    private XPOIFullName(String namespace, String localName) {
        this.namespace = namespace;
        this.localName = localName;
    }

    /** The one name for this namespace and local name. */
    public static XPOIFullName a(String namespace, String localName) {
        String key = "{" + namespace + "}" + localName;
        XPOIFullName name = NAMES.get(key);
        if (name == null) {
            NAMES.putIfAbsent(key, new XPOIFullName(namespace, localName));
            name = NAMES.get(key);
        }
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getLocalName() {
        return localName;
    }

    @Override
    public String toString() {
        return "{" + namespace + "}" + localName;
    }
}
