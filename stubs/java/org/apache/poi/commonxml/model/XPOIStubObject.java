// Replacement of the fork's generic XML element: a name, attributes (the "text" attribute is the element's text) and
// child elements, which the app builds into chart parts and which is written out as XML.
package org.apache.poi.commonxml.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.commonxml.XPOIFullName;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XPOIStubObject {
    private static final String[][] PREFIXES = {
        {"c", "http://schemas.openxmlformats.org/drawingml/2006/chart"},
        {"a", "http://schemas.openxmlformats.org/drawingml/2006/main"},
        {"r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships"},
        {"xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing"},
    };

    private XPOIFullName name;
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();
    private final List<XPOIStubObject> children = new ArrayList<XPOIStubObject>();

    public XPOIStubObject(XPOIFullName name) {
        this.name = name;
    }

    /** The element and everything under it, as read from a DOM element. */
    public static XPOIStubObject fromDom(Element element) {
        XPOIFullName name = XPOIFullName.a(element.getNamespaceURI(), element.getLocalName());
        XPOIStubObject object = new XPOIStubObject(name);
        if (java.util.Arrays.asList("catAx", "valAx", "dateAx", "serAx").contains(name.getLocalName())) {
            object = new org.apache.poi.xssf.usermodel.chart.XPOIChartAxis();
        } else if ("title".equals(name.getLocalName())) {
            object = new org.apache.poi.xssf.usermodel.chart.XPOIChartTitle();
        } else if (name == org.apache.poi.xssf.c.U) {
            object = new org.apache.poi.xssf.usermodel.chart.XPOIChartPlotArea(0f, 0f, 0f, 0f);
        } else if (name == org.apache.poi.xssf.c.aE) {
            object = new org.apache.poi.xssf.usermodel.chart.XPOIChartLegend(0f, 0f, 0f, 0f);
        }
        object.a(name);
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            if (!"http://www.w3.org/2000/xmlns/".equals(attribute.getNamespaceURI())) {
                object.a(attribute.getNodeName(), attribute.getNodeValue());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                object.b(fromDom((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        if (object.children.isEmpty() && text.length() > 0) {
            object.a("text", text.toString());
        }
        return object;
    }

    public XPOIFullName getName() {
        return name;
    }

    /** Renames the element; its attributes and children stay. */
    public void a(XPOIFullName name) {
        this.name = name;
    }

    /** Sets an attribute; "text" sets the element's text. */
    public void a(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getAttribute(String attribute) {
        return attributes.get(attribute);
    }

    public void b(XPOIStubObject child) {
        children.add(child);
    }

    public void insertChild(int index, XPOIStubObject child) {
        children.add(index, child);
    }

    /** Removes every child element with this name. */
    public void b(XPOIFullName childName) {
        for (Iterator<XPOIStubObject> it = children.iterator(); it.hasNext();) {
            if (it.next().name == childName) {
                it.remove();
            }
        }
    }

    /** The first child element with this name, null if there is none. */
    public XPOIStubObject getChild(XPOIFullName childName) {
        for (XPOIStubObject child : children) {
            if (child.name == childName) {
                return child;
            }
        }
        return null;
    }

    /** The first child element with this local name in any namespace, null if there is none. */
    public XPOIStubObject getChild(String localName) {
        for (XPOIStubObject child : children) {
            if (child.name.getLocalName().equals(localName)) {
                return child;
            }
        }
        return null;
    }

    public List<XPOIStubObject> getChildren() {
        return children;
    }

    /** Appends the chart's own element and makes this element the chart's chart space. */
    public void b(org.apache.poi.xssf.usermodel.XPOIChart chart) {
        children.add(chart.getElement());
        chart.setChartSpace(this);
    }

    public void b(org.apache.poi.xssf.usermodel.chart.XPOISeries series) {
        children.add(series.getElement());
    }

    /** The element as an XML document, with the namespaces it uses declared on it. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        write(xml, true);
        return xml.toString();
    }

    private void write(StringBuilder xml, boolean root) {
        String tag = qualified(name);
        xml.append('<').append(tag);
        if (root) {
            for (String[] prefix : PREFIXES) {
                xml.append(" xmlns:").append(prefix[0]).append("=\"").append(prefix[1]).append('"');
            }
        }
        for (Map.Entry<String, String> attribute : attributes.entrySet()) {
            if (!"text".equals(attribute.getKey())) {
                xml.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
            }
        }
        String text = attributes.get("text");
        if (children.isEmpty() && text == null) {
            xml.append("/>");
            return;
        }
        xml.append('>');
        if (text != null) {
            xml.append(escape(text));
        }
        for (XPOIStubObject child : children) {
            child.write(xml, false);
        }
        xml.append("</").append(tag).append('>');
    }

    private static String qualified(XPOIFullName name) {
        for (String[] prefix : PREFIXES) {
            if (prefix[1].equals(name.getNamespace())) {
                return prefix[0] + ":" + name.getLocalName();
            }
        }
        throw new IllegalStateException("No prefix for " + name);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
