/*
 * Pairs a local File with the MIME type sent for it in an upload.
 */
package com.dalvinor.android.generics;

import com.dalvinor.android.options.GH_ContentType;

import java.io.File;

/**
 * A local file for a multipart upload. The content type follows GH_ContentType.getContentTypeByPath,
 * and application/octet-stream for a name without a dot.
 */
public class GB_File {

    private File file;

    public GB_File(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getContentType() {
        // Only the file name is looked up, not its path or contents; a null result for any reason
        // falls back to the octet-stream type.
        GH_ContentType contentType = GH_ContentType.getContentTypeByPath(file.getName());
        if (contentType == null) {
            return GH_ContentType.ContentTypeOCTETSTREAM.getValue();
        }
        return contentType.getValue();
    }
}
