/*
 * Parses one serialized object. It pulls the root element named by key, collects each child
 * element's text into a map keyed by element name, and instantiates the class named in the class
 * attribute by reflection. It then passes the map to the object's readFrom through a
 * PersistableReader. Parse, instantiation and number errors all come out as IOException.
 */
package com.qo.android.multiext;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads back what a PersistableSerializer wrote: it makes the object through the public
 * no-argument constructor of the class named in the element and lets it read its fields.
 */
public class PersistableParser {
    private final String data;

    public PersistableParser(String data) {
        this.data = data;
    }

    /**
     * @throws IOException if the text is not a complete object element named key, its class
     *             cannot be made into a Persistable, or a number field holds no number
     */
    public Persistable readObject(String key) throws IOException {
        final Map<String, String> values = new HashMap<String, String>();
        final String className;
        try {
            // A new parser reads the whole stored string on each call, so readObject can be called
            // more than once with the same result.
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(data));
            // nextTag skips whitespace and throws XmlPullParserException on any other text, which
            // becomes IOException below.
            parser.nextTag();
            parser.require(XmlPullParser.START_TAG, null, key);
            className = parser.getAttributeValue(null, "class");
            // Fields are flat: each child must hold only text, which nextText reads up to its end
            // tag; a repeated field name keeps the last value.
            while (parser.nextTag() == XmlPullParser.START_TAG) {
                String name = parser.getName();
                values.put(name, parser.nextText());
            }
            // Confirms that the end tag the loop stopped on belongs to the root named key.
            parser.require(XmlPullParser.END_TAG, null, key);
        } catch (XmlPullParserException e) {
            throw new IOException("Corrupt object " + key, e);
        }
        if (className == null) {
            throw new IOException("No class for object " + key);
        }
        final Persistable object;
        try {
            // The class attribute must be the name getClass().getName() wrote; a nested class, for
            // instance, appears as Outer$Inner.
            object = (Persistable) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            throw new IOException("Cannot make object " + key, e);
        } catch (InstantiationException e) {
            throw new IOException("Cannot make object " + key, e);
        } catch (IllegalAccessException e) {
            throw new IOException("Cannot make object " + key, e);
        } catch (ClassCastException e) {
            throw new IOException("Cannot make object " + key, e);
        }
        try {
            // getInt throws NumberFormatException for a missing or non-numeric value; it is turned
            // into IOException, so callers handle a single exception type.
            object.readFrom(new PersistableReader(values));
        } catch (NumberFormatException e) {
            throw new IOException("Corrupt object " + key, e);
        }
        return object;
    }
}
