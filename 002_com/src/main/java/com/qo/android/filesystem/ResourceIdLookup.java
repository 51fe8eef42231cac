/*
 * Maps string keys to Android string and drawable resource ids, using two static tables filled
 * once when the class is loaded.
 */
package com.qo.android.filesystem;

import com.qo.android.R;

import java.util.HashMap;
import java.util.Map;

/*
 * Maps resource names to the string and drawable resource ids of the storages.
 */
final class ResourceIdLookup
{
    private static final Map<String, Integer> textResIds = new HashMap<String, Integer>();
    private static final Map<String, Integer> iconResIds = new HashMap<String, Integer>();
    static
    {
        iconResIds.put("internal_storage", R.drawable.internal_storage);
        iconResIds.put("sd_card", R.drawable.sd_card);
        iconResIds.put("usb", R.drawable.usb);
        textResIds.put("text_internal_storage", R.string.text_internal_storage);
        textResIds.put("text_internal_storage_itemized", R.string.text_internal_storage_itemized);
        textResIds.put("text_sd_card", R.string.text_sd_card);
        textResIds.put("text_sd_card_itemized", R.string.text_sd_card_itemized);
        textResIds.put("text_usb_storage", R.string.text_usb_storage);
        textResIds.put("text_usb_storage_itemized", R.string.text_usb_storage_itemized);
    }

    static int getTextResId(String key)
    {
        // Unboxing the map result means an unknown key throws NullPointerException instead of
        // returning a default; for example, getTextResId("usb") fails because "usb" exists only as
        // an icon key.
        return textResIds.get(key);
    }

    static int getIconResId(String key)
    {
        // The same rule applies here: only internal_storage, sd_card and usb are icon keys, and
        // any other key throws when unboxed.
        return iconResIds.get(key);
    }
}
