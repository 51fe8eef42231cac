/*
 * Appends escaped field elements straight into the serializer's buffer. Int and boolean values go
 * through their string form, so they read back through parseInt and parseBoolean.
 */
package com.qo.android.multiext;

/**
 * Writes the fields of one object as elements named by their keys, &lt;key&gt;value&lt;/key&gt;.
 * A null string writes nothing, so it reads back as null.
 */
public class PersistableWriter {
    private final StringBuilder output;

    PersistableWriter(StringBuilder output) {
        this.output = output;
    }

    public void write(String value, String key) {
        if (value == null) {
            return;
        }
        output.append('<').append(key).append('>');
        // Escaping &, < and > keeps field text from being read as markup: a<b is written as a&lt;b
        // and reads back as a<b.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&':
                    output.append("&amp;");
                    break;
                case '<':
                    output.append("&lt;");
                    break;
                case '>':
                    output.append("&gt;");
                    break;
                default:
                    output.append(c);
            }
        }
        output.append("</").append(key).append('>');
    }

    public void write(int value, String key) {
        // For example, -5 under key n is written as <n>-5</n>.
        write(String.valueOf(value), key);
    }

    public void write(boolean value, String key) {
        write(String.valueOf(value), key);
    }
}
