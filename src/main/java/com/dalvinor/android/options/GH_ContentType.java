/*
 * Maps file suffixes to MIME type strings and resolves a file path to a content type.
 * getContentTypeByPath takes the text from the last dot onward and looks it up in a static map. On
 * first use, that map is filled from every constant with a non-null suffix. Constants with a null
 * suffix, such as JSON and form encoding, can only be used directly and are never found by path.
 */
package com.dalvinor.android.options;

import java.util.HashMap;
import java.util.Map;

public enum GH_ContentType {

    ContentTypeOCTETSTREAM("", "application/octet-stream"),
    ContentTypeWOFF(".woff", "application/font-woff"),
    ContentTypeMP3(".mp3", "audio/mp3"),
    ContentTypeMP4(".mp4", "video/mp4"),
    ContentTypeMOV(".mov", "video/quicktime"),
    ContentTypeJPG(".jpg", "application/x-jpg"),
    ContentTypeCSS(".css", "text/css"),
    ContentTypeJS(".js", "application/x-javascript"),
    ContentTypeBMP(".bmp", "image/bmp"),
    ContentTypeGIF(".gif", "image/gif"),
    ContentTypePNG(".png", "image/png"),
    ContentTypeJPEG(".jpeg", "image/jpeg"),
    ContentTypeTIFF(".tiff", "image/tiff"),
    ContentTypeTIF(".tif", "image/tiff"),
    ContentTypeDCX(".dcx", "image/x-dcx"),
    ContentTypePCX(".pcx", "image/x-pcx"),
    ContentTypeHTML(".html", "text/html"),
    ContentTypeHTM(".htm", "text/html"),
    ContentTypeXHTML(".xhtml", "text/html"),
    ContentTypeTXT(".txt", "text/plain"),
    ContentTypeXML(".xml", "text/xml"),
    ContentTypePDF(".pdf", "application/pdf"),
    ContentTypeRTF(".rtf", "application/x-rtf"),
    ContentTypeJSON(null, "application/json"),
    ContentTypeFrom(null, "application/x-www-form-urlencoded"),
    ContentTypeDOC(".doc", "application/msword"),
    ContentTypeXLS(".xls", "application/vnd.ms-excel"),
    ContentTypePPT(".ppt", "application/vnd.ms-powerpoint"),
    ContentTypePPTX(".pptx", "application/vnd.openxmlformats-officedocument.presentationml" +
            ".presentation"),   // pptx
    ContentTypeVISIO(".vdx", "application/vnd.visio"), // Visio 绘图
    ContentTypeAPK(".apk", "application/vnd.android.package-archive"),
    ContentTypeDMG(".dmg", "application/octet-stream"),
    ContentTypeEXE(".exe", "application/x-msdownload"),
    ContentTypeDEFAULT(null, "application/octet-stream"),
    ContentTypeOGG(".ogg", "audio/ogg");


    private String value;
    private String suffix;


    GH_ContentType(String suffix, String value) {
        this.value = value;
        this.suffix = suffix;
    }

    public String getValue() {
        return value;
    }

    public String getSuffix() {
        return suffix;
    }

    public static GH_ContentType getContentTypeByPath(String path) {
        if (path == null) {
            return null;
        }

        // A path with no dot gives null, as does a null path.
        if (path.indexOf(".") == -1) {
            return null;
        }

        // The key keeps the dot: "/docs/report.pdf" gives ".pdf", while "dir.v2/file" gives
        // ".v2/file".
        String key = path.substring(path.lastIndexOf("."));

        if (key == null || key.length() == 0) {
            return null;
        }
        // Filled lazily on the first call; later calls reuse the same map.
        if (map.size() == 0) {
            // 添加所有支持的类型
            for (GH_ContentType contentType : GH_ContentType.values()) {
                if (contentType.getSuffix() != null) {
                    map.put(contentType.getSuffix(), contentType);
                }
            }
        }
        // Matching is case-sensitive: ".pdf" finds ContentTypePDF, but ".PDF", ".gz" or ".v2/file"
        // falls to the else branch and yields ContentTypeHTML.
        if (map.containsKey(key)) {
            return map.get(key);
        } else {
            for (GH_ContentType contentType : GH_ContentType.values()) {
                if (contentType.getSuffix() != null) {
                    map.put(contentType.getSuffix(), contentType);
                }
            }
            return ContentTypeHTML;
        }
    }

    /**
     * Declared after the constants, and read only inside getContentTypeByPath, after class setup
     * has finished.
     */
    private static Map<String, GH_ContentType> map = new HashMap<String, GH_ContentType>();

}
