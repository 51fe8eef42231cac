/*
 * Maps full MIME types for Word, Excel, PowerPoint and PDF documents to their large and small icon
 * resources, and decides which files the picker may choose. A file's MIME type is taken from its
 * name's extension through MimeTypeMap. The static map is filled once, when the class loads,
 * before any lookup can run. Icon lookups and isSelectable all read that same map, so registering
 * a subtype changes icons and selectability together.
 */
package com.google.android.apps.docs.lormelio.filepicker;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.qo.android.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class FileListIcons {

    /**
     * Keys are full MIME types such as "application/msword". Unknown or null types look up as
     * null, and callers treat null as "not a recognised document".
     */
    private static final Map<String, Type> typeByMimeSubtype = new HashMap<String, Type>();
    static {
        // registerSubtype prefixes "application/", so each entry here names only the part after
        // the slash.
        registerSubtype("msword", Type.WORD);
        registerSubtype("vnd.ms-word.document.macroEnabled.12", Type.WORD);
        registerSubtype("vnd.ms-word.template.macroEnabled.12", Type.WORD);
        registerSubtype("vnd.openxmlformats-officedocument.wordprocessingml.document", Type.WORD);
        registerSubtype("vnd.openxmlformats-officedocument.wordprocessingml.template", Type.WORD);

        registerSubtype("vnd.ms-excel", Type.EXCEL);
        registerSubtype("vnd.ms-excel.addin.macroEnabled.12", Type.EXCEL);
        registerSubtype("vnd.ms-excel.sheet.binary.macroEnabled.12", Type.EXCEL);
        registerSubtype("vnd.ms-excel.sheet.macroEnabled.12", Type.EXCEL);
        registerSubtype("vnd.ms-excel.template.macroEnabled.12", Type.EXCEL);
        registerSubtype("vnd.openxmlformats-officedocument.spreadsheetml.sheet", Type.EXCEL);
        registerSubtype("vnd.openxmlformats-officedocument.spreadsheetml.template", Type.EXCEL);

        registerSubtype("vnd.ms-powerpoint", Type.POWERPOINT);
        registerSubtype("vnd.ms-powerpoint.addin.macroEnabled.12", Type.POWERPOINT);
        registerSubtype("vnd.ms-powerpoint.presentation.macroEnabled.12", Type.POWERPOINT);
        registerSubtype("vnd.ms-powerpoint.slideshow.macroEnabled.12", Type.POWERPOINT);
        registerSubtype("vnd.ms-powerpoint.template.macroEnabled.12", Type.POWERPOINT);
        registerSubtype("vnd.openxmlformats-officedocument.presentationml.template", Type.POWERPOINT);
        registerSubtype("vnd.openxmlformats-officedocument.presentationml.slideshow", Type.POWERPOINT);
        registerSubtype("vnd.openxmlformats-officedocument.presentationml.presentation", Type.POWERPOINT);
        registerSubtype("vnd.openxmlformats-officedocument.presentationml.slide", Type.POWERPOINT);

        // PDF is registered so PDFs get their own icons, but isSelectable rejects this type.
        registerSubtype("pdf", Type.PDF);
    }

    /**
     * Directories get the folder icon without any MIME lookup. Other files go through getMimeType
     * and then the big-icon table.
     */
    public static int getBigIconForFile(java.io.File file) {
        if (file.isDirectory()) {
            return R.drawable.qo_ic_type_folder_big;
        } else {
            return getBigIconForMimeType(getMimeType(file));
        }
    }

    /**
     * An unknown or null MIME type falls back to the generic file icon instead of failing.
     */
    public static int getBigIconForMimeType(String mimeType) {
        Type type = typeByMimeSubtype.get(mimeType);
        if (type == null) {
            return R.drawable.qo_ic_type_file_big;
        } else {
            return type.bigDrawable;
        }
    }

    /**
     * Uses the same lookup as the big icon, but returns the small drawable, with its own generic
     * fallback.
     */
    public static int getSmallIconForMimeType(String mimeType) {
        Type type = typeByMimeSubtype.get(mimeType);
        if (type == null) {
            return R.drawable.ic_type_file;
        } else {
            return type.smallDrawable;
        }
    }

    // Derives the mime type from the file name's extension.
    public static String getMimeType(java.io.File file) {
        // The file is turned into a file URI because getFileExtensionFromUrl works on URL strings.
        Uri uri = Uri.fromFile(file);
        String ext = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        // Fallback when the URL helper finds no extension: take everything after the last dot and
        // lowercase it, so ".../Report.DOCX" gives "docx". With no dot at all, ext stays as
        // returned.
        if (TextUtils.isEmpty(ext)) {
            int dotix = uri.toString().lastIndexOf('.');
            if (dotix >= 0) {
                ext = uri.toString().substring(dotix + 1).toLowerCase();
            }
        }
        // The platform table returns null when it knows no type for the extension, so callers must
        // accept a null result.
        MimeTypeMap map = MimeTypeMap.getSingleton();
        String mime_type = map.getMimeTypeFromExtension(ext);
        return mime_type;
    }

    /**
     * Directories are always selectable so the user can move into them. A file must pass the
     * filter, when one is given, and also map to a registered type other than PDF. For example,
     * "a.pdf" gives "application/pdf" and is rejected even if the filter lists it.
     */
    static boolean isSelectable(java.io.File file, Set<String> mimeFilter) {
        if (file.isDirectory()) {
            return true;
        }
        String mimeType = FileListIcons.getMimeType(file);
        // A null filter means no filtering. A file whose type is missing from a non-null filter is
        // rejected before the type table is checked.
        if (mimeFilter != null && !mimeFilter.contains(mimeType)) {
            return false;
        }
        Type type = typeByMimeSubtype.get(mimeType);
        return type != null && type != Type.PDF;
    }

    private static void registerSubtype(String subtype, Type mimeType) {
        typeByMimeSubtype.put("application/" + subtype, mimeType);
    }

    /**
     * Each kind of document carries its big icon, its small icon and a content-description string
     * resource, in that constructor order.
     */
    enum Type {
        WORD(R.drawable.qo_ic_type_word_big,
                R.drawable.ic_type_word,
                R.string.word_document),
        EXCEL(R.drawable.qo_ic_type_excel_big,
                R.drawable.ic_type_excel,
                R.string.excel_document),
        POWERPOINT(R.drawable.qo_ic_type_powerpoint_big,
                R.drawable.ic_type_powerpoint,
                R.string.powerpoint_document),
        PDF(R.drawable.qo_ic_type_pdf_big,
                R.drawable.ic_type_pdf,
                R.string.pdf_document);

        public final int bigDrawable;
        public final int smallDrawable;
        @SuppressWarnings("unused")
        public final int contentDescriptionString;

        Type(int bigDrawable, int smallDrawable, int contentDescriptionString) {
            this.bigDrawable = bigDrawable;
            this.smallDrawable = smallDrawable;
            this.contentDescriptionString = contentDescriptionString;
        }
    }
}
