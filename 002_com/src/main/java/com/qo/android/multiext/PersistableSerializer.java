/*
 * Appends objects to one growing buffer, so several writeObject calls are concatenated and
 * getResult returns them all.
 */
package com.qo.android.multiext;

/**
 * Writes Persistable objects as XML text: each object is an element named by its key, with the
 * object's class in the attribute "class" and its fields as child elements.
 */
public class PersistableSerializer {
    private final StringBuilder result = new StringBuilder();

    public void writeObject(Persistable object, String key) {
        // The key is written unescaped as the tag name, so it must be a valid XML element name.
        result.append('<').append(key).append(" class=\"").append(object.getClass().getName()).append("\">");
        object.writeTo(new PersistableWriter(result));
        result.append("</").append(key).append('>');
    }

    public String getResult() {
        return result.toString();
    }
}
