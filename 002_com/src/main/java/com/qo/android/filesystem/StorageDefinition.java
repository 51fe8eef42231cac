/*
 * Holds each storage kind's matching rules and display resources, built either from the XML
 * resource by loadDefinitions or, for the primary external storage, by
 * getExternalStorageDefinition. loadDefinitions walks the pull parser once. It resets its working
 * fields on each storage start tag, fills the three lists from child tags, and adds one definition
 * on each storage end tag. Resource names from the XML become ids through ResourceIdLookup. The
 * external definition has null lists rather than empty ones, so readers of the lists must allow
 * for null.
 */
package com.qo.android.filesystem;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.qo.android.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceUtils;

/**
 * Describes a kind of storage: which /proc/mounts lines it claims (all add patterns present, no
 * skip pattern present, every build property matching) and the name and icon it is shown with.
 * The definitions are read from res/xml/storage_definitions.xml, in file order.
 */
public final class StorageDefinition
{
    /**
     * The android.os.Build fields a definition can require, written "NAME=value".
     */
    public enum BuildProperties
    {
        BRAND, DEVICE, DISPLAY, MANUFACTURER, MODEL, PRODUCT
    }

    private final String       storageId;
    private final boolean      enabled;
    private final List<String> addPatterns;
    private final List<String> skipPatterns;
    private final List<String> buildProperties;
    private final int          textResId;
    private final int          itemizedTextResId;
    private final int          iconResId;

    private StorageDefinition(String storageId, boolean enabled, List<String> addPatterns, List<String> skipPatterns,
            List<String> buildProperties, int textResId, int itemizedTextResId, int iconResId)
    {
        this.storageId = storageId;
        this.enabled = enabled;
        this.addPatterns = addPatterns;
        this.skipPatterns = skipPatterns;
        this.buildProperties = buildProperties;
        this.textResId = textResId;
        this.itemizedTextResId = itemizedTextResId;
        this.iconResId = iconResId;
    }

    /**
     * Reads every &lt;storage&gt; element: attributes id, enabled, text, itemizedText and icon (the
     * last three are resource names), children &lt;add pattern&gt;, &lt;skip pattern&gt; and
     * &lt;build property&gt;.
     */
    public static List<StorageDefinition> loadDefinitions(Context context) throws XmlPullParserException, IOException
    {
        List<StorageDefinition> definitions = new ArrayList<StorageDefinition>();
        // The parser is closed in the finally block whether parsing ends normally or throws.
        XmlResourceParser parser = context.getResources().getXml(R.xml.storage_definitions);
        try
        {
            // These working fields carry the open storage element's values from its start tag to
            // its end tag.
            String id = null;
            boolean enabled = false;
            String text = null;
            String itemizedText = null;
            String icon = null;
            List<String> add = null;
            List<String> skip = null;
            List<String> build = null;
            // next reports start tags, end tags, text and other events; only start tags and
            // storage end tags are acted on.
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
            {
                if (event == XmlPullParser.START_TAG)
                {
                    String tag = parser.getName();
                    if ("storage".equals(tag))
                    {
                        id = parser.getAttributeValue(null, "id");
                        // parseBoolean is true only for "true" in any case, so a missing or
                        // different enabled value gives false.
                        enabled = Boolean.parseBoolean(parser.getAttributeValue(null, "enabled"));
                        text = parser.getAttributeValue(null, "text");
                        itemizedText = parser.getAttributeValue(null, "itemizedText");
                        icon = parser.getAttributeValue(null, "icon");
                        // Fresh lists for each storage element, so no two definitions share a
                        // list.
                        add = new ArrayList<String>();
                        skip = new ArrayList<String>();
                        build = new ArrayList<String>();
                    }
                    else if ("add".equals(tag))
                    {
                        // Patterns are kept in document order; a missing pattern attribute adds
                        // null, because getAttributeValue returns null for it.
                        add.add(parser.getAttributeValue(null, "pattern"));
                    }
                    else if ("skip".equals(tag))
                    {
                        skip.add(parser.getAttributeValue(null, "pattern"));
                    }
                    else if ("build".equals(tag))
                    {
                        build.add(parser.getAttributeValue(null, "property"));
                    }
                }
                else if (event == XmlPullParser.END_TAG && "storage".equals(parser.getName()))
                {
                    // The lists are handed over without copying, and the three resource names are
                    // turned into ids only here, once all children have been read.
                    definitions.add(new StorageDefinition(id, enabled, add, skip, build, ResourceIdLookup.getTextResId(text),
                            ResourceIdLookup.getTextResId(itemizedText), ResourceIdLookup.getIconResId(icon)));
                }
            }
        }
        finally
        {
            parser.close();
        }
        return definitions;
    }

    /**
     * The definition of the primary external storage: internal storage when it is emulated, else a
     * memory card.
     */
    public static StorageDefinition getExternalStorageDefinition()
    {
        // Emulated external storage shares the device's internal storage, so it is shown with the
        // internal-storage text and icon.
        if (DeviceUtils.isExternalStorageEmulated())
        {
            // Both branches use the id "external" and enabled true; they differ only in text and
            // icon resources.
            return new StorageDefinition("external", true, null, null, null, R.string.text_internal_storage,
                    R.string.text_internal_storage_itemized, R.drawable.internal_storage);
        }
        return new StorageDefinition("external", true, null, null, null, R.string.text_sd_card, R.string.text_sd_card_itemized,
                R.drawable.sd_card);
    }

    public String getStorageId()
    {
        return storageId;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public List<String> getAddPatterns()
    {
        // Returned without copying; null for the external definition.
        return addPatterns;
    }

    public List<String> getSkipPatterns()
    {
        return skipPatterns;
    }

    public List<String> getBuildProperties()
    {
        // Entries are "NAME=value" strings as written in the XML, for example MODEL=X1.
        return buildProperties;
    }

    public int getTextResId()
    {
        return textResId;
    }

    public int getItemizedTextResId()
    {
        return itemizedTextResId;
    }

    public int getIconResId()
    {
        return iconResId;
    }
}
